// Stand-in for the Bukkit API's sign: four rows.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	public String toString() {
		return String.join(" | ", lines);
	}
}
