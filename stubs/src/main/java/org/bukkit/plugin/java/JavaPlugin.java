// Stand-in for Bukkit's JavaPlugin. As on a server, the constructor reads plugin.yml from the plug-in's
// own class loader, so a field initialiser of the main class may already call getConfig().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin extends Plugin {

	private final PluginDescriptionFile description;
	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin() {
		super(null);
		description = new PluginDescriptionFile(getResource("plugin.yml"));
		name = description.getName();
		configFile = new File(getServer().folder, "plugins/" + name + "/config.yml");
		for (String command : description.getCommands()) {
			getServer().commands.put(command, new PluginCommand(command));
		}
	}

	/**
	 * Private here, unlike JavaPlugin's public getResource.
	 */
	private InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		try (InputStream defaults = getResource("config.yml")) {
			config = new FileConfiguration(defaults, configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A write failure throws here, whereas Bukkit logs it.
	 */
	public void saveConfig() {
		getConfig().save(configFile);
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		try (InputStream defaults = getResource("config.yml")) {
			configFile.getParentFile().mkdirs();
			Files.copy(defaults, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Only exact names from plugin.yml match, while Bukkit lowercases the name and accepts
	 * aliases.
	 */
	public PluginCommand getCommand(String name) {
		return description.getCommands().contains(name) ? getServer().commands.get(name) : null;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}
}
