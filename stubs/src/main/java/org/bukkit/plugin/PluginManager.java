// Stand-in for Bukkit's PluginManager: the installed plug-ins, their enabling and disabling, and the
// delivery of events to the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	public final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public boolean isPluginEnabled(String name) {
		Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	/**
	 * An enabled plug-in is enabled again here and runs onEnable twice, where Bukkit skips it.
	 */
	public void enablePlugin(Plugin plugin) {
		plugin.enabled = true;
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			error("Error occurred while enabling " + plugin.getName(), t);
		}
	}

	/**
	 * Unlike Bukkit, its tasks, listeners and channels stay registered afterwards.
	 */
	public void disablePlugin(Plugin plugin) {
		if (!plugin.enabled) return;
		plugin.enabled = false;
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			error("Error occurred while disabling " + plugin.getName(), t);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.enabled) {
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		listeners.add(listener);
	}

	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			// Only public handler methods are found here, while Bukkit also calls non-public ones.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						error("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e.getCause());
					}
				}
			}
		}
	}

	public static void error(String message, Throwable t) {
		Bukkit.getServer().print("[error] " + message + ": " + t);
		t.printStackTrace();
	}
}
