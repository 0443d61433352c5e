// Stand-in for the Spout API (no registry serves it): hands out its sound and player managers.
package org.getspout.spoutapi;

import org.getspout.spoutapi.player.PlayerManager;
import org.getspout.spoutapi.sound.SoundManager;

public final class SpoutManager {
	private static final SoundManager soundManager = new SoundManager();
	private static final PlayerManager playerManager = new PlayerManager();

	public static SoundManager getSoundManager() {
		return soundManager;
	}

	public static PlayerManager getPlayerManager() {
		return playerManager;
	}
}
