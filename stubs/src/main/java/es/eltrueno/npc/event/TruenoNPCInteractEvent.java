// Stand-in for the TruenoNPC library's interact event.
package es.eltrueno.npc.event;

import es.eltrueno.npc.TruenoNPC;

import org.bukkit.entity.Player;

/**
 * Unlike the library's event, this stub does not extend Bukkit's Event.
 */
public class TruenoNPCInteractEvent {

	private final Player player;
	private final TruenoNPC npc;

	public TruenoNPCInteractEvent(Player player, TruenoNPC npc) {
		this.player = player;
		this.npc = npc;
	}

	public Player getPlayer() {
		return player;
	}

	public TruenoNPC getNPC() {
		return npc;
	}
}
