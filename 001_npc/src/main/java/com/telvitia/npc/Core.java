/*
 * Runs the plugin's startup and shutdown. onEnable registers the outgoing BungeeCord channel,
 * loads the config and records the highest stored NPC id, then checks for required plugins; only
 * if the plugin is still enabled does it register the /servernpc handler and listener, optionally
 * check for updates and load the NPCs. The static core field is set in loadConfig, so getCore
 * returns null until then. onDisable undoes this: it unregisters the channel, removes holograms,
 * unloads NPCs and cancels this plugin's scheduled tasks.
 */
package com.telvitia.npc;

import com.telvitia.npc.commands.Commands;
import com.telvitia.npc.commands.TabComplete;
import com.telvitia.npc.listeners.MainListeners;
import com.telvitia.npc.utils.MainMethods;
import com.telvitia.npc.utils.SpigotUpdater;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
	
	/**
	 * Stays false unless chkUpdate finds a newer release during enabling.
	 */
	public static boolean update = false;
	
	public static Core core;
	public static Core getCore() {
		return core;
	}
	
	FileConfiguration config = getConfig();
	
	/**
	 * Colors are translated before placeholders are filled, so any '&' sequences inside text that
	 * a placeholder inserts are left as they are.
	 */
	public static String papicol(String s, Player p) {
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			return PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', s));
		} else {
			return ChatColor.translateAlternateColorCodes('&', s);
		}
	}
	
	public static String col(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	@Override
	public void onEnable() {
		
		// Bukkit rejects plugin messages on a channel that has not been registered as outgoing, so
		// this must happen before any message is sent on "BungeeCord".
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &aLoading config files..."));
		
		loadConfig();
		
		if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
			MainMethods.removeHolograms();
		}
		
		// checkDepends may call disablePlugin; isEnabled then reports false and the remaining
		// setup is skipped.
		checkDepends();
		if (!isEnabled()) return;
		regCommands();
		regEvents();
		
		if (config.getBoolean("update-notification")) {
			chkUpdate();
		}
		
		MainMethods.loadNPCS();
		
		Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &eBungeeNPCs &7by Valtor: &aenabled."));
	
	}
	
	@Override
	public void onDisable() {
		
		Bukkit.getMessenger().unregisterOutgoingPluginChannel(this, "BungeeCord");
		
		if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
			MainMethods.removeHolograms();
		}
		
		MainMethods.unloadNPCS();
		Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &eBungeeNPCs &7by Valtor: &cdisabled."));
		Bukkit.getScheduler().cancelTasks(this);
		
	}
		
	private void loadConfig() {
		
		// Assigned first because getCore is used a few lines below in this same method.
		core = this;
		
		config = getConfig();
		
		// Adds the key with the default true when it is absent and writes it to disk at once.
		if (!config.contains("update-notification")) {
			config.set("update-notification", true);
			saveConfig();
		}
		
		config.options().copyDefaults();
	    config.options().copyDefaults(true);
	    
		saveDefaultConfig();
		
		// Each top-level key under NPCS must parse as an int, or enabling aborts with
		// NumberFormatException. maxID is raised to the largest key when that key is larger; for
		// keys 1, 4 and 2 it ends at 4 if it started lower.
		if (Core.getCore().getConfig().getConfigurationSection("NPCS") != null) {
			
			for (String st : config.getConfigurationSection("NPCS").getKeys(false)) {
				
				int id = Integer.parseInt(st);
				
				if (id > MainMethods.maxID) { MainMethods.maxID = id; }
				
			}
		}
		
		Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &aAll files loaded successfully!"));
		
		
	}
	
	/**
	 * A missing dependency disables the plugin, and onEnable stops after this call.
	 */
	private void checkDepends() {

		if (Bukkit.getPluginManager().isPluginEnabled("Citizens")) {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &aCitizens detected."));
		} else {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &cYou need Citizens to use Valtor's Server NPCs."));
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &eBungeeNPCs &7by Valtor: &cdisabled."));
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &aHolographicDisplays detected."));
			MainMethods.loadHolograms();
		} else {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &cYou need HolographicDisplays to use Valtor's Server NPCs."));
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &eBungeeNPCs &7by Valtor: &cdisabled."));
			Bukkit.getPluginManager().disablePlugin(this);
		}
		
		// PlaceholderAPI is optional; without it papicol only translates colors.
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &bBungeeNPCs - &aPlaceholderAPI detected. Hooked."));
		} else {
			Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &cPlaceholderAPI not detected, skipping."));
		}
		
	}
	
	private void chkUpdate() {
		
    	SpigotUpdater updater = new SpigotUpdater(this, 44810);
    	
		// Any failure is logged and enabling continues, with update left false.
		try {
			if (updater.checkForUpdates()) {
		      Bukkit.getServer().getConsoleSender().sendMessage(Core.col("&bBungeeNPCs - &aThere is a new update! (" + updater.getLatestVersion() + ") Download URL: " + updater.getResourceURL()));
		      update = true;
		    }
	      
	    } catch (Exception e) {
	      getLogger().warning("Could not check for updates! Stacktrace:");
	      e.printStackTrace();
	    }
		
	}
	
	private void regCommands() {
		// getCommand returns null when servernpc is not declared in the plugin descriptor, so that
		// declaration is required.
		this.getCommand("servernpc").setExecutor(new Commands());
		this.getCommand("servernpc").setTabCompleter(new TabComplete());
	}
	
	private void regEvents() {
		PluginManager pm = Bukkit.getPluginManager();
	    
		pm.registerEvents(new MainListeners(), this);
	}
	
	
}
