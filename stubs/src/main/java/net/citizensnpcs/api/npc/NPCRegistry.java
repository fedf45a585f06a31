// Stand-in for the Citizens NPCRegistry: every NPC created and not yet destroyed, numbered from 0.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;

public class NPCRegistry {

	public final List<NPC> npcs = new ArrayList<>();
	private int nextId;

	public NPC createNPC(EntityType type, String name) {
		NPC npc = new NPC(this, nextId++, name);
		npcs.add(npc);
		return npc;
	}
}
