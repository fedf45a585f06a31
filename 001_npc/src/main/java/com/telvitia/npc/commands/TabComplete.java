/*
 * Suggests completions for the servernpc command from fixed word lists, building a new list on
 * every call. The first argument gets the subcommands, addcommand's third argument gets the two
 * command types, and any other position gets an empty list.
 */
package com.telvitia.npc.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes the subcommands of /servernpc, and the command type of addcommand.
 */
public class TabComplete implements TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		
		List<String> list = new ArrayList<>();
		
		if (args.length == 1) {
			for (String s : new String[] {"create", "addcommand", "delete", "list", "reload"}) {
				// Only the typed text is lowercased, which is enough because every candidate is
				// lowercase; an empty argument matches all five.
				if (s.startsWith(args[0].toLowerCase())) {
					list.add(s);
				}
			}
		} else if (args.length == 3 && args[0].equalsIgnoreCase("addcommand")) {
			list.add("console");
			list.add("player");
		}
		return list;
		
	}
}
