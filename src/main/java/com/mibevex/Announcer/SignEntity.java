/*
 * Wraps one sign block and its location. Both constructors reset the sign to the idle "Terminal /
 * Turned Off" text; the coordinate constructor, used when loading, rejects blocks that are not
 * signs. `setText`, `playSound` and `getLocation` each check the block again and throw
 * BlockIsNotASignException, which lets SignStorage drop signs that were broken or replaced.
 */
package com.mibevex.Announcer;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SignEntity {
	private Location location;
	private Block entity;
	
	public SignEntity(World world, int x, int y, int z) throws BlockIsNotASignException {
		entity = world.getBlockAt(x, y, z);
		if (!(entity.getState() instanceof Sign))
			throw new BlockIsNotASignException();
		location = new Location(entity.getWorld(), entity.getX(), entity.getY(), entity.getZ());
		clear();
	}
	
	/**
	 * No sign check here; the caller passes the block of a sign change event.
	 */
	public SignEntity(Block entity){
		this.entity = entity;
		location = new Location(this.entity.getWorld(), this.entity.getX(), this.entity.getY(), this.entity.getZ());
		clear();
		MessageOutput.log("Creating new sign post at location <", location.getWorld().getName(), ":",
				location.getX(), ",", location.getY(), ",", location.getZ(), ">.");
	}

	public Location getLocation() throws BlockIsNotASignException {
		Block ent = location.getWorld().getBlockAt((int)location.getX(), (int)location.getY(), (int)location.getZ());
		if (!(ent.getState() instanceof Sign))
			throw new BlockIsNotASignException();
		return location;
	}
	
	public void setText(Announcer plugin, String[] texts) throws IllegalTextExeption, BlockIsNotASignException{
		// Accepts one to four rows, the number of rows a sign has.
		if (texts.length > 4 || texts.length < 1)
			throw new IllegalTextExeption();
		
		if (!(entity.getState() instanceof Sign))
			throw new BlockIsNotASignException();
		
		Sign signdata = (Sign)entity.getState();
		// All four rows are blanked first so rows from a longer earlier message do not stay
		// behind.
		signdata.setLine(0, "");
		signdata.setLine(1, "");
		signdata.setLine(2, "");
		signdata.setLine(3, "");
		for (int i=0; i<texts.length; i++){
			if (texts[i].length() > 13){
				// Truncation writes back into the passed array, which is the Line's own row array.
				texts[i] = texts[i].substring(0, 13);
			}
			// The section sign plus `colorPrefix` forms a colour code, with "7" as the default.
			signdata.setLine(i, "\u00A7" + plugin.colorPrefix + texts[i]);
		}
		entity.setData(entity.getData());
	}
	
	public void playSound(Announcer plugin, String lineUrl) throws BlockIsNotASignException {
		if (!(entity.getState() instanceof Sign))
			throw new BlockIsNotASignException();
		// The location is rebuilt from the block before it is used as the sound's origin.
		location = new Location(entity.getWorld(), entity.getX(), entity.getY(), entity.getZ());
		
		
		List<Player> playerList = entity.getWorld().getPlayers();
	    for (Player player : playerList) {
	    	SpoutPlayer spoutPlayer = plugin.pManager.getPlayer(player);
	    	// Players for which the Spout player manager returns null are skipped.
	    	if (spoutPlayer != null)
	    		plugin.manager.playCustomSoundEffect(plugin, spoutPlayer, 
	    				lineUrl, true, location, 20);
	    }
	   }

	private void clear() {
		Sign signdata = (Sign)entity.getState();
		signdata.setLine(0, "");
		signdata.setLine(1, "§7Terminal");
		signdata.setLine(2, "§7Turned Off");
		signdata.setLine(3, "");
		entity.setData(entity.getData());
	}

	/**
	 * The lines on the event are what the sign shows once the change is applied, so clearing the
	 * block in the constructor alone would be replaced by the typed text.
	 */
	static void clearTerminal(SignChangeEvent event) {
		event.setLine(0, "");
		event.setLine(1, "§7Terminal");
		event.setLine(2, "§7Turned Off");
		event.setLine(3, "");
	}
}
