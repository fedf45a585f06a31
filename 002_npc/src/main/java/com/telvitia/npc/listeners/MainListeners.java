/*
 * Handles clicks on TruenoNPC NPCs. It maps the NPC back to its config id and checks the per-NPC
 * permission. When the player has no running cooldown for that NPC, it sends a message, runs the
 * configured player and console commands, and asks BungeeCord to move the player to the NPC's
 * server. Cooldowns are kept per player name and NPC id in two maps: one holds the seconds left,
 * and the other holds the repeating task that counts them down and removes both entries at zero.
 */
package com.telvitia.npc.listeners;

import com.telvitia.npc.Core;
import com.telvitia.npc.methods.MainMethods;

import es.eltrueno.npc.TruenoNPC;
import es.eltrueno.npc.event.TruenoNPCInteractEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class MainListeners implements Listener {

	/**
	 * Read again on each click, since create, addcommand and delete replace the config object.
	 */
	public static FileConfiguration config = Core.getCore().getConfig();
	/**
	 * Maps a player name to a map of NPC id to seconds left; an id is present only while its
	 * cooldown runs.
	 */
	public Map<String, Map<Integer, Integer>> cooldownTimer = new HashMap<String, Map<Integer, Integer>>();
	/**
	 * Maps a player name to a map of NPC id to countdown task, kept alongside cooldownTimer and
	 * cleared by the same task.
	 */
	public Map<String, Map<Integer, BukkitRunnable>> cooldownTask = new HashMap<String, Map<Integer, BukkitRunnable>>();

	@SuppressWarnings("serial")
	@EventHandler
	public void onRightClick(TruenoNPCInteractEvent event) {
		Player p = event.getPlayer();
		TruenoNPC npc = event.getNPC();
		config = Core.getCore().getConfig();
		int id = MainMethods.getID.get(npc);
		// Skips ids whose config section no longer exists.
		if (!config.contains("NPCS." + id)) return;
		if (p.hasPermission(config.getString("NPCS." + id + ".Permission"))) {
			// True when the player has no cooldown entry for this NPC, either because there is no
			// map for the player or because the map lacks this id.
			if ((cooldownTimer.containsKey(p.getName()) && !cooldownTimer.get(p.getName()).containsKey(id)) || !cooldownTimer.containsKey(p.getName())) {
				p.sendMessage(Core.col(config.getString("Messages.rightClick")
						.replace("%server%", config.getString("NPCS." + id + ".Server"))
						.replace("%NPCName%", Core.col(Core.getCore().getConfig().getString("NPCS." + id + ".Name")))));
				if (config.contains("NPCS." + id + ".Commands.Player")) {
					for (String s: config.getStringList("NPCS." + id + ".Commands.Player")) {
						// Every '/' is stripped here, and runCommand puts one back at the front
						// before chatting it.
						runCommand(p, "player", s.replace("/", ""));
					}
				}
				if (config.contains("NPCS." + id + ".Commands.Console")) {
					for (String s: config.getStringList("NPCS." + id + ".Commands.Console")) {
						runCommand(null, "console", s);
					}
				}
				MainMethods.sendToServer(p, config.getString("NPCS." + id + ".Server"));
				// After teleporting them (should happen instantly) setting the cooldown. If cooldownTime is -1 then assume cooldowns are disabled.
				if (config.getInt("cooldownTime") != -1) {
					Map<Integer, Integer> time = new HashMap<Integer, Integer>();
					if (cooldownTimer.containsKey(p.getName())) time = cooldownTimer.get(p.getName());
					// Stored one higher because the task's first run happens at once and
					// decrements immediately. With cooldownTime 5 the value reads 5 right after
					// the click and reaches 0 on the sixth run, five seconds later.
					time.put(id, config.getInt("cooldownTime") + 1);
					cooldownTimer.put(p.getName(), time);
					Map<Integer, BukkitRunnable> runnable = new HashMap<Integer, BukkitRunnable>();
					if (cooldownTask.containsKey(p.getName())) {
						runnable = cooldownTask.get(p.getName());
					}
					runnable.put(id, new BukkitRunnable() {
						// Captured at construction, after the put above, so this is the same map
						// object stored under the player's name; remaining is a separate counter
						// started from the same value.
						Map<Integer, Integer> timer = cooldownTimer.get(p.getName());
						Integer remaining = timer.get(id);
						@Override
						public void run() {
							timer.put(id, remaining - 1);
							remaining--;
							cooldownTimer.put(p.getName(), timer);
							// If cooldown timer is at 0 then cancel.
							if (cooldownTimer.get(p.getName()).get(id) == 0) {
								// Remove task from the map and player from the cooldownTimer map.
								Map<Integer, Integer> timerRemoval = cooldownTimer.get(p.getName());
								timerRemoval.remove(id);
								cooldownTimer.put(p.getName(), timerRemoval);
								Map<Integer, BukkitRunnable> runnableRemoval = cooldownTask.get(p.getName());
								runnableRemoval.remove(id);
								cooldownTask.put(p.getName(), runnableRemoval);
								this.cancel();
							}
						}
					});
					// Run the task every second.
					cooldownTask.put(p.getName(), runnable);
					// Uses a delay of 0 and a period of 20 ticks, which is one decrement per
					// second at the normal 20 ticks per second.
					cooldownTask.get(p.getName()).get(id).runTaskTimer(Core.getCore(), 0, 20);
				}
			} else {
				p.sendMessage(Core.col(config.getString("Messages.cooldown")
						.replace("%time%", cooldownTimer.get(p.getName()).get(id) + "")
						.replace("%server%", config.getString("NPCS." + id + ".Server"))
						.replace("%NPCName%", Core.col(Core.getCore().getConfig().getString("NPCS." + id + ".Name")))));
			}
		} else {
			p.sendMessage(Core.col(config.getString("Messages.npcNoPerm")
					.replace("%server%", config.getString("NPCS." + id + ".Server"))
					.replace("%NPCName%", Core.col(Core.getCore().getConfig().getString("NPCS." + id + ".Name")))));
		}
	}
	/**
	 * type is matched against the literals "player" and "console", and any other value runs
	 * nothing. player is used only in the "player" branch.
	 */
	private static void runCommand(Player player, String type, String cmd) {
		if (type == "player") {
			// Runnable because runCommand should not be triggered async.
			Bukkit.getServer().getScheduler().runTask(Core.getCore(), new Runnable() {
				@Override
				public void run() {
					player.chat("/" + cmd);
				}
			});
		}
		if (type == "console") {
			// Runnable because runCommand should not be triggered async.
			Bukkit.getServer().getScheduler().runTask(Core.getCore(), new Runnable() {
				@Override
				public void run() {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
				}
			});
		}
	}
}
