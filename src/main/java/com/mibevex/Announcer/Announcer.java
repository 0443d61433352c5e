/*
 * Runs the announcer plugin: on enable it reads sign positions, settings, keywords and messages
 * from the plugin configuration, writes them straight back, registers the sign listener and starts
 * a repeating task. Every `delay` seconds that task picks a random Line, writes its rows to each
 * stored sign through SignStorage and plays its sound once the sound file exists. The `/ann`
 * command adds a line, as a `.wav` or, when ogg-support is on, an `.ogg`, or removes all lines.
 * `linePos` is both the id given to the next added line and the persisted "total" counter, and
 * `saveConfiguration()` writes every field back to disk.
 */
package com.mibevex.Announcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;
import org.bukkit.util.config.ConfigurationNode;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.PlayerManager;
import org.getspout.spoutapi.sound.SoundManager;

/**
 * 
 * Announcer plugin
 * 
 */
public class Announcer extends JavaPlugin {

	final SignListener createListener = new SignListener(this);
	
	public SignStorage signs;
	public ArrayList<Line> lines = new ArrayList<Line>();
	
	public ArrayList<String> keywords = new ArrayList<String>();
	
	public String url = "";
	public String dir = "";
	public String params = "";
	public String colorPrefix = "";
	public boolean hasOgg = false;
	public int linePos = 0;
	public long delay = 0;
	
	public Random random = new Random();
	
	public SoundManager manager = SpoutManager.getSoundManager();
	public PlayerManager pManager = SpoutManager.getPlayerManager();
	
	@Override
	public void onDisable() {
		MessageOutput.log("Shutting down!");
		// Persists signs, settings and messages so they survive a restart.
		saveConfiguration();
	}

	@Override
	public void onEnable() {
		MessageOutput.log("Loading Announcer plugin!");
		loadConfiguration();
		// Saving right after loading writes default values into the file for any key it lacked.
		saveConfiguration();
		MessageOutput.log("Configuration loaded successfully!");
		
		getServer().getPluginManager().registerEvent(Event.Type.SIGN_CHANGE,
				createListener, Event.Priority.Normal, this);

		// Period and first delay are `delay` seconds expressed in ticks at 20 per second, e.g.
		// frequency 30 gives 600 ticks.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				// With no lines, `nextInt(0)` would throw, so the tick is skipped.
				if (lines.size() == 0)
					return;
				
				int randomLine = random.nextInt(lines.size());
				
				MessageOutput.log("Showing random message no. ", randomLine, "!");
				
				Line line = lines.get(randomLine);
				// SignStorage drops any stored sign whose block is no longer a sign while doing
				// this.
				signs.setText(Announcer.this, line.getLines());
				if (line.hasSound()){
					signs.playSound(Announcer.this, line.getSoundUrl(url));
				}
			}
		}, 20L * delay, 20L * delay);
		
	}
	
	/**
	 * Loads configuration from the file
	 */
	@SuppressWarnings("unchecked")
	private void loadConfiguration() {
		Configuration config = getConfiguration();
		@SuppressWarnings("deprecation")
		List<String> keys = config.getKeys();
		// Without a stored "signs" entry, the plugin starts with no announcer signs.
		if (keys.indexOf("signs") == -1)
			signs = new SignStorage();
		else {
			String data = config.getString("signs", null);
			signs = new SignStorage(data);
		}
		
		if (keys.indexOf("keywords") != -1){
			String data = config.getString("keywords", null);
			// Keywords are stored comma-separated; Line removes each one from the text before it
			// is spoken.
			String[] keywords = data.split(",");
			for (int i=0; i<keywords.length; i++)
				this.keywords.add(keywords[i]);
		}
		
		url = config.getString("url", "http://localhost/");
		dir = config.getString("dir", "C:\\");
		params = config.getString("params", "-ven+f2");
		colorPrefix = config.getString("prefix", "7");
		// "total" holds `linePos`, the id counter for lines added by command.
		linePos = config.getInt("total", 0);
		// Frequency is in seconds; `saveConfiguration` writes it back as an int.
		delay = config.getInt("frequency", 30);
		hasOgg = config.getBoolean("ogg-support", false);
		
		// Messages load last because each Line constructor reads `dir`, `keywords` and `params` to
		// find or render its sound file.
		if (keys.indexOf("messages") != -1)
			loadMessages();
	}
	
	
	/**
	 * Loads all messages from the file
	 */
	@SuppressWarnings("unchecked")
	private void loadMessages() {
		Configuration config = getConfiguration();
		ConfigurationNode msgData = config.getNode("messages");
		List<String> keys = msgData.getKeys();
		for (String key:keys){
			// Each child node of "messages" becomes one Line; its id, file name, extension and
			// text come from the node, and a missing sound file is rendered again.
			ConfigurationNode obj = msgData.getNode(key);
			String id = (String) obj.getProperty("id");
			String fname = (String) obj.getProperty("filename");
			String fext = (String) obj.getProperty("fileext");
			String text = (String) obj.getProperty("text");
			Line l = new Line(this, id, text, fname, fext);
			lines.add(l);
		}
	}

	/**
	 * Saves messages in the config file
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void saveMessages() {
		// Entries are keyed by line id, so two lines with the same id end up as one entry.
		Map messages = new HashMap();
		for (Line l:lines){
			Map lineData = new HashMap();
			messages.put(l.lineName, lineData);
			lineData.put("id", l.lineName);
			lineData.put("filename", l.fileName);
			lineData.put("fileext", l.fileExt);
			// The stored text is the joined wrapped rows, which Line wraps again when loading.
			lineData.put("text", l.toString());
		}
		
		Configuration config = getConfiguration();
		config.setProperty("messages", messages);
	}

	/**
	 * Saves all data to configuration
	 */
	@SuppressWarnings("deprecation")
	public void saveConfiguration() {
		MessageOutput.log("Saving configuration.");
		Configuration config = getConfiguration();
		config.setProperty("signs", signs.toString());
		config.setProperty("url", url);
		config.setProperty("dir", dir);
		config.setProperty("params", params);
		config.setProperty("prefix", colorPrefix);
		config.setProperty("frequency", (int)delay);
		config.setProperty("total", linePos);
		// An empty keyword list is stored as an empty string rather than being omitted.
		if (keywords.size() == 0)
			config.setProperty("keywords", "");
		else {
			String build = new String();
			for (String key:keywords)
				build += key + ",";
			// Drops the trailing comma, e.g. ["a","b"] builds "a,b," and stores "a,b".
			build = build.substring(0, build.length()-1);
			config.setProperty("keywords", build);
		}
		
		saveMessages();
		
		config.save();
		
		MessageOutput.log("Successfully!");
	}
	
	/**
	 * Adds line to announcer
	 */
	public void saveConfiguration(Line line){
		lines.add(line);
		linePos++;
		saveConfiguration();
	}
	
	/* Commands */
	public void removeAll(){
		@SuppressWarnings("unchecked")
		ArrayList<Line> copy = (ArrayList<Line>) lines.clone();
		for (Line l:copy){
			// Deletes each line's sound file before the line is dropped.
			l.delete();
			lines.remove(l);
		}
		// Ids restart from 0 for the next added line.
		linePos = 0;
		MessageOutput.log("All messages removed successfully.");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("ann")) {
			// Returning false makes the server show the command's usage text.
			if (args.length == 0)
				return false;
			
			if (args.length == 1 && args[0].equalsIgnoreCase("deleteall")){
				if (sender.hasPermission("announcer.delete")) {
					removeAll();
					sender.sendMessage("All announced lines removed successfully!");
					return true;
				} else {
					sender.sendMessage("You do not have rights to access deleteall command!");
					return true;
				}
			}

			// "ogg" is accepted only when ogg-support is enabled; otherwise it falls through to
			// return false.
			if (args[0].equalsIgnoreCase("add") || 
					(args[0].equalsIgnoreCase("ogg") && hasOgg)){
				if (sender.hasPermission("announcer.add")) {
					String lineData = new String("");
					// Joins the words after the subcommand with single spaces, e.g. "add Hello
					// world" gives "Hello world " before the trailing space is cut.
					for (int i=1; i<args.length; i++)
						lineData += args[i] + " ";
					// Only the bare subcommand with no text reaches this branch.
					if (lineData.length() == 0){
						sender.sendMessage("Cannot add empty line to the announcer.");
						return false;
					}
					lineData = lineData.substring(0, lineData.length()-1);
					
					Line line = null;
					// A null file name makes Line pick a free timestamp-based name; the id is the
					// current counter value.
					if (args[0].equalsIgnoreCase("add"))
						line = new Line(this, new Integer(linePos).toString(), 
								lineData, null, ".wav");
					else if (args[0].equalsIgnoreCase("ogg"))
						line = new Line(this, new Integer(linePos).toString(), 
								lineData, null, ".ogg");
					saveConfiguration(line);
					sender.sendMessage("Added new line to the announcer successfully!");
					return true;
				} else {
					sender.sendMessage("You do not have rights to access add command!");
					return true;
				}
			}
			
			return false;
		}
		return false;
	}
}
