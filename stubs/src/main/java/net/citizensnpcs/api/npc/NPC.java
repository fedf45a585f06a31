// Stand-in for the Citizens NPC: its data, and where it is spawned until it is destroyed.
package net.citizensnpcs.api.npc;

import java.util.HashMap;

import org.bukkit.Location;

public class NPC {

	public static final String NAMEPLATE_VISIBLE_METADATA = "nameplate-visible";

	public static class MetadataStore extends HashMap<String, Object> {

		public void set(String key, Object data) {
			put(key, data);
		}
	}

	private final NPCRegistry registry;
	public final int id;
	public final String name;
	private final MetadataStore data = new MetadataStore();
	public Location location;

	NPC(NPCRegistry registry, int id, String name) {
		this.registry = registry;
		this.id = id;
		this.name = name;
	}

	public MetadataStore data() {
		return data;
	}

	/**
	 * Only records the location in this stub, whereas Citizens spawns an entity and returns
	 * whether it did.
	 */
	public void spawn(Location location) {
		this.location = location;
	}

	public void destroy() {
		location = null;
		registry.npcs.remove(this);
	}
}
