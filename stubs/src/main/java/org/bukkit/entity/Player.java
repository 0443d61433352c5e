// Stand-in for the Bukkit API's player: has every permission or none, and prints what it is sent.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean permitted;
	private final Location location;

	public Player(String name, boolean permitted, Location location) {
		this.name = name;
		this.permitted = permitted;
		this.location = location;
	}

	/**
	 * Ignores which permission is asked, whereas Bukkit checks each one.
	 */
	public boolean hasPermission(String permission) {
		return permitted;
	}

	public void sendMessage(String message) {
		System.out.println(name + " sees: " + message);
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return name;
	}
}
