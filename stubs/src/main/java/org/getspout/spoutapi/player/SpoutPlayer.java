// Stand-in for the Spout API's player: a player with the Spout client.
package org.getspout.spoutapi.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SpoutPlayer extends Player {
	public SpoutPlayer(String name, boolean permitted, Location location) {
		super(name, permitted, location);
	}
}
