// Stand-in for the HolographicDisplays Hologram: a place and its text lines.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class Hologram {

	final Plugin plugin;
	public final Location location;
	public final List<String> lines = new ArrayList<>();
	public boolean allowPlaceholders;

	Hologram(Plugin plugin, Location location) {
		this.plugin = plugin;
		this.location = location;
	}

	/**
	 * Returns nothing here, unlike HolographicDisplays, which returns the added TextLine.
	 */
	public void appendTextLine(String text) {
		lines.add(text);
	}

	public void setAllowPlaceholders(boolean allowPlaceholders) {
		this.allowPlaceholders = allowPlaceholders;
	}

	public void delete() {
		HologramsAPI.holograms.remove(this);
	}
}
