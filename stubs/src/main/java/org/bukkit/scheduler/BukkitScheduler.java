// Stand-in for Bukkit's scheduler: time moves in ticks, 20 a second, when the console host calls tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class BukkitScheduler {

	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long next, period;
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void runTask(Plugin plugin, Runnable runnable) {
		schedule(plugin, runnable, 1, 0);
	}

	void schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.add(task);
	}

	void cancel(Runnable runnable) {
		tasks.removeIf(task -> task.runnable == runnable);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void cancelAllTasks() {
		tasks.clear();
	}

	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.next == currentTick && tasks.contains(task)) {
				// A period of 0 runs once here, whereas CraftBukkit treats it as 1 and repeats
				// every tick.
				if (task.period > 0) {
					task.next += task.period;
				} else {
					tasks.remove(task);
				}
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					PluginManager.error("A task of " + task.plugin.getName() + " failed", e);
				}
			}
		}
	}
}
