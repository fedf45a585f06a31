// Stand-in for Bukkit's CommandSender: the console itself, and the base of Player.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandSender {

	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always printed to the server output here, with a prefix naming the recipient.
	 */
	public void sendMessage(String message) {
		Bukkit.getServer().print((this instanceof Player ? "[to " + name + "] " : "[console] ") + message);
	}
}
