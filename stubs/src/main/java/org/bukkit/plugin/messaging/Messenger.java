// Stand-in for Bukkit's Messenger: the outgoing plugin channels that each plug-in has registered.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<>();

	/**
	 * Any channel name is accepted here, while Bukkit rejects invalid or reserved names.
	 */
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		outgoing.add(plugin.getName() + " " + channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin, String channel) {
		outgoing.remove(plugin.getName() + " " + channel);
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + " " + channel);
	}
}
