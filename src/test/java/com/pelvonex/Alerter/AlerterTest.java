/*
 * Drives the plug-in's compiled classes through the scripted server from the stubs, feeding it
 * lines such as joins, chat and commands, then checks the printed output or the files under
 * plugins/Alerter. Each run builds a new server over the same temporary folder, so a later run
 * reloads what an earlier one saved.
 */
package com.pelvonex.Alerter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlerterTest {
	/**
	 * Seven PIANO lines, one per letter: $0 inserts the matched letter and the 1 stays literal
	 * because the pattern has no group 1, so D gives "[bob] hears PIANO D1 at 0,67,0"; then the
	 * block at 0,67,0 goes back to AIR.
	 */
	static final String TUNE = "DEFEFGD".replaceAll(".", "[bob] hears PIANO $01 at 0,67,0\n") + "block 0,67,0 AIR\n";

	@TempDir
	File dir;

	// What the stand-in server prints, without colours, for these lines.
	String run(String... lines) {
		Server server = assertDoesNotThrow(() -> new Server(dir, new File("target/classes")));
		for (String line : lines) {
			server.line(line);
		}
		server.runAll();
		// Strips each two-character colour code so assertions compare plain text, and adds a final
		// newline so expected strings can end every line with \n.
		return String.join("\n", server.out).replaceAll("§.", "") + "\n";
	}

	String file(String name) {
		return assertDoesNotThrow(() -> Files.readString(new File(dir, "plugins/Alerter/" + name).toPath()));
	}

	@Test
	void enableWritesConfigAndPlayers() {
		run();
		assertEquals("message to send: '&6%p &amentioned you!'\n", file("config.yml"));
		assertEquals("", file("players.yml"));
	}

	@Test
	void help() {
		String out = run("join bob", "bob: /nn help");
		assertTrue(out.startsWith("[bob] ()()()()Noise") && out.split("\n").length == 5, out);
	}

	@Test
	void alertIsKeptAndJoinSetsItForNewPlayersOnly() {
		assertEquals("[bob] You have set alerter to false\n", run("join bob", "bob: /nn alert"));
		// A second server loads the false saved for bob, and these joins must leave it as it is
		// while writing true for ann.
		run("join bob", "join ann");
		assertEquals("bob:\n  alerter: false\nann:\n  alerter: true\n", file("players.yml"));
	}

	@Test
	void addListAndRemove() {
		assertTrue(run("join bob", "bob: /nn add hi there", "bob: /nn add yo", "bob: /nn list", "bob: /nn remove 0", "bob: /nn list").endsWith(
				"[bob] 0. hi there\n[bob] 1. yo\n[bob] You have removed the phrase hi there\n[bob] Your phrases\n[bob] 0. yo\n"));
		assertEquals("bob:\n  alerter: true\n  phrases:\n  - yo\n", file("players.yml"));
	}

	@Test
	void nameInChatAlertsWhateverTheCase() {
		assertEquals("block 0,67,0 NOTE_BLOCK\n[bob] ann mentioned you!\n<ann> hi Bob\n" + TUNE, run("join bob", "join ann", "ann: hi Bob"));
		// Once bob has a phrase, his name alone in chat must still alert him, which the output
		// shows by ending in the tune's AIR line.
		assertTrue(run("join bob", "bob: /nn add hi", "join ann", "ann: hi Bob").endsWith("AIR\n"));
	}

	@Test
	void phraseAlertsWhateverTheCaseAfterAlertsOffAndOnAndAJoin() {
		String out = run("join bob", "bob: /nn add Yo", "bob: /nn alert", "join ann", "ann: bob yo", "bob: /nn alert", "ann: yO");
		assertTrue(out.endsWith("false\n<ann> bob yo\n[bob] You have set alerter to true\nblock 0,67,0 NOTE_BLOCK\n"
				+ "[bob] ann has said (Yo) this is an alerted phrase that you have set\n<ann> yO\n" + TUNE), out);
	}

	@Test
	void consoleAndPlayersWithoutPermissionAreRefused() {
		assertEquals("[console] This must be done ingame!\n", run("nn list"));
		assertEquals("[bob] You do not have permission to use these commands.\n<ann> bob\n",
				run("join bob", "join ann", "deny bob NoiseNotifications.alert", "bob: /nn list", "ann: bob"));
	}

	@Test
	void wrongArgumentsAnswerUsage() {
		assertEquals("[bob] /nn help\n[bob] /nn help\n[bob] /nn add <phrase>\n[bob] /nn remove <index>\n[bob] This must be a number.\n[bob] /nn remove <index>\n",
				run("join bob", "bob: /nn", "bob: /nn what", "bob: /nn add", "bob: /nn remove", "bob: /nn remove x", "bob: /nn remove 0"));
	}
}
