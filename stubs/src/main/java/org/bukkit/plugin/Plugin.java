// Stand-in for Bukkit's Plugin: a named plug-in that the PluginManager enables and disables. The
// dependency plug-ins that the console host installs are plain instances of it.
package org.bukkit.plugin;

public class Plugin {

	protected String name;
	boolean enabled;

	public Plugin(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
