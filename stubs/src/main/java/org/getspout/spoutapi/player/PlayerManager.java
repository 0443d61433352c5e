// Stand-in for the Spout API's player manager.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;

public class PlayerManager {
	// A player without the Spout client has no SpoutPlayer.
	public SpoutPlayer getPlayer(Player player) {
		return player instanceof SpoutPlayer ? (SpoutPlayer) player : null;
	}
}
