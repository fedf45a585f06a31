// Stand-in for the Minecraft server's console: it installs the dependency plug-ins, loads one plug-in
// jar (or folder of built classes) in a class loader of its own, enables it, and acts out the lines it
// is given, one tick after each. Whatever reaches a player or the console is printed.
package host;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import es.eltrueno.npc.TruenoNPC;
import es.eltrueno.npc.TruenoNPCApi;
import es.eltrueno.npc.event.TruenoNPCInteractEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public class Console {

	private static final String LINES = "Lines: join NAME | quit NAME | tp NAME X Y Z [YAW PITCH] | op NAME | perm NAME NODE"
			+ " | NAME /COMMAND ARGS... | /COMMAND ARGS... | tab NAME /COMMAND ARGS... | click NAME ID | npcs | holograms | wait SECONDS | stop";

	public final Server server;
	private Plugin plugin;

	public Console(File folder, String... without) {
		server = new Server(folder);
		CitizensAPI.registry = new NPCRegistry();
		HologramsAPI.holograms.clear();
		TruenoNPCApi.npcs.clear();
		TruenoNPCApi.nextId = 0;
		for (String name : new String[] {"Citizens", "HolographicDisplays", "PlaceholderAPI"}) {
			if (!Arrays.asList(without).contains(name)) {
				server.pluginManager.plugins.put(name, new Plugin(name));
				server.pluginManager.enablePlugin(server.pluginManager.plugins.get(name));
			}
		}
	}

	/** Loads the plug-in's own classes before the server's, as a server gives each plug-in its own class loader. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) return loaded;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (Plugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		server.pluginManager.plugins.put(plugin.getName(), plugin);
		server.pluginManager.enablePlugin(plugin);
	}

	/** Acts out one line, lets one tick pass, and returns what was printed meanwhile. */
	public String run(String line) {
		int start = server.output.length();
		try {
			act(line, line.split(" "));
		} catch (Exception e) {
			PluginManager.error("Could not do '" + line + "'", e);
		}
		// A real server ticks twenty times a second on its own, but here time passes only when a
		// line is acted out, one tick per line.
		server.scheduler.tick();
		return server.output.substring(start);
	}

	private void act(String line, String[] words) throws Exception {
		Player player = server.players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
			case "join" -> server.players.put(words[1], new Player(words[1]));
			case "quit" -> {
				server.players.remove(words[1]).online = false;
				server.pluginManager.callEvent(new PlayerQuitEvent(player));
			}
			case "tp" -> {
				player.x = Double.parseDouble(words[2]);
				player.y = Double.parseDouble(words[3]);
				player.z = Double.parseDouble(words[4]);
				if (words.length > 6) {
					player.yaw = Float.parseFloat(words[5]);
					player.pitch = Float.parseFloat(words[6]);
				}
			}
			case "op" -> player.op = true;
			case "perm" -> player.permissions.add(words[2]);
			case "tab" -> server.print("[tab] " + server.tabComplete(player, line.substring(line.indexOf('/') + 1)));
			case "click" -> {
				int id = Integer.parseInt(words[2]);
				for (NPC npc : CitizensAPI.registry.npcs) {
					if (npc.id == id) server.pluginManager.callEvent(new NPCRightClickEvent(npc, player));
				}
				for (TruenoNPC npc : TruenoNPCApi.getNPCs()) {
					if (npc.id == id) server.pluginManager.callEvent(new TruenoNPCInteractEvent(player, npc));
				}
			}
			case "npcs" -> {
				for (NPC npc : CitizensAPI.registry.npcs) server.print("[npc " + npc.id + "] " + npc.data().get("player-skin-name") + " at " + npc.location);
				for (TruenoNPC npc : TruenoNPCApi.npcs) server.print("[npc " + npc.id + "] " + npc.skin + " at " + npc.location);
			}
			case "holograms" -> {
				for (Hologram hologram : HologramsAPI.holograms) server.print("[hologram] at " + hologram.location + ": " + String.join(" | ", hologram.lines));
			}
			case "wait" -> {
				// With the tick in run this makes twenty ticks per second, as on a server: wait 3
				// ticks 59 times here, then once more in run.
				for (int i = 1; i < Integer.parseInt(words[1]) * 20; i++) server.scheduler.tick();
			}
			// Only the loaded plug-in is disabled; a real server disables every plug-in when it
			// stops, dependencies included.
			case "stop" -> server.pluginManager.disablePlugin(plugin);
			default -> {
				if (words[0].startsWith("/")) {
					server.dispatch(server.console, line.substring(1));
				} else if (server.players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
					server.players.get(words[0]).chat(line.substring(words[0].length() + 1));
				} else {
					server.print(LINES);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("Usage: java -jar stubs.jar PLUGIN.jar [--without NAME,NAME...]");
			return;
		}
		Console console = new Console(new File("."), args.length > 2 && args[1].equals("--without") ? args[2].split(",") : new String[0]);
		console.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			console.run(line);
		}
		console.run("stop");
	}
}
