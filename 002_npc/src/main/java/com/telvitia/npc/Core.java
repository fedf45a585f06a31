/*
 * Plugin entry point that wires startup: it registers the outgoing BungeeCord channel, loads the
 * config and finds the highest saved NPC id, then either disables itself when HolographicDisplays
 * is absent or goes on to register the command, tab completer and listener and spawn the saved
 * NPCs. The static core reference is set inside loadConfig, so every getCore() caller depends on
 * that step running first. On shutdown it deletes the plugin's holograms and cancels all scheduled
 * tasks.
 */
package com.telvitia.npc;

import com.telvitia.npc.commands.Commands;
import com.telvitia.npc.commands.TabComplete;
import com.telvitia.npc.listeners.MainListeners;
import com.telvitia.npc.methods.MainMethods;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

	/**
	 * Set in loadConfig rather than at declaration, so it stays null until onEnable reaches that
	 * call.
	 */
	public static Core core;
	public static Core getCore() {
		return core;
	}

	FileConfiguration config = this.getConfig();

	/**
	 * Turns '&' colour codes into section-sign codes, e.g. "&aHi" becomes a green "Hi".
	 */
	public static String col(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		// BungeeCord messenger channel
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

		Bukkit.getServer().getConsoleSender().sendMessage(col("&aLoading config files..."));

		// Load config files
		loadConfig();
		// Check if HolographicDisplays is installed
		checkDepends();
		// checkDepends may have disabled the plugin, and stopping here keeps commands, listeners
		// and NPCs from being set up.
		if (!isEnabled()) return;

		// Register commands
		regCommands();
		// Register events
		regEvents();

		// Load NPCS
		MainMethods.loadNPCS();
		Bukkit.getServer().getConsoleSender().sendMessage(col("&e&lServerNPCs &7by Corvane: &aenabled."));

	}
	@Override
	public void onDisable() {
		// If HologramsDisplays is enabled,
		if (Bukkit.getPluginManager().getPlugin("HolographicDisplays") != null
				&& Bukkit.getPluginManager().getPlugin("HolographicDisplays").isEnabled()) { 
			// Remove holograms
			MainMethods.removeHolograms();
		}

		Bukkit.getServer().getConsoleSender().sendMessage(col("&e&lServerNPCs &7by Corvane: &cdisabled."));
		// Also stops any cooldown countdown tasks the listener still has running.
		Bukkit.getScheduler().cancelAllTasks();
	}
	
	private void loadConfig() {
		core = this;
		config.options().copyDefaults();
		config.options().copyDefaults(true);
		this.saveDefaultConfig();
		// Raises maxID to the largest numeric key under NPCS so that createNPC's maxID++ yields an
		// unused id, e.g. keys 1, 4 and 2 give maxID 4 and the next NPC gets 5. A non-numeric key
		// makes parseInt throw.
		if (getCore().getConfig().getConfigurationSection("NPCS") != null) {
			for (String key: config.getConfigurationSection("NPCS").getKeys(false)) {
				int id = Integer.parseInt(key);
				if (id > MainMethods.maxID) {
					MainMethods.maxID = id;
				}
			}
		}
		Bukkit.getServer().getConsoleSender().sendMessage(col("&aAll files loaded successfully!"));
	}
	private void checkDepends() {
		if (Bukkit.getPluginManager().getPlugin("HolographicDisplays") != null
				&& Bukkit.getPluginManager().getPlugin("HolographicDisplays").isEnabled()) {
			Bukkit.getServer().getConsoleSender().sendMessage(col("&cHolographicDisplays detected."));
			MainMethods.loadHolograms();
		} else {
			Bukkit.getServer().getConsoleSender().sendMessage(col("&cYou need HolographicDisplays to use Corvane's Server NPCs."));
			Bukkit.getServer().getConsoleSender().sendMessage(col("&e&lServerNPCs &7by Corvane: &cdisabled."));
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}
	private void regCommands() {
		getCommand("servernpc").setExecutor(new Commands());
		getCommand("servernpc").setTabCompleter(new TabComplete());
	}
	private void regEvents() {
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new MainListeners(), this);
	}
}
