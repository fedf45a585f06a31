/*
 * Fetches the latest published version of a resource over HTTP and compares it with the running
 * plug-in's version. checkForUpdates must run first: until then getLatestVersion returns null.
 * getResourceURL builds the download page from the same resource id.
 */
package com.telvitia.npc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks SpigotMC's legacy update API for the resource's latest version. The API's address can be
 * set with the system property spigotmc.api, with the resource id appended to it.
 */
public class SpigotUpdater {
	
	private final JavaPlugin plugin;
	private final int resourceId;
	private String latestVersion;
	
	public SpigotUpdater(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}
	
	/**
	 * True when the latest version differs from the one in plugin.yml.
	 */
	public boolean checkForUpdates() throws IOException {
		URL url = new URL(System.getProperty("spigotmc.api", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
		// A failed connection or an HTTP error status makes openStream throw IOException to the
		// caller, and latestVersion keeps its earlier value.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
			// Only the first line of the reply is used, trimmed so that a trailing newline does
			// not count as a difference.
			latestVersion = in.readLine().trim();
		}
		// Any difference counts, not only a higher version: with plugin.yml at 2.0 and the reply
		// 1.0, this still returns true.
		return !plugin.getDescription().getVersion().equals(latestVersion);
	}
	
	public String getLatestVersion() {
		return latestVersion;
	}
	
	public String getResourceURL() {
		return "https://www.spigotmc.org/resources/" + resourceId + "/";
	}
}
