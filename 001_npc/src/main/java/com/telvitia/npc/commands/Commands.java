/*
 * Handles /servernpc for players only. The first argument selects create, addcommand, delete, list
 * or reload, and no argument or an unknown one prints the usage list. Each subcommand checks its
 * own permission node from the Permissions section, or the shared allTheAbove node, before it
 * validates arguments. NPC data lives under NPCS.<id> in the plugin config: addcommand edits and
 * saves it here, while create, delete and reload hand off to MainMethods. Every servernpc call
 * returns true, so Bukkit never prints its own usage text.
 */
package com.telvitia.npc.commands;

import com.telvitia.npc.Core;
import com.telvitia.npc.listeners.MainListeners;
import com.telvitia.npc.utils.MainMethods;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		// Fetched on each call so it reflects the object that reloadConfig last replaced.
		FileConfiguration config = Core.getCore().getConfig();
		
		if (!cmd.getName().equalsIgnoreCase("servernpc")) {
			return false;
		}

		// Console and other non-player senders only get the onlyPlayers message.
		if (!(sender instanceof Player)) {
			sender.sendMessage(Core.col(config.getString("Messages.onlyPlayers")));
			return true;
		}
		
		Player p = (Player) sender;
		
		if (args.length == 0) {
			
			p.sendMessage(Core.col("&7Valtor's NPCs Commands: \n   &8- &a/servernpc create (server) (skinName) (NPCname)\n   &8- &a/servernpc addcommand (ID) (console/player) (command)\n   &8- &a/servernpc delete (ID)\n   &8- &a/servernpc list\n   &8- &a/servernpc reload\n"));
			
		} else {
			
			if (args[0].equalsIgnoreCase("create")) {

				if (p.hasPermission(config.getString("Permissions.create")) || p.hasPermission(config.getString("Permissions.allTheAbove"))) {

					// Arguments beyond the fourth are ignored, so the name is one word; "create
					// lobby Steve Guard extra" uses lobby, Steve and Guard.
					if (args.length >= 4) {
						
						String server = args[1], 
							   NPCSkin = args[2],
							   NPCName = args[3];
						
						MainMethods.createNPC(p, server, NPCSkin, NPCName);
						
						p.sendMessage(Core.col("&a&lSERVERNPC: &7NPC created."));
						
					} else {
						p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc create (server) (skinName) (NPCname)"));
					}
					
				} else {
					p.sendMessage(Core.papicol(config.getString("Messages.cmdNoPerm"), p));
				}
				
			} else if (args[0].equalsIgnoreCase("addcommand")) {

				if (p.hasPermission(config.getString("Permissions.addCommand")) || p.hasPermission(config.getString("Permissions.allTheAbove"))) {
					
					if (args.length >= 4) {

						// isNumeric accepts digits only, so negative ids are rejected; a digit
						// string too large for an int still makes parseInt throw.
						if (StringUtils.isNumeric(args[1]) && (args[2].equalsIgnoreCase("console") || args[2].equalsIgnoreCase("player"))) {
							
							int NPCiD = Integer.parseInt(args[1]);
							
							if (config.contains("NPCS." + NPCiD)) {
								
								if (args[2].equalsIgnoreCase("console")) {
									
									// Joins every argument from index 3 with a trailing space;
									// "say hi" becomes "say hi ". Double quotes are then stripped
									// before storing.
									String npcCMD = "";
									for (int i = 3; i < args.length; i++) {
										npcCMD += (args[i] + " ");
									}
									
									// getStringList yields an empty list for a new NPC, so the
									// first command starts a fresh list.
									List<String> ls = config.getStringList("NPCS." + NPCiD + ".Commands.Console");
									ls.add(npcCMD.replaceAll("\"", ""));
									
									config.createSection("NPCS." + NPCiD + ".Commands.Console");
									config.set("NPCS." + NPCiD + ".Commands.Console", ls);
									
									p.sendMessage(Core.col("&a&lSERVERNPC: &7Command &e" + npcCMD + " &7successfully added to the NPC &f#" + NPCiD + "&7. &8(&7Console&8)"));

								} else if (args[2].equalsIgnoreCase("player")) {
										String npcCMD = "";
										for (int i = 3; i < args.length; i++) {
											npcCMD += (args[i] + " ");
										}
										
										List<String> ls = config.getStringList("NPCS." + NPCiD + ".Commands.Player");
										ls.add(npcCMD.replaceAll("\"", ""));
										config.createSection("NPCS." + NPCiD + ".Commands.Player");
										config.set("NPCS." + NPCiD + ".Commands.Player", ls);
										p.sendMessage(Core.col("&a&lSERVERNPC: &7Command &e" + npcCMD + " &7successfully added to the NPC &f#" + NPCiD + "&7. &8(&7Player&8)"));

								} else {
									p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc addcommand (ID) (console/player) (command)"));
								}
								
								// Writes the change to disk, then reloads so the in-memory config
								// matches the file; this runs only when the NPC exists.
								Core.getCore().saveConfig();
								Core.getCore().reloadConfig();
								config = Core.getCore().getConfig();
								
							} else {
								p.sendMessage(Core.col("&c&lSERVERNPC: &7That NPC does not exist. Try using /servernpc list"));
							}
							
						} else {
							p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc addcommand (ID) (console/player) (command)"));
						}
						
					} else {
						p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc addcommand (ID) (console/player) (command)"));
					}
					
				} else {
					p.sendMessage(Core.papicol(config.getString("Messages.cmdNoPerm"), p));
				}
				
			} else if (args[0].equalsIgnoreCase("delete")) {

				if (p.hasPermission(config.getString("Permissions.delete")) || p.hasPermission(config.getString("Permissions.allTheAbove"))) {
					
					if (args.length >= 2) {
						
						if (StringUtils.isNumeric(args[1])) {
							
							// Uses the same digit-only id rule as addcommand.
							int NPCiD = Integer.parseInt(args[1]);
							
							if (config.contains("NPCS." + NPCiD)) {

								MainMethods.removeNPC(NPCiD);
								
								p.sendMessage(Core.col("&a&lSERVERNPC: &7NPC removed."));
								
							} else {
								p.sendMessage(Core.col("&c&lSERVERNPC: &7That NPC does not exist. Try using /servernpc list"));
							}
							
						} else {
							p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc delete (ID)"));
						}
						
					} else {
						p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc delete (ID)"));
					}
					
				} else {
					p.sendMessage(Core.papicol(config.getString("Messages.cmdNoPerm"), p));
				}
				
			} else if (args[0].equalsIgnoreCase("list")) {
				
				if (p.hasPermission(config.getString("Permissions.list")) || p.hasPermission(config.getString("Permissions.allTheAbove"))) {
					
					if (Core.getCore().getConfig().getConfigurationSection("NPCS") != null) {

						p.sendMessage("");
						p.sendMessage(Core.col("&bCreated NPCs&7:"));
						p.sendMessage(Core.col("&bKey&7: &eID &aName"));
						
						// Each key is parsed as an int, so a non-numeric NPC key throws here;
						// names go through papicol and can hold placeholders for the viewing
						// player.
						for (String st : config.getConfigurationSection("NPCS").getKeys(false)) {
							
							int s = Integer.parseInt(st);
							
							p.sendMessage(Core.papicol("&7  - &a" + s + "&8: " + "&7" + config.getString("NPCS." + s + ".Name"), p));

						}
						
					} else {
						p.sendMessage(Core.col("&c&lSERVERNPC: &7There are none NPCs created."));
						// Returns early, which skips the closing blank line.
						return true;
					}
					
					p.sendMessage("");
					
				} else {
					p.sendMessage(Core.papicol(config.getString("Messages.cmdNoPerm"), p));
				}
				
			} else if (args[0].equalsIgnoreCase("reload")) {
				
				if (p.hasPermission(config.getString("Permissions.reload")) || p.hasPermission(config.getString("Permissions.allTheAbove"))) {
					// The config and the listener's static reference are refreshed before the NPCs
					// are rebuilt, so the rebuild and later events read the reloaded values.
					Core.getCore().reloadConfig();
					config = Core.getCore().getConfig();
					MainListeners.config = Core.getCore().getConfig();
					
					p.sendMessage(Core.col("&9&lSERVERNPC: &7Reloading..."));
					
					// Existing NPCs and holograms are cleared first, then created again from the
					// reloaded config.
					MainMethods.unloadNPCS();
					MainMethods.removeHolograms();
					
					MainMethods.loadNPCS();
					MainMethods.loadHolograms();
					
					p.sendMessage(Core.col("&a&lSERVERNPC: &7Reload complete."));
					
				} else {
					p.sendMessage(Core.papicol(config.getString("Messages.cmdNoPerm"), p));
				}
				
			} else {
				// An unrecognised subcommand gets the same help text as a bare /servernpc.
				p.sendMessage(Core.col("&7Valtor's NPCs Commands: \n   &8- &a/servernpc create (server) (skinName) (NPCname)\n   &8- &a/servernpc addcommand (ID) (console/player) (command)\n   &8- &a/servernpc delete (ID)\n   &8- &a/servernpc list\n   &8- &a/servernpc reload\n"));
			}
			
		}
		return true;

	}
}
