// Stand-in for the Bukkit API's world: blocks are made on demand, players stand in it.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final List<Player> players = new ArrayList<Player>();

	public World(String name) {
		this.name = name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!blocks.containsKey(key))
			blocks.put(key, new Block(this, x, y, z));
		return blocks.get(key);
	}

	public List<Player> getPlayers() {
		return players;
	}

	public String getName() {
		return name;
	}

	// The same name gives the same UID, so saved signs find their world again.
	public UUID getUID() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Only prints; Bukkit's version also shows the flash to players and returns the strike.
	 */
	public void strikeLightningEffect(Location location) {
		System.out.println("Lightning strikes at " + location);
	}
}
