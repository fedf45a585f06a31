// Stand-in for the HolographicDisplays API: the holograms of the console host, each owned by a plug-in.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {

	public static final List<Hologram> holograms = new ArrayList<>();

	public static Hologram createHologram(Plugin plugin, Location location) {
		Hologram hologram = new Hologram(plugin, location);
		holograms.add(hologram);
		return hologram;
	}

	public static Collection<Hologram> getHolograms(Plugin plugin) {
		List<Hologram> owned = new ArrayList<>();
		for (Hologram hologram : holograms) {
			if (hologram.plugin == plugin) owned.add(hologram);
		}
		return owned;
	}
}
