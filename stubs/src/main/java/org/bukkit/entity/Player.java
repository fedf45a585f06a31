// Stand-in for Bukkit's Player: a name, a place, operator status and granted permissions, and the
// console host's view of its chat commands and plugin messages.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player extends CommandSender {

	public double x, y = 64, z;
	public float yaw, pitch;
	public boolean op, online = true;
	public final Set<String> permissions = new HashSet<>();

	public Player(String name) {
		super(name);
	}

	public Location getLocation() {
		return new Location(Bukkit.getServer().world, x, y, z, yaw, pitch);
	}

	/**
	 * Ops pass every check and others pass only the names granted. Bukkit instead applies each
	 * permission's default, which can be true, false, op or not op.
	 */
	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	public boolean isOnline() {
		return online;
	}

	public void chat(String message) {
		if (message.startsWith("/")) {
			Bukkit.dispatchCommand(this, message.substring(1));
		} else {
			Bukkit.getServer().print("<" + getName() + "> " + message);
		}
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!Bukkit.getMessenger().isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel '" + channel + "'.");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		StringBuilder text = new StringBuilder("[" + channel + " " + getName() + "]");
		try {
			while (in.available() > 0) {
				text.append(' ').append(in.readUTF());
			}
		} catch (IOException e) {
			text.append(" (bad message)");
		}
		Bukkit.getServer().print(text.toString());
	}
}
