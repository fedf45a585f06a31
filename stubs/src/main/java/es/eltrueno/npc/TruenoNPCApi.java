// Stand-in for the TruenoNPC library: the NPCs of the console host, numbered from 0.
package es.eltrueno.npc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class TruenoNPCApi {

	public static final List<TruenoNPC> npcs = new ArrayList<>();
	public static int nextId;

	public static TruenoNPC createNPC(Plugin plugin, Location location, String skin) {
		TruenoNPC npc = new TruenoNPC(nextId++, location, skin);
		npcs.add(npc);
		return npc;
	}

	public static List<TruenoNPC> getNPCs() {
		return new ArrayList<>(npcs);
	}
}
