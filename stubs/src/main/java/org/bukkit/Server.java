// Stand-in for the Minecraft server's state: its folder, one world, the plug-in commands, the players and
// everything that reaches a player or the console, which it prints and keeps for the console host's tests.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	public final File folder;
	public final PluginManager pluginManager = new PluginManager();
	public final Messenger messenger = new Messenger();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final CommandSender console = new CommandSender("console");
	public final World world = new World("world");
	public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final StringBuilder output = new StringBuilder();

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public void print(String line) {
		System.out.println(line);
		output.append(line).append('\n');
	}

	/**
	 * An unknown command, or one without an executor, is only printed and gives false. A false
	 * result from an executor sends no usage message, unlike Bukkit.
	 */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null || command.executor == null) {
			print("[" + sender.getName() + " ran] /" + commandLine);
			return false;
		}
		return command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Without a completer this gives an empty list, while Bukkit tries a TabCompleter executor and
	 * then player names.
	 */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		PluginCommand command = commands.get(words[0].toLowerCase());
		return command == null || command.completer == null ? List.of() : command.completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
