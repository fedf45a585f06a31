// Stand-in for the TruenoNPC library's NPC: a skin at a place until it is deleted.
package es.eltrueno.npc;

import org.bukkit.Location;

public class TruenoNPC {

	public final int id;
	public final Location location;
	public final String skin;

	TruenoNPC(int id, Location location, String skin) {
		this.id = id;
		this.location = location;
		this.skin = skin;
	}

	public void delete() {
		TruenoNPCApi.npcs.remove(this);
	}
}
