/*
 * Keeps the plugin's Citizens NPCs and HolographicDisplays holograms in step with the NPCS section
 * of the plugin config. Static maps link each numeric id to its NPC and hologram, and link each
 * NPC back to its id for click lookups. createNPC and removeNPC change both the maps and the
 * config, then save and reload it. loadNPCS and loadHolograms rebuild NPCs and holograms from the
 * config, while unloadNPCS and removeHolograms remove them. sendToServer moves a player to another
 * server over the BungeeCord plugin channel.
 */
package com.telvitia.npc.utils;

import com.telvitia.npc.Core;
import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class MainMethods {
	
	static NPCRegistry registry = CitizensAPI.getNPCRegistry();
	/**
	 * createNPC increments this before using it, so each new NPC gets the previous value plus one.
	 */
	public static int maxID = 0;
	public static Map<Integer,NPC> getNPC = new HashMap<Integer,NPC>(); 
	/**
	 * Reverse of getNPC, used by the click listener to find the id of a clicked NPC.
	 */
	public static Map<NPC,Integer> getID = new HashMap<NPC,Integer>(); 
	public static Map<Integer,Hologram> getHolo = new HashMap<Integer,Hologram>(); 
	
	/**
	 * Parses a location string in the form "world, x, y, z, pitch, yaw", as createNPC writes it.
	 * Splitting on "," leaves leading spaces, which parseDouble and parseFloat tolerate. For
	 * example, "world, 10.5, 64.0, -3.0, 0.0, 90.0" gives x 10.5, pitch 0 and yaw 90. Fewer than
	 * six parts throws ArrayIndexOutOfBoundsException, and an unknown world name gives a null
	 * world.
	 */
	static final Location getNPCLocation(String configPath) {
		double x = 0;
		double y = 0;
		double z = 0;
			
		float pitch = 0;
		float yaw = 0;
		
		String[] parts = Core.getCore().getConfig().getString(configPath).split(",");
		World world = Core.getCore().getServer().getWorld(parts[0]);
		x = Double.parseDouble(parts[1]);
		y = Double.parseDouble(parts[2]);
		z = Double.parseDouble(parts[3]);
		pitch = Float.parseFloat(parts[4]);
		yaw = Float.parseFloat(parts[5]);
			
		Location loc = new Location(world, x, y, z);
		loc.setYaw(yaw);
		loc.setPitch(pitch);
			
		return loc;
	}
    
	/**
	 * Reads the same string as getNPCLocation but drops pitch and yaw and raises y by
	 * Hologram.YAxisAdd. With y 64 and YAxisAdd 2.5, the hologram sits at 66.5.
	 */
	public static Location getHoloLocation(String configPath) {
		double x = 0;
		double y = 0;
		double z = 0;
			
		String[] parts = Core.getCore().getConfig().getString(configPath).split(",");
		World world = Core.getCore().getServer().getWorld(parts[0]);
		x = Double.parseDouble(parts[1]);
		y = Double.parseDouble(parts[2]) + Core.getCore().getConfig().getDouble("Hologram.YAxisAdd");
		z = Double.parseDouble(parts[3]);
		
		return new Location(world, x, y, z);
	}
	
	@SuppressWarnings("deprecation")
	public static void createNPC(final Player p, String server, String NPCSkin, String NPCName) {

		Location loc = p.getLocation();
	    // The NPC gets an empty name and a hidden nameplate; the configured Name is used only in
	    // the hologram and message placeholders.
	    NPC npc = registry.createNPC(EntityType.PLAYER, "");
	    npc.data().set("player-skin-name", NPCSkin);
	    npc.data().set(NPC.NAMEPLATE_VISIBLE_METADATA, false);
	    npc.spawn(loc);
	    maxID++;
	    
	    Core.getCore().getConfig().set("NPCS." + maxID +".Server", server);
		Core.getCore().getConfig().set("NPCS." + maxID +".Skin", NPCSkin);
	    Core.getCore().getConfig().set("NPCS." + maxID +".Name", NPCName);
	    // Defaults to servernpc.<server>, the node the click listener checks.
	    Core.getCore().getConfig().set("NPCS." + maxID +".Permission", "servernpc." + server);
		// Uses ", " separators in the order getNPCLocation expects: world, x, y, z, pitch, yaw.
		Core.getCore().getConfig().set("NPCS." + maxID + ".Location", loc.getWorld().getName() + ", " +  loc.getX() + 
													    ", " + loc.getY() + 
													    ", " + loc.getZ() + 
													    ", " + loc.getPitch() + 
													    ", " + loc.getYaw());
		getNPC.put(maxID, npc);
		getID.put(npc, maxID);
		// The hologram is placed above the player's current location, the same spot where the NPC
		// spawned.
		MainMethods.createNPCHologram(maxID, p);
		// Saving comes before reloading, so the reload reads the new NPCS entry back from disk
		// instead of discarding it.
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();
	}
	
	/**
	 * Spawns one Citizens NPC for each key under NPCS and treats the key as the numeric id. A
	 * non-numeric key makes parseInt throw NumberFormatException after that NPC has already
	 * spawned.
	 */
	public static void loadNPCS() {
		if(!(Core.getCore().getConfig().getConfigurationSection("NPCS") == null)) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if(keys == null) {
				return;
			}
			for(String key: keys){
				if(Core.getCore().getConfig().contains("NPCS." + key)) {
					NPC npc = registry.createNPC(EntityType.PLAYER, "");
					npc.data().set("player-skin-name", Core.getCore().getConfig().getString("NPCS." + key + ".Skin"));
				    npc.data().set(NPC.NAMEPLATE_VISIBLE_METADATA, false);
				    npc.spawn(MainMethods.getNPCLocation("NPCS." + key + ".Location"));
					getNPC.put(Integer.parseInt(key), npc);
					getID.put(npc, Integer.parseInt(key));
				}
			
		    }
		}
	}
	
	/**
	 * Builds a hologram at the player's location raised by Hologram.YAxisAdd, with one line for
	 * each Hologram.Lines entry and %server% and %NPCName% filled from NPCS.<ID>. The hologram is
	 * stored in getHolo under ID, which is where removeNPC finds it.
	 */
	public static void createNPCHologram(int ID, Player p) {
		
		FileConfiguration config = Core.getCore().getConfig();
		Hologram holo = HologramsAPI.createHologram(Core.getCore(), p.getLocation().add(0, config.getDouble("Hologram.YAxisAdd"), 0));
		
		for(String sr: Core.getCore().getConfig().getStringList("Hologram.Lines")) {
			holo.appendTextLine(Core.col(sr).replace("%server%", config.getString("NPCS." + ID + ".Server")).replace("%NPCName%", Core.col(config.getString("NPCS." + ID + ".Name"))));
			holo.setAllowPlaceholders(true);
		}
		
		getHolo.put(ID, holo);
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();
	}

	/**
	 * Order matters: getID is cleaned through getNPC.get(ID), so the getNPC entry must still be
	 * present at that point. Setting NPCS.<ID> to null removes the whole section before the save
	 * and reload. An ID with no NPC or hologram throws NullPointerException.
	 */
	public static void removeNPC(int ID) {
		getNPC.get(ID).destroy();
		getHolo.get(ID).delete();
		getHolo.remove(ID);
		getID.remove(getNPC.get(ID));
		getNPC.remove(ID);
		Core.getCore().getConfig().set("NPCS." + ID, null);
		Core.getCore().saveConfig();
		Core.getCore().reloadConfig();

		
	}
	
	/**
	 * Does nothing when there is no NPCS section. Otherwise it destroys every NPC in getNPC and
	 * drops each from getID, then removes every configured id from getNPC and destroys any NPC
	 * still found there.
	 */
	public static void unloadNPCS() {
		if(!(Core.getCore().getConfig().getConfigurationSection("NPCS") == null)) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if(keys == null) {
				return;
			}
			for(NPC npc: getNPC.values()) {
				npc.destroy();
				getID.remove(npc);
			}
			for(String key: keys){
				int ID = Integer.parseInt(key);
				NPC npc = getNPC.get(ID);
				if (npc != null) npc.destroy();
				getNPC.remove(ID);
		    }
		}
	}

	/**
	 * Deletes every hologram that HolographicDisplays holds for this plugin.
	 */
	public static void removeHolograms() {
		if(!HologramsAPI.getHolograms(Core.getCore()).isEmpty()) {
			for(Hologram holo:HologramsAPI.getHolograms(Core.getCore())) {
				holo.delete();
			}
		}
	}
	
	/**
	 * Positions come from the saved Location through getHoloLocation, not from a player. Core.col
	 * is applied after the placeholders are filled, whereas createNPCHologram applies it to the
	 * template and to the name separately.
	 */
	public static void loadHolograms() {
		if(!(Core.getCore().getConfig().getConfigurationSection("NPCS") == null)) {
			Set<String> keys = Core.getCore().getConfig().getConfigurationSection("NPCS").getKeys(false);
			if(keys == null) {
				return;
			}
			for(String key: keys){
				if(Core.getCore().getConfig().contains("NPCS." + key + ".Location")) {
					Hologram holo = HologramsAPI.createHologram(Core.getCore(), getHoloLocation("NPCS." + key + ".Location"));
					for(String sr: Core.getCore().getConfig().getStringList("Hologram.Lines")) {
						holo.appendTextLine(Core.col(sr.replace("%server%", Core.getCore().getConfig().getString("NPCS." + key + ".Server")).replaceAll("%NPCName%", Core.getCore().getConfig().getString("NPCS." + key + ".Name"))));
						holo.setAllowPlaceholders(true);
					}
					getHolo.put(Integer.valueOf(key), holo);
				}
			
		    }
		}
	}
	
	/**
	 * Writes the "Connect" subchannel and then the target server name, each as modified UTF-8, and
	 * sends them on the "BungeeCord" channel so the proxy moves the player. If writing fails, the
	 * stack trace is printed and the bytes written so far are still sent.
	 */
	public static void sendToServer(Player player, String server) 
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		try 
		{
			data.writeUTF("Connect");
			data.writeUTF(server);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		player.sendPluginMessage(Core.getCore(), "BungeeCord", bytes.toByteArray());
	}
}
