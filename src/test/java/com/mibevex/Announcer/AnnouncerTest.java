/*
 * Runs the plugin end to end: start writes a config.yml into a temporary folder, sends standard
 * output into seen, and enables the plugin from target/classes on a StandInServer, and then run
 * feeds it console lines. The assertions read back the captured output, the sign rows, the
 * plugin's fields and the saved config. All that the server, players, lightning and Spout sounds
 * report goes through System.out, which is why restoreOutput must put it back after each test.
 * espeak writes the sound files in the background, so sound polls for them before a test checks or
 * deletes them. The last tests check line wrapping, sign storage and spoken text directly.
 */
package com.mibevex.Announcer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.World;
import org.bukkit.block.Sign;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Each job through the plugin as the stand-in server loads and drives it, then the rules they rest on.
 */
public class AnnouncerTest {
	/**
	 * Each test gets a fresh root holding plugins/Announcer and the sounds folder, so no files
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final PrintStream stdout = System.out;
	/**
	 * Collects everything printed once start redirects System.out: what players and the console
	 * see, lightning, sign rows and sounds heard.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private StandInServer server;
	private File dir;

	/** Enables the plugin with a config.yml holding dir (in the temporary folder) and the given lines. */
	private void start(String config) throws Exception {
		dir = tmp.newFolder("sounds");
		Files.createDirectories(configFile().getParentFile().toPath());
		// dir is written first, with a trailing slash, the same form
		// lineWrapsIntoAtMostFourRowsOfTwelve gives plugin.dir; the test's own keys follow it.
		Files.write(configFile().toPath(), ("dir: " + dir + "/\n" + config).getBytes(StandardCharsets.UTF_8));
		// Redirected before the server is made, so output from enable is captured too; autoflush
		// keeps seen current.
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		// StandInServer reads plugin.yml and the main class from target/classes, so the plugin
		// must be compiled before these tests run.
		server = new StandInServer(tmp.getRoot(), new File("target/classes").toURI().toURL());
		server.enable();
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	private void run(String... lines) throws Exception {
		for (String line : lines)
			server.run(line);
	}

	private Announcer plugin() {
		return (Announcer) server.plugin;
	}

	private File configFile() {
		return new File(tmp.getRoot(), "plugins/Announcer/config.yml");
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
	}

	private String seen() throws Exception {
		return seen.toString("UTF-8");
	}

	private String sign(int x) {
		// Signs here always sit at (x, 64, x); a sign gives its four rows joined by " | ", and a
		// block without one gives BlockState's default text.
		return server.world.getBlockAt(x, 64, x).getState().toString();
	}

	/** Waits for espeak, which the plugin does not wait for, to start the line's sound file. */
	private File sound(Line line) throws InterruptedException {
		File file = new File(dir, line.fileName + line.fileExt);
		// Polls at most 100 times, 100 ms apart (about ten seconds); a file that never grows is
		// still returned, and the caller's assertion then fails.
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(100);
		return file;
	}

	@Test
	public void enableReadsConfigAndWritesBackEveryDefault() throws Exception {
		start("params: -ven+m3\nogg-support: true\nkeywords: Server,Admin\n");
		assertEquals("-ven+m3", plugin().params);
		assertTrue(plugin().hasOgg);
		assertEquals(Arrays.asList("Server", "Admin"), plugin().keywords);
		String config = config();
		// Only three keys were given, so this checks that enable also writes back the others with
		// their defaults, such as frequency 30 and total 0.
		for (String entry : new String[] { "signs: ''", "url: http://localhost/", "params: -ven+m3", "prefix: '7'",
				"frequency: 30", "total: 0", "keywords: Server,Admin", "ogg-support: true" })
			assertTrue(entry, config.contains(entry + "\n"));
	}

	@Test
	public void annSignIsCreatedAndSaved() throws Exception {
		start("");
		run("admin: sign 1 64 1 [ann]", "admin: sign 2 64 2 hello");
		assertTrue(seen().contains("admin sees: Announcer sign created!"));
		// A "[ann]" first row becomes an empty first row and fixed §7 rows; the announcement test
		// shows the same rows with prefix c.
		assertEquals(" | §7Terminal | §7Turned Off | ", sign(1));
		assertEquals("hello |  |  | ", sign(2));
		assertEquals(1, plugin().signs.signs.size());
		// Each saved sign is <world UID>:<world name>:x:y:z followed by a comma.
		assertTrue(config().contains("signs: " + server.world.getUID() + ":world:1:64:1,\n"));
	}

	@Test
	public void signIsRefusedWithoutPermission() throws Exception {
		start("");
		run("guest: sign 1 64 1 [ann]");
		// A refused sign still brings lightning; placeSign already made the block a sign post, so
		// the plugin must change the block itself for the check below to hold.
		assertTrue(seen().contains("Lightning strikes at world"));
		assertTrue(seen().contains("guest sees: You are not allowed to create announcer signs!"));
		assertFalse(seen().contains("Sign at"));
		assertFalse(server.world.getBlockAt(1, 64, 1).getState() instanceof Sign);
		assertTrue(plugin().signs.signs.isEmpty());
	}

	@Test
	public void addSpeaksTheLineAndSavesIt() throws Exception {
		start("");
		// A real add, an empty add from the console, and an add refused to guest: only the first
		// may store a line.
		run("ann add Hello world", "ann add", "guest: ann add hi");
		assertEquals(1, plugin().lines.size());
		Line line = plugin().lines.get(0);
		// The file name is the creation time in seconds since the epoch; five seconds of slack
		// allows for a slow run.
		assertTrue(Math.abs(Long.parseLong(line.fileName) - System.currentTimeMillis() / 1000) < 5);
		assertEquals(".wav", line.fileExt);
		assertTrue(sound(line).exists());
		String config = config();
		assertTrue(config.contains("total: 1\n"));
		// The text is saved with a space after each word, so "Hello world" is stored as 'Hello
		// world '.
		assertTrue(config.contains("id: '0'\n") && config.contains("text: 'Hello world '\n"));
		assertTrue(seen().contains("console sees: Cannot add empty line to the announcer."));
		assertTrue(seen().contains("guest sees: You do not have rights to access add command!"));
	}

	@Test(timeout = 20000)
	public void oggEncodesALongerLineFiveTicksLater() throws Exception {
		start("ogg-support: true\n");
		run("ann ogg Welcome to the server, please read the rules");
		File ogg = new File(dir, plugin().lines.get(0).fileName + ".ogg");
		// Four ticks pass with no .ogg file, and the file is checked straight after the fifth with
		// no waiting, so the encoding must have run within that tick.
		for (int tick = 0; tick < 4; tick++)
			server.getScheduler().tick();
		assertFalse(ogg.exists());
		server.getScheduler().tick();
		assertTrue(ogg.length() > 0);
	}

	@Test
	public void deleteAllRemovesLinesAndFiles() throws Exception {
		start("");
		run("ann add Hello world");
		// Waiting for espeak first matters: if the file appeared only after deleteall, the final
		// exists check would fail.
		File file = sound(plugin().lines.get(0));
		run("guest: ann deleteall");
		assertTrue(seen().contains("guest sees: You do not have rights to access deleteall command!"));
		assertEquals(1, plugin().lines.size());
		// stop runs onDisable before the config is read back below.
		run("ann deleteall", "stop");
		assertTrue(plugin().lines.isEmpty());
		assertFalse(file.exists());
		assertTrue(config().contains("total: 0\n"));
		assertFalse(config().contains("Hello"));
	}

	@Test
	public void announcementShowsALineAndPlaysItsSound() throws Exception {
		start("frequency: 2\nprefix: c\n");
		run("wait 2", "admin: sign 1 64 1 [ann]", "admin: sign 2 64 2 [ann]", "ann add Hello supercalifragilistic");
		Line line = plugin().lines.get(0);
		sound(line);
		run("wait 1");
		assertEquals(" | §7Terminal | §7Turned Off | ", sign(1));
		// Sign 2 is turned to air before the announcement, so the plugin finds it gone and drops
		// it, leaving one stored sign.
		server.world.getBlockAt(2, 64, 2).setTypeId(0);
		run("wait 1");
		// Every row takes prefix colour c, the first row is empty, and the 20-letter word appears
		// as its first 13 letters.
		assertEquals("§c | §cHello  | §csupercalifrag | ", sign(1));
		// Only admin, who has the Spout client, hears it: url plus file name plus ".wav", played
		// at the sign at 1,64,1 with distance 20.
		assertTrue(seen().contains("admin hears http://localhost/" + line.fileName + ".wav at world 1.0,64.0,1.0, distance 20"));
		assertFalse(seen().contains("guest hears"));
		assertEquals(1, plugin().signs.signs.size());
	}

	@Test
	public void reloadRestoresSignsAndLines() throws Exception {
		start("frequency: 1\n");
		run("admin: sign 1 64 1 [ann]", "ann add Hello world");
		Line before = plugin().lines.get(0);
		sound(before);
		// With frequency 1, one second shows the line once and moves linePos to 1; reload must
		// then bring back linePos, the sign and the line from the config.
		run("wait 1", "reload");
		assertEquals(" | §7Terminal | §7Turned Off | ", sign(1));
		assertEquals(1, plugin().signs.signs.size());
		assertEquals(1, plugin().linePos);
		Line after = plugin().lines.get(0);
		assertEquals(Arrays.asList(before.lineName, before.fileName, before.fileExt, before.toString()),
				Arrays.asList(after.lineName, after.fileName, after.fileExt, after.toString()));
		run("wait 1");
		assertEquals("§7 | §7Hello world  |  | ", sign(1));
	}

	@Test
	public void usageForNoUnknownOrUnsupportedArguments() throws Exception {
		start("");
		run("ann", "ann foo", "ann ogg hi");
		// Splitting on the usage text counts how often it was printed: all three commands must
		// fall back to it, "ann ogg hi" because ogg-support is off unless set.
		assertEquals(3, seen().split("console sees: /ann add <text> \\| ogg <text> \\| deleteall").length - 1);
		assertTrue(plugin().lines.isEmpty());
	}

	@Test
	public void lineWrapsIntoAtMostFourRowsOfTwelve() {
		Announcer plugin = new Announcer();
		// The plugin is never enabled; Line needs only dir set on it here.
		plugin.dir = tmp.getRoot() + "/";
		// Rows hold at most 12 characters, each word followed by a space: "hello world " is
		// exactly 12 and fits one row, "hello worlds " would be 13 and splits. Short text starts
		// on the second row, and words past four rows (mmm) are dropped.
		assertArrayEquals(new String[] { "", "hello world " }, new Line(plugin, "0", "hello world", "a", "").getLines());
		assertArrayEquals(new String[] { "", "hello ", "worlds " }, new Line(plugin, "0", "hello worlds", "a", "").getLines());
		assertArrayEquals(new String[] { "aaa bbb ccc ", "ddd eee fff ", "ggg hhh iii ", "jjj kkk lll " },
				new Line(plugin, "0", "aaa bbb ccc ddd eee fff ggg hhh iii jjj kkk lll mmm", "a", "").getLines());
	}

	@Test
	public void signStorageKeepsOnlySignsStillStanding() throws Exception {
		start("");
		run("admin: sign 1 64 1 [ann]", "admin: sign 2 64 2 [ann]");
		server.world.getBlockAt(1, 64, 1).setTypeId(0);
		World world = server.world;
		// toString skips the sign at 1,64,1, now air, and a SignStorage built from both saved
		// signs keeps only the one still standing.
		assertEquals(world.getUID() + ":world:2:64:2,", plugin().signs.toString());
		assertEquals(1, new SignStorage(world.getUID() + ":world:1:64:1," + world.getUID() + ":world:2:64:2,").signs.size());
	}

	@Test
	public void spokenTextLeavesOutColourCodesAndKeywords() throws Exception {
		start("keywords: SERVER\n");
		run("ann add &aHello SERVER &eworld");
		File expected = new File(tmp.getRoot(), "expected.wav");
		// The reference is espeak run directly on the expected text: &a, &e and the keyword SERVER
		// removed with their spaces kept, in the default -ven+f2 voice.
		new ProcessBuilder("espeak", "Hello  world ", "-w", expected.getPath(), "-ven+f2").start().waitFor();
		File spoken = sound(plugin().lines.get(0));
		// espeak may still be writing, so this waits until the spoken file is at least as long as
		// the reference before comparing bytes.
		for (int i = 0; i < 100 && spoken.length() < expected.length(); i++)
			Thread.sleep(100);
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(spoken.toPath()));
	}
}
