// Stand-in for the Spout API's sound manager: prints each custom sound a player is played.
package org.getspout.spoutapi.sound;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SoundManager {
	public void playCustomSoundEffect(Plugin plugin, SpoutPlayer target, String url, boolean notify,
			Location location, int distance) {
		System.out.println(target + " hears " + url + " at " + location + ", distance " + distance);
	}
}
