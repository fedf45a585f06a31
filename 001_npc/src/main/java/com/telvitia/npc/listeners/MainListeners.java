/*
 * Handles right-clicks on NPCs registered by MainMethods. It finds the clicked NPC's id in
 * MainMethods.getID, checks the NPCS.<id> config section and the permission, and refuses the click
 * while a cooldown runs for that player and id. Otherwise it queues the configured player and
 * console commands, sends the player to the configured server and starts a new cooldown. Cooldowns
 * live in two maps keyed by player name and then NPC id: cooldownTimer holds the seconds left and
 * cooldownTask holds the repeating task that counts them down. onQuit drops both maps for a
 * leaving player.
 */
package com.telvitia.npc.listeners;

import com.telvitia.npc.Core;
import com.telvitia.npc.utils.MainMethods;

import java.util.HashMap;
import java.util.Map;

import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class MainListeners implements Listener {
	
	/**
	 * Read again on each click, since create, addcommand and delete replace the config object.
	 */
	public static FileConfiguration config = Core.getCore().getConfig();

	/**
	 * Player name to (NPC id to seconds remaining); an id has an entry only while its countdown is
	 * running.
	 */
	public Map<String,Map<Integer, Integer>> cooldownTimer = new HashMap<String,Map<Integer,Integer>>();
	/**
	 * Player name to (NPC id to countdown task); the click check tests this map, and the task
	 * removes its own entry when the count reaches 0.
	 */
	public Map<String,Map<Integer, BukkitRunnable>> cooldownTask = new HashMap<String,Map<Integer,BukkitRunnable>>();
	
	@EventHandler
	public void onRightClick(NPCRightClickEvent event) {
		Player p = event.getClicker();
		NPC npc = event.getNPC();
		config = Core.getCore().getConfig();
		// Clicks on NPCs that MainMethods did not register, or whose id has no NPCS section, are
		// ignored without a message.
		if(MainMethods.getID.containsKey(npc)) {
			int id = MainMethods.getID.get(npc);
			if(config.contains("NPCS." + id)) {
				// The node comes from NPCS.<id>.Permission, which createNPC sets to
				// servernpc.<server>.
				if(p.hasPermission(config.getString("NPCS." + id + ".Permission"))) {
					if(cooldownTask.containsKey(p.getName())) {
						// An entry for this id means a cooldown is still running, so the click is
						// refused with Messages.cooldown showing the seconds left from
						// cooldownTimer.
						if (cooldownTask.containsKey(p.getName()) && cooldownTask.get(p.getName()).containsKey(id)) {
							p.sendMessage(
									Core.papicol(
											config.getString("Messages.cooldown")
											.replace("%time%", cooldownTimer.get(p.getName()).get(id)+"")
											.replace("%server%", config.getString("NPCS." + id + ".Server"))
											.replace("%NPCName%", Core.getCore().getConfig().getString("NPCS." + id + ".Name"))
											, p));
							return;
						}
					}
					
					/////////////////////////////////////////////////////////////////
					
					if(config.contains("NPCS." + id + ".Commands.Player")) {
						// All slashes are stripped, so "/spawn" becomes "spawn"; runCommand puts
						// one slash back for player commands.
						for(String s:config.getStringList("NPCS." + id + ".Commands.Player")) {
							runCommand(p, "player", s.replace("/", ""));
						}
					}
					if(config.contains("NPCS." + id + ".Commands.Console")) {
						for(String s:config.getStringList("NPCS." + id + ".Commands.Console")) {
							runCommand(p, "console", s.replace("/", ""));
						}
					}
					
					/////////////////////////////////////////////////////////////////
					
					if(config.getString("NPCS." + id + ".Server") != null && !"".equals(config.getString("NPCS." + id + ".Server")) && !"none".equals(config.getString("NPCS." + id + ".Server")) && !"null".equals(config.getString("NPCS." + id + ".Server"))) {
						 
						// Reached only when Server is set and is not empty, "none" or "null"; the
						// rightClick message is skipped when it is missing or empty.
						if(!"".equals(config.getString("Messages.rightClick")) && config.getString("Messages.rightClick") != null) {
							p.sendMessage(	Core.papicol(config.getString("Messages.rightClick")
								.replace("%server%", config.getString("NPCS." + id + ".Server"))
								.replace("%NPCName%", Core.getCore().getConfig().getString("NPCS." + id + ".Name")), p));
						}
						// The commands above were only scheduled, so this server switch is sent
						// before any of them runs.
						MainMethods.sendToServer(p, config.getString("NPCS." + id + ".Server"));
					}
					
					/////////////////////////////////////////////////////////////////
					
					if(config.getInt("cooldownTime") != -1 && config.getInt("cooldownTime") != 0) {
						// Reached only when cooldownTime is neither 0 nor -1. The stored count is
						// cooldownTime + 1 because the task's first run, at delay 0, decrements it
						// at once. With cooldownTime 5 the count is stored as 6, drops to 5 at
						// tick 0 and reaches 0 on the sixth run at tick 100, about 5 seconds
						// later, when both entries are removed.
						Map<Integer,Integer> time = new HashMap<Integer,Integer>();
						// Reuse the player's existing inner map so cooldowns for other NPC ids are
						// kept.
						if(cooldownTimer.containsKey(p.getName())) time = cooldownTimer.get(p.getName());
						time.put(id, config.getInt("cooldownTime") + 1);
						cooldownTimer.put(p.getName(), time);
						
						Map<Integer,BukkitRunnable> runnable = new HashMap<Integer,BukkitRunnable>();
						if(cooldownTask.containsKey(p.getName())) runnable = cooldownTask.get(p.getName());
						runnable.put(id, new BukkitRunnable() {
							
							// These fields are read when the task is built, after cooldownTimer.put
							// above stored the map, so timer is the same map held in cooldownTimer.
							Map<Integer, Integer> timer = cooldownTimer.get(p.getName());
							Integer i = timer.get(id);
							
							@Override
							public void run() {
								// Each run lowers the count by one, and the task repeats every 20
								// ticks, which is about one second.
								i--;
								timer.put(id, i);
								cooldownTimer.put(p.getName(), timer);
								// An offline player's task just cancels; removing the player's map
								// entries is left to onQuit.
								if(p.isOnline()) {
									if(cooldownTimer.get(p.getName()).get(id) == 0) {
										Map<Integer, Integer> timerRemoval = cooldownTimer.get(p.getName());
										timerRemoval.remove(id);
										cooldownTimer.put(p.getName(), timerRemoval);
										Map<Integer,BukkitRunnable> runnableRemoval = cooldownTask.get(p.getName());
										runnableRemoval.remove(id);
										cooldownTask.put(p.getName(), runnableRemoval);
										cancel();
									}
								} else {cancel();}
							}
						});
						cooldownTask.put(p.getName(), runnable);
						cooldownTask.get(p.getName()).get(id).runTaskTimer(Core.getCore(), 0, 20);
					}
					
				} 
				else p.sendMessage(	Core.papicol(
						config.getString("Messages.npcNoPerm")
						.replace("%server%", config.getString("NPCS." + id + ".Server"))
						.replace("%NPCName%", Core.getCore().getConfig().getString("NPCS." + id + ".Name")), p));
				
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		// Only the map entries are removed; a task still scheduled for this player cancels itself
		// on its next run because the player is offline.
		if(cooldownTask.containsKey(p.getName())) 	cooldownTask.remove(p.getName());
		if(cooldownTimer.containsKey(p.getName())) 	cooldownTimer.remove(p.getName());
	}
	
    /**
     * Schedules the command with runTask so it runs on the main thread on a later tick instead of
     * inside the click handler. With type "player" the player chats "/" plus the command; with
     * "console" the console sender dispatches it.
     */
    private static void runCommand(final Player player, String type, final String cmd) {
	   if(type == "player") Bukkit.getServer().getScheduler().runTask(Core.getCore(), new Runnable() {
		   @Override
		   public void run() {
			   player.chat("/"+cmd); 
		   }
	   });
	   if(type == "console") Bukkit.getServer().getScheduler().runTask(Core.getCore(), new Runnable() {
		   @Override
		   public void run() {
			   CommandSender sender = Bukkit.getConsoleSender();
			   Bukkit.dispatchCommand(sender, cmd.replaceAll("/", ""));
		   }
	   });
    }
	
}
