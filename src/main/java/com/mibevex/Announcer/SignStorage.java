/*
 * Keeps the announcer signs and their saved form, a comma-separated list of
 * "worldUID:worldName:x:y:z" entries. The parsing constructor finds each world by its UID only and
 * skips any entry that cannot be parsed, names no loaded world or no longer holds a sign.
 * `setText` and `playSound` iterate over a copy, so signs found broken can be removed from the
 * live list during the loop.
 */
package com.mibevex.Announcer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class SignStorage {
	public ArrayList<SignEntity> signs = new ArrayList<SignEntity>();

	public SignStorage(String data) {
		this();
		MessageOutput.log("Loading sign data from the string");
		// `split` drops trailing empty strings, so the trailing comma written by `toString` adds
		// no extra entry.
		String[] splitted = data.split(",");
		for (int i = 0; i < splitted.length; i++) {
			try {
				String[] elements = splitted[i].split(":");
				// `elements[1]` holds the world name, which is stored but never read here.
				World world = Bukkit.getServer().getWorld(
						UUID.fromString(elements[0]));

				int x = Integer.parseInt(elements[2]);
				int y = Integer.parseInt(elements[3]);
				int z = Integer.parseInt(elements[4]);

				SignEntity sign = new SignEntity(world, x, y, z);
				signs.add(sign);
			} catch (Exception ex) {
				continue;
			}
		}
		MessageOutput.log("Finished successfully");
	}

	public SignStorage() {
	}

	@Override
	public String toString() {
		String result = new String();
		Iterator<SignEntity> it = signs.iterator();
		while (it.hasNext()) {
			SignEntity entity = it.next();
			Location signLoc;
			try {
				signLoc = entity.getLocation();
			} catch (BlockIsNotASignException e) {
				// Signs whose block is no longer a sign are left out of the saved string.
				continue;
			}

			String worldUid = signLoc.getWorld().getUID().toString();
			String worldName = signLoc.getWorld().getName();
			String worldX = new Integer((int) signLoc.getX()).toString();
			String worldY = new Integer((int) signLoc.getY()).toString();
			String worldZ = new Integer((int) signLoc.getZ()).toString();

			// Each sign becomes one entry with a trailing comma, e.g. "uid:world:10:64:-5,".
			result += worldUid + ":" + worldName + ":" + worldX + ":"
					+ worldY + ":" + worldZ + ",";
			MessageOutput.log("Saving SignStorage data");
		}
		return result;
	}

	public void setText(Announcer plugin, String texts[]) {
		Iterator<SignEntity> it = ((ArrayList<SignEntity>) signs.clone())
				.iterator();
		while (it.hasNext()) {
			SignEntity sign = it.next();
			try {
				sign.setText(plugin, texts);
			} catch (BlockIsNotASignException e) {
				MessageOutput.log("Sign illegal, removing!", sign);
				signs.remove(sign);
			} catch (IllegalTextExeption e) {
				MessageOutput.log("Message illegal, skipping!");
				// The same rows would fail on every sign, so the remaining signs are skipped.
				return;
			}
		}
	}

	public void playSound(Announcer plugin, String lineUrl) {
		Iterator<SignEntity> it = ((ArrayList<SignEntity>) signs.clone())
				.iterator();
		while (it.hasNext()) {
			SignEntity sign = it.next();
			try {
				sign.playSound(plugin, lineUrl);
			} catch (BlockIsNotASignException e) {
				MessageOutput.log("Sign illegal, removing!", sign);
				signs.remove(sign);
			}
		}
	}
}
