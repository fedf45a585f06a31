/*
 * Handles the servernpc subcommands for players. Each branch checks its permission through
 * hasPermission, validates its arguments, then either edits the in-memory config from Core or
 * calls MainMethods to spawn and remove NPCs and holograms. addcommand saves and reloads the
 * config itself, while reload rereads the file before respawning everything. The method returns
 * true for every servernpc call, so the server never prints its own usage line; no arguments or an
 * unknown subcommand print the command list.
 */
package com.telvitia.npc.commands;

import com.telvitia.npc.Core;
import com.telvitia.npc.methods.MainMethods;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		FileConfiguration config = Core.getCore().getConfig();
		// Returning false for any other command leaves it unhandled by this executor.
		if (!cmd.getName().equalsIgnoreCase("servernpc")) return false;
		// Every subcommand acts on a Player, so console senders are refused here.
		if (!(sender instanceof Player)) {
			sender.sendMessage(Core.col(config.getString("Messages.onlyPlayers")));
			return true;
		}
		Player p = (Player) sender;
		if (args.length == 0) {
			p.sendMessage(Core.col("&7Corvane's NPCs Commands: \n   &8- &a/servernpc create (server) (skinName) (NPCname)\n   &8- &a/servernpc addcommand (ID) (console/player) (command)\n   &8- &a/servernpc delete (ID)\n   &8- &a/servernpc list\n   &8- &a/servernpc reload\n"));
		} else if (args[0].equalsIgnoreCase("create")) {
			// The permission is checked before the arguments, so a player without it gets the
			// no-permission message even for a malformed call.
			if (!hasPermission(p, "Permissions.create")) return true;
			// Words after the fourth are ignored, so the NPC name is a single word.
			if (args.length >= 4) {
				MainMethods.createNPC(p, args[1], args[2], args[3]);
				p.sendMessage(Core.col("&a&lSERVERNPC: &7NPC created."));
			} else {
				p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc create (server) (skinName) (NPCname)"));
			}
		} else if (args[0].equalsIgnoreCase("addcommand")) {
			if (!hasPermission(p, "Permissions.addCommand")) return true;
			// All three checks must pass before anything is parsed: at least one command word, a
			// digits-only id, and console or player in any case. Any failure gives the same usage
			// line.
			if (args.length >= 4 && args[1].matches("[0-9]+") && (args[2].equalsIgnoreCase("console") || args[2].equalsIgnoreCase("player"))) {
				int NPCiD = Integer.parseInt(args[1]);
				if (config.contains("NPCS." + NPCiD)) {
					// "Console" or "Player", the list the command is stored in.
					String type = args[2].substring(0, 1).toUpperCase() + args[2].substring(1).toLowerCase();
					String npcCMD = "";
					// Every word gets a trailing space, so "say hi" is stored as "say hi " and
					// echoed with two spaces before the next text.
					for (int i = 3; i < args.length; i++) {
						npcCMD += (args[i] + " ");
					}
					// getStringList gives an empty list when the path is missing, so the first
					// command of a type starts a new list and later ones are appended to it.
					List<String> ls = config.getStringList("NPCS." + NPCiD + ".Commands." + type);
					// Double quotes are stripped only from the stored command; the confirmation
					// below still shows them.
					ls.add(npcCMD.replaceAll("\"", ""));
					config.set("NPCS." + NPCiD + ".Commands." + type, ls);
					p.sendMessage(Core.col("&a&lSERVERNPC: &7Command &e" + npcCMD + " &7successfully added to the NPC &f#" + NPCiD + "&7. &8(&7" + type + "&8)"));
					// Saving must come before the reload: reloadConfig rereads the file, so
					// reloading first would drop the new command.
					Core.getCore().saveConfig();
					Core.getCore().reloadConfig();
				} else {
					p.sendMessage(Core.col("&c&lSERVERNPC: &7That NPC does not exist. Try using /servernpc list"));
				}
			} else {
				p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc addcommand (ID) (console/player) (command)"));
			}
		} else if (args[0].equalsIgnoreCase("delete")) {
			if (!hasPermission(p, "Permissions.delete")) return true;
			if (args.length >= 2 && args[1].matches("[0-9]+")) {
				int NPCiD = Integer.parseInt(args[1]);
				// The lookup uses the parsed number, so an id typed as 01 finds key 1.
				if (config.contains("NPCS." + NPCiD)) {
					MainMethods.removeNPC(NPCiD);
					p.sendMessage(Core.col("&a&lSERVERNPC: &7NPC removed."));
				} else {
					p.sendMessage(Core.col("&c&lSERVERNPC: &7That NPC does not exist. Try using /servernpc list"));
				}
			} else {
				p.sendMessage(Core.col("&c&lSERVERNPC: &7Correct usage: &e/servernpc delete (ID)"));
			}
		} else if (args[0].equalsIgnoreCase("list")) {
			if (!hasPermission(p, "Permissions.list")) return true;
			// Without an NPCS section, the list stops here with the none message.
			if (config.getConfigurationSection("NPCS") == null) {
				p.sendMessage(Core.col("&c&lSERVERNPC: &7There are none NPCs created."));
				return true;
			}
			p.sendMessage("");
			p.sendMessage(Core.col("&bCreated NPCs&7:"));
			p.sendMessage(Core.col("&bKey&7: &eID &aName"));
			// getKeys(false) yields only the NPC ids, not their nested fields.
			for (String key: config.getConfigurationSection("NPCS").getKeys(false)) {
				p.sendMessage(Core.col("&7  - &a" + key + "&8: " + "&7" + config.getString("NPCS." + key + ".Name")));
			}
			p.sendMessage("");
		} else if (args[0].equalsIgnoreCase("reload")) {
			if (!hasPermission(p, "Permissions.reload")) return true;
			// The file is reread first, so the NPCs and holograms loaded below reflect manual
			// edits.
			Core.getCore().reloadConfig();
			p.sendMessage(Core.col("&9&lSERVERNPC: &7Reloading..."));
			// Existing NPCs and holograms are removed before loading, so the reload does not leave
			// duplicates.
			MainMethods.unloadNPCS();
			MainMethods.removeHolograms();
			MainMethods.loadNPCS();
			MainMethods.loadHolograms();
			p.sendMessage(Core.col("&a&lSERVERNPC: &7Reload complete."));
		} else {
			p.sendMessage(Core.col("&7Corvane's NPCs Commands: \n   &8- &a/servernpc create (server) (skinName) (NPCname)\n   &8- &a/servernpc addcommand (ID) (console/player) (command)\n   &8- &a/servernpc delete (ID)\n   &8- &a/servernpc list\n   &8- &a/servernpc reload\n"));
		}
		return true;
	}

	/**
	 * Either the subcommand's own permission or allTheAbove grants access; without them the player
	 * gets Messages.cmdNoPerm.
	 */
	private static boolean hasPermission(Player p, String path) {
		FileConfiguration config = Core.getCore().getConfig();
		// Both permission nodes are read from the config on every call, so changed node names take
		// effect after a reload.
		if (p.hasPermission(config.getString(path)) || p.hasPermission(config.getString("Permissions.allTheAbove"))) return true;
		p.sendMessage(Core.col(config.getString("Messages.cmdNoPerm")));
		return false;
	}
}
