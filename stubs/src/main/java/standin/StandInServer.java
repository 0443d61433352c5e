// Stand-in of the server that loads the plugin: reads plugin.yml from the plugin's jar, enables the
// plugin and runs console lines from standard input (see README). One world, two players: admin
// (every permission, Spout client) and guest (neither).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
	public final World world = new World("world");
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			System.out.println("console sees: " + message);
		}
	};
	private final File root;
	private final URL jar;
	private Map<String, Map<String, Object>> commands;
	public JavaPlugin plugin;

	// root holds plugins/<name>/config.yml; jar is the plugin's jar (or classes folder).
	public StandInServer(File root, URL jar) {
		this.root = root;
		this.jar = jar;
		Location spawn = new Location(world, 0, 64, 0);
		players.put("admin", new SpoutPlayer("admin", true, spawn));
		players.put("guest", new Player("guest", false, spawn));
		world.getPlayers().addAll(players.values());
		Bukkit.setServer(this);
	}

	public World getWorld(UUID uid) {
		return world.getUID().equals(uid) ? world : null;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Makes the plugin's main class anew from the jar and enables it.
	@SuppressWarnings({ "unchecked", "resource" })
	public void enable() throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.initialize(new File(root, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	// Disabling ends the plugin's tasks and listeners.
	public void disable() {
		plugin.onDisable();
		scheduler.cancelTasks(plugin);
		pluginManager.disable(plugin);
	}

	// Runs one console line, "<player>: " in front for a player; false after "stop".
	public boolean run(String line) throws Exception {
		CommandSender sender = console;
		int colon = line.indexOf(": ");
		if (colon > 0 && players.containsKey(line.substring(0, colon))) {
			sender = players.get(line.substring(0, colon));
			line = line.substring(colon + 2);
		}
		String[] words = line.trim().split(" ");
		if (words[0].equals("stop")) {
			disable();
			return false;
		} else if (words[0].equals("reload")) {
			disable();
			enable();
		} else if (words[0].equals("wait")) {
			// Each second asked for runs 20 ticks at once, with no real time passing between them,
			// whereas a server spaces its ticks 50 ms apart.
			for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++)
				scheduler.tick();
		} else if (words[0].equals("sign") && sender instanceof Player) {
			words = line.trim().split(" ", 5);
			placeSign((Player) sender, world.getBlockAt(Integer.parseInt(words[1]),
					Integer.parseInt(words[2]), Integer.parseInt(words[3])), words.length > 4 ? words[4] : "");
		} else if (commands.containsKey(words[0])) {
			// Only a command's own name matches here; unlike Bukkit, aliases from plugin.yml are
			// not looked up.
			if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage(String.valueOf(commands.get(words[0]).get("usage")).replace("<command>", words[0]));
		} else if (!words[0].isEmpty())
			System.out.println("Unknown command: " + words[0]);
		return true;
	}

	// Places a sign post; the rows of the sign change go onto it unless it is cancelled.
	private void placeSign(Player player, Block block, String firstRow) {
		// The sign change fires straight after placing, with only the given first row, whereas in
		// Bukkit it fires once the player has finished writing all four rows.
		block.setTypeId(63);
		SignChangeEvent event = new SignChangeEvent(block, player, new String[] { firstRow, "", "", "" });
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return;
		for (int row = 0; row < 4; row++)
			((Sign) block.getState()).setLine(row, event.getLine(row));
		block.show();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), new File(args[0]).toURI().toURL());
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			try {
				if (!server.run(line))
					return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		server.disable();
	}
}
