/*
 * Runs the built plug-in end to end in the console host, with a new temporary folder for every
 * test. start builds a new host, optionally leaving out named dependencies, enables the plug-in
 * and joins two players, making the first an operator. run feeds host lines, each followed by one
 * tick, and returns what they printed. Tests compare replies, the saved config file and the host's
 * NPC and hologram listings. Calling start again within a test re-enables the plug-in from the
 * files already in the folder.
 */
package com.telvitia.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test enables the plug-in from its built classes in the console host, as a server would, and
 * acts as the owner Steve and the player Alex.
 */
class CoreTest {

	@TempDir
	File folder;
	Console host;

	String start(String... without) throws Exception {
		host = new Console(folder, without);
		host.load(new File("target/classes"));
		// Returns the enable output plus whatever the three joining lines printed.
		return host.server.output + run("join Steve", "op Steve", "join Alex");
	}

	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) out.append(host.run(line));
		return out.toString();
	}

	Path config() {
		// The config file the plug-in saves into its folder under the host's plugins directory.
		return folder.toPath().resolve("plugins/ServerNPCs/config.yml");
	}

	@Test
	void enableWritesTheDefaultsAndSpawnsSavedNpcs() throws Exception {
		Files.createDirectories(config().getParent());
		// A saved NPC at key 3 whose hologram position is stored separately under HoloLocation,
		// here 3 blocks above the NPC.
		Files.writeString(config(), "NPCS:\n  3:\n    Server: lobby\n    Skin: Notch\n    Name: Bob\n    Permission: servernpc.lobby\n"
				+ "    Location: world, 1.0, 65.0, 2.0, 10.0, 90.0\n    HoloLocation: world, 1.0, 68.0, 2.0\n");
		String out = start();
		assertTrue(out.contains("HolographicDisplays detected.") && out.contains("by Corvane: \u00a7aenabled."));
		// The NPC gets host id 0, not its key 3; click lines use host ids.
		assertEquals("[npc 0] Notch at world 1.0 65.0 2.0 90.0 10.0\n", run("npcs"));
		// The hologram stands at the stored HoloLocation with yaw and pitch 0, because only the
		// world and coordinates are stored.
		assertEquals("[hologram] at world 1.0 68.0 2.0 0.0 0.0: \u00a7e\u00a7lBob | \u00a77Click to join \u00a7alobby\n", run("holograms"));
		run("Steve /servernpc create survival Jeb Jim");
		// The next created NPC takes key 4, after the saved key 3.
		assertTrue(Files.readString(config()).contains("'4':\n    Server: survival"));
		Files.delete(config());
		start();
		// With the file deleted, a fresh start writes the defaults again.
		assertTrue(Files.readString(config()).contains("cooldownTime: 5"));
	}

	@Test
	void withoutHolographicDisplaysItDisablesItself() throws Exception {
		// Without HolographicDisplays the plug-in disables itself, printing no enabled line and
		// logging no error.
		String out = start("HolographicDisplays");
		assertTrue(out.contains("You need HolographicDisplays to use Corvane's Server NPCs.") && out.contains("\u00a7cdisabled."));
		assertFalse(out.contains("\u00a7aenabled.") || out.contains("[error]"));
	}

	@Test
	void commandListConsoleAndPermissions() throws Exception {
		start();
		assertTrue(run("Steve /servernpc").contains("Corvane's NPCs Commands:"));
		// An unknown subcommand prints the same command list as no arguments.
		assertTrue(run("Steve /servernpc jump").contains("Corvane's NPCs Commands:"));
		// The console is refused before any permission check.
		assertEquals("[console] \u00a7cOnly players can use this command.\n", run("/servernpc list"));
		for (String sub : new String[] {"create a b c", "addcommand 1 console say", "delete 1", "list", "reload"}) {
			// With no permissions, every subcommand is refused with the configured message before
			// its arguments are checked, so even valid calls fail.
			assertEquals("[to Alex] \u00a7cYou do not have permission to do that.\n", run("Alex /servernpc " + sub));
		}
		assertTrue(run("perm Alex servernpc.list", "Alex /servernpc list").contains("There are none NPCs created."));
		// Granting servernpc.admin is enough for create.
		assertTrue(run("perm Alex servernpc.admin", "Alex /servernpc create lobby Notch Bob").contains("NPC created."));
	}

	@Test
	void createPlacesTheNpcAndSavesIt() throws Exception {
		start();
		// Three arguments are one short of server, skin and name, so the usage line is shown.
		assertTrue(run("Steve /servernpc create lobby Notch").contains("Correct usage: \u00a7e/servernpc create (server) (skinName) (NPCname)"));
		run("tp Steve 10 70 5 90 10", "Steve /servernpc create lobby Notch Bob");
		assertTrue(Files.readString(config()).contains("'1':\n    Server: lobby\n    Skin: Notch\n    Name: Bob\n    Permission: servernpc.lobby\n"
				+ "    Location: world, 10.0, 70.0, 5.0, 10.0, 90.0\n    HoloLocation: world, 10.0, 73.0, 5.0"));
		assertEquals("[npc 0] Notch at world 10.0 70.0 5.0 90.0 10.0\n", run("npcs"));
		// Right after create the hologram carries the creator's yaw and pitch, unlike one loaded
		// from HoloLocation.
		assertEquals("[hologram] at world 10.0 73.0 5.0 90.0 10.0: \u00a7e\u00a7lBob | \u00a77Click to join \u00a7alobby\n", run("holograms"));
		assertTrue(run("Steve /servernpc list").contains("\u00a7a1\u00a78: \u00a77Bob"));
	}

	@Test
	void addcommandKeepsEarlierCommands() throws Exception {
		start();
		run("Steve /servernpc create lobby Notch Bob");
		// Each command word is stored with a trailing space, which gives the double space in the
		// reply.
		assertTrue(run("Steve /servernpc addcommand 1 console say hi").contains("Command \u00a7esay hi  \u00a77successfully added to the NPC \u00a7f#1\u00a77. \u00a78(\u00a77Console\u00a78)"));
		// PLAYER in capitals still goes into the Player list, because the type is normalised.
		run("Steve /servernpc addcommand 1 console give Steve apple", "Steve /servernpc addcommand 1 PLAYER spawn");
		// Later commands are appended to the existing lists, with Console and Player kept apart.
		assertTrue(Files.readString(config()).contains("Commands:\n      Console:\n      - 'say hi '\n      - 'give Steve apple '\n      Player:\n      - 'spawn '"));
		// A non-numeric id, an unknown type and a missing command each fall back to the usage
		// line.
		for (String wrong : new String[] {"x console say", "1 chat say", "1 console"}) {
			assertTrue(run("Steve /servernpc addcommand " + wrong).contains("Correct usage: \u00a7e/servernpc addcommand (ID) (console/player) (command)"));
		}
		assertTrue(run("Steve /servernpc addcommand 9 console say").contains("That NPC does not exist."));
	}

	@Test
	void deleteRemovesNpcHologramAndEntry() throws Exception {
		start();
		run("Steve /servernpc create lobby Notch Bob", "Steve /servernpc create survival Jeb Jim");
		assertTrue(run("Steve /servernpc delete 1").contains("NPC removed."));
		assertFalse(Files.readString(config()).contains("'1':"));
		// Only the second NPC, host id 1, remains; host ids are not renumbered after a delete.
		assertEquals("[npc 1] Jeb at world 0.0 64.0 0.0 0.0 0.0\n", run("npcs"));
		assertFalse(run("holograms").contains("Bob"));
		// Deleting the same key again finds no entry.
		assertTrue(run("Steve /servernpc delete 1").contains("That NPC does not exist."));
		assertTrue(run("Steve /servernpc delete x").contains("Correct usage: \u00a7e/servernpc delete (ID)"));
	}

	@Test
	void reloadReadsTheFileAndSpawnsOnce() throws Exception {
		start();
		run("Steve /servernpc create lobby Notch Bob");
		// Renaming in the file and then reloading shows that reload rereads the file.
		Files.writeString(config(), Files.readString(config()).replace("Name: Bob", "Name: Robert"));
		assertTrue(run("Steve /servernpc reload").contains("Reload complete."));
		// One NPC after reload: the old one was removed before spawning again.
		assertEquals(1, run("npcs").split("\n").length);
		// The hologram comes from HoloLocation, 3 above the NPC created at y 64, and has rotation
		// 0 now that it is loaded from the file.
		assertEquals("[hologram] at world 0.0 67.0 0.0 0.0 0.0: \u00a7e\u00a7lRobert | \u00a77Click to join \u00a7alobby\n", run("holograms"));
	}

	@Test
	void tabCompletion() throws Exception {
		start();
		// A trailing space gives an empty first argument, which matches every subcommand.
		assertEquals("[tab] [create, addcommand, delete, list, reload]\n", run("tab Steve /servernpc "));
		assertEquals("[tab] [delete]\n", run("tab Steve /servernpc de"));
		// The third argument of addcommand always offers both types, whatever has been typed.
		assertEquals("[tab] [console, player]\n", run("tab Steve /servernpc addcommand 1 "));
		// Positions with no completions give an empty list.
		assertEquals("[tab] []\n", run("tab Steve /servernpc delete "));
	}

	@Test
	void rightClickRunsCommandsSendsAndCoolsDown() throws Exception {
		start();
		run("Steve /servernpc create lobby Notch Bob", "Steve /servernpc create survival Jeb Jim", "Steve /servernpc addcommand 2 player spawn", "Steve /servernpc addcommand 2 console say hi");
		// Host id 1 is the survival NPC. Without servernpc.survival nothing runs and no cooldown
		// starts, as the next click shows.
		assertEquals("[to Alex] \u00a7cYou do not have permission to join \u00a7esurvival \u00a7cthrough \u00a7fJim\u00a7c.\n", run("click Alex 1"));
		// On success the order is: the sending message, a Connect request on the BungeeCord
		// channel, then the player's commands, then the console's.
		assertEquals("[to Alex] \u00a7aSending you to \u00a7esurvival\u00a7a...\n[BungeeCord Alex] Connect survival\n[Alex ran] /spawn \n[console ran] /say hi \n", run("perm Alex servernpc.survival", "click Alex 1"));
		// A second click within the 5-second cooldown is refused with the seconds left.
		assertEquals("[to Alex] \u00a7cWait \u00a7e5 \u00a7cseconds before using \u00a7fJim \u00a7cagain.\n", run("click Alex 1"));
		// Clicking another NPC in between does not reset the running cooldown.
		assertTrue(run("perm Alex servernpc.lobby", "click Alex 0", "click Alex 1").contains("Wait \u00a7e5 "));
		// After four more seconds, the remaining time reads 1.
		assertTrue(run("wait 4", "click Alex 1").contains("Wait \u00a7e1 "));
		// One more second ends the cooldown.
		assertTrue(run("wait 1", "click Alex 1").contains("Connect survival"));
		// With a negative cooldown, consecutive clicks both send, as the two clicks below show.
		Files.writeString(config(), Files.readString(config()).replace("cooldownTime: 5", "cooldownTime: -1"));
		run("Steve /servernpc reload");
		// Reload respawns both NPCs as host ids 2 and 3, and 3 is the survival NPC.
		assertTrue(run("click Steve 3").contains("Connect survival"));
		assertTrue(run("click Steve 3").contains("Connect survival"));
	}

	@Test
	void stopRemovesHolograms() throws Exception {
		start();
		run("Steve /servernpc create lobby Notch Bob");
		// stop disables the plug-in, which must remove every hologram it created.
		assertTrue(run("stop").contains("by Corvane: \u00a7cdisabled."));
		assertEquals("", run("holograms"));
	}
}
