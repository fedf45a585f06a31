package com.telvitia.npc.methods;

import com.telvitia.npc.Core;
import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import es.eltrueno.npc.TruenoNPC;
import es.eltrueno.npc.TruenoNPCApi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MainMethods {

	// NPCS
	public static int maxID = 0;
	/**
	 * getNPC and getID are inverse maps, and every put or remove has to update both.
	 */
	public static Map<Integer, TruenoNPC> getNPC = new HashMap<Integer, TruenoNPC>();
	public static Map<Integer, Hologram> getHolo = new HashMap<Integer, Hologram>();
	public static Map<TruenoNPC, Integer> getID = new HashMap<TruenoNPC, Integer>();

	// Methods
	public static Location getLocation(String path) {
		// Location in the FLAT file is stored as
		// [World, x, y, z, (optional)pitch, (optional)yaw]
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;
		String[] parts;

		// Get the string from the path and split it to an array.
		parts = Core.getCore().getConfig().getString(path).split(",");
		// Get the world.
		World world = Core.getCore().getServer().getWorld(parts[0]);
		// Get the doubles from the string.
		x = Double.parseDouble(parts[1]);
		y = Double.parseDouble(parts[2]);
		z = Double.parseDouble(parts[3]);
		if (parts.length > 4) {
			float yaw = 0.0f;
			float pitch = 0.0f;
			// When only pitch is present, yaw falls back to 0.
			yaw = parts.length > 5 ? Float.parseFloat(parts[5]) : 0.0f;
			pitch = Float.parseFloat(parts[4]);
			return new Location(world, x, y, z, yaw, pitch);
		}
		return new Location(world, x, y, z);
	}
	public static void createNPC(Player p, String server, String NPCSkin, String NPCName) {
		TruenoNPC npc = TruenoNPCApi.createNPC(Core.getCore(), p.getLocation(), NPCSkin);
		// Set ID
		maxID++;
		// Set values.
		Core.getCore().getConfig().set("NPCS." + maxID + ".Server", server);
		Core.getCore().getConfig().set("NPCS." + maxID + ".Skin", NPCSkin);
		Core.getCore().getConfig().set("NPCS." + maxID + ".Name", NPCName);
		Core.getCore().getConfig().set("NPCS." + maxID + ".Permission", "servernpc." + server);
		// Pitch is written before yaw, as getLocation expects.
		Core.getCore().getConfig().set("NPCS." + maxID + ".Location", (p.getLocation().getWorld().getName() + ", " + p.getLocation().getX() + ", " + p.getLocation().getY() + ", " + p.getLocation().getZ() + ", " + p.getLocation().getPitch() + ", " + p.getLocation().getYaw()));
		// Add NPC to map in memory
		getNPC.put(maxID, npc);
		getID.put(npc, maxID);
		// Create hologram for the created NPC
		createNPCHologram(maxID, p);
		// Save the config
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();
	}
	public static void createNPCHologram(int ID, Player p) {
		FileConfiguration config = Core.getCore().getConfig();
		// Create hologram 3 blocks above the location of the player
		Hologram holo = HologramsAPI.createHologram(Core.getCore(), p.getLocation().add(0, 3, 0));
		for (String line: Core.getCore().getConfig().getStringList("Hologram.Lines")) {
			// Add text lines to the hologram and replace placeholders
			holo.appendTextLine(Core.col(line).replace("%server%", config.getString("NPCS." + ID + ".Server")).replace("%NPCName%", Core.col(config.getString("NPCS." + ID + ".Name"))));
			holo.setAllowPlaceholders(true);
		}
		// Add created hologram to map in memory
		getHolo.put(ID, holo);
		// Set the hologram's location in the config
		Core.getCore().getConfig().set("NPCS." + ID + ".HoloLocation", (p.getLocation().getWorld().getName() + ", " + p.getLocation().getX() + ", " + (p.getLocation().getY() + 3) + ", " + p.getLocation().getZ()));
		// Save config
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();
	}
	public static void removeNPC(int ID) {
		// Delete both NPC and hologram
		getNPC.get(ID).delete();
		getHolo.get(ID).delete();
		// Remove them from memory.
		getHolo.remove(ID);
		// The NPC is looked up through getNPC before getNPC.remove, since the getID entry can only
		// be found by that NPC.
		getID.remove(getNPC.get(ID));
		getNPC.remove(ID);
		// Remove them from config.
		Core.getCore().getConfig().set("NPCS." + ID, null);
		// Save config
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();
	}
	public static void unloadNPCS() {
		// If there are no NPCS set in config then stop here.
		if (Core.getCore().getConfig().getConfigurationSection("NPCS") != null) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if (keys == null) return;
			// This deletes every NPC TruenoNPCApi knows about, not only the ones stored in the
			// config.
			for(TruenoNPC npc: TruenoNPCApi.getNPCs()) {
				npc.delete();
			}
			for (String key: keys) {
				int ID = Integer.parseInt(key);
				// Remove them from memory.
				getID.remove(getNPC.get(ID));
				getNPC.remove(ID);
			}
		}
	}
	public static void removeHolograms() {
		if (!HologramsAPI.getHolograms(Core.getCore()).isEmpty()) {
			// This deletes every hologram registered to this plugin, whether or not it belongs to
			// an NPC.
			for(Hologram holo: HologramsAPI.getHolograms(Core.getCore())) {
				holo.delete();
			}
		}
	}
	public static void loadHolograms() {
		// If there are no NPCS set in config then stop here.
		if (Core.getCore().getConfig().getConfigurationSection("NPCS") != null) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if (keys == null) return;
			for (String key: keys) {
				// If there is no hologram set in the config for the NPC then ignore it.
				if (Core.getCore().getConfig().contains("NPCS." + key + ".HoloLocation")) {
					Hologram holo = HologramsAPI.createHologram(Core.getCore(), getLocation("NPCS." + key + ".HoloLocation"));
					for (String line: Core.getCore().getConfig().getStringList("Hologram.Lines")) {
						holo.appendTextLine(Core.col(line).replace("%server%", Core.getCore().getConfig().getString("NPCS." + key + ".Server")).replaceAll("%NPCName%", Core.col(Core.getCore().getConfig().getString("NPCS." + key + ".Name"))));
						holo.setAllowPlaceholders(true);
					}
					// The key is parsed as the NPC ID, and a non-integer key throws here.
					getHolo.put(Integer.parseInt(key), holo);
				}
			}
		}
	}
	public static void loadNPCS() {
		// If there are no NPCS set in config then stop here.
		if (Core.getCore().getConfig().getConfigurationSection("NPCS") != null) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if (keys == null) return;
			for (String key: keys) {
				if (Core.getCore().getConfig().contains("NPCS." + key)) {
					// Use API from TruenoNPCs to create the NPC and put the returned value in a variable (npc).
					TruenoNPC npc = TruenoNPCApi.createNPC(Core.getCore(), getLocation("NPCS." + key + ".Location"), Core.getCore().getConfig().getString("NPCS." + key + ".Skin"));
					getNPC.put(Integer.parseInt(key), npc);
					getID.put(npc, Integer.parseInt(key));
				}
			}
		}
	}
	public static void sendToServer(Player player, String targetServer) {
		// BungeeCord messaging channel.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// "Connect" followed by the server name is the BungeeCord request to move the player.
			// Each string is written with a two-byte length prefix.
			out.writeUTF("Connect");
			out.writeUTF(targetServer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The channel used here must already be registered as outgoing, which onEnable does.
		player.sendPluginMessage(Core.getCore(), "BungeeCord", bytes.toByteArray());
	}
}
