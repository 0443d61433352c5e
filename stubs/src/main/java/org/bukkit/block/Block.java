// Stand-in for the Bukkit API's block: air, or a sign post whose state is its live sign.
package org.bukkit.block;

import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private BlockState state = new BlockState();
	private byte data;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Gives the live state, whereas Bukkit returns a snapshot whose changes need update().
	 */
	public BlockState getState() {
		return state;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public byte getData() {
		return data;
	}

	// An update shows players what the sign holds.
	public void setData(byte data) {
		this.data = data;
		show();
	}

	// 63 is a sign post; any other type (0 is air) holds no sign.
	public void setTypeId(int type) {
		state = type == 63 ? new Sign() : new BlockState();
	}

	public void show() {
		if (state instanceof Sign)
			System.out.println("Sign at " + world.getName() + " " + x + "," + y + "," + z + ": " + state);
	}
}
