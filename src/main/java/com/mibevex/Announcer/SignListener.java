/*
 * Reacts to sign edits. A sign whose first row is exactly "[ann]" becomes an announcer sign if the
 * player has announcer.create: it is added to `plugin.signs`, the configuration is saved and the
 * typed text is replaced with the idle terminal text. Without the permission, a lightning effect
 * strikes at the player, the block is set to type id 0, the event is cancelled and a denial
 * message is sent.
 */
package com.mibevex.Announcer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;

public class SignListener extends BlockListener {
	Announcer plugin;

	public SignListener(Announcer plugin) {
		this.plugin = plugin;
	}

	public void onSignChange(SignChangeEvent event) {
		if (event.isCancelled())
			return;

		Player player = event.getPlayer();
		try{
			String line = event.getLine(0);
			// The match is case-sensitive and ignores the other rows.
			if (!line.equals("[ann]"))
				return;

			if (player.hasPermission("announcer.create")) {
				SignEntity sign = new SignEntity(event.getBlock());
				plugin.signs.signs.add(sign);
				player.sendMessage("Announcer sign created!");
				// Saving immediately keeps the new sign across a restart.
				plugin.saveConfiguration();
				
				SignEntity.clearTerminal(event);
				
				MessageOutput.log("Created new ann sign ", sign);
			} else {
				Block block = event.getBlock();
				Location loc = player.getLocation();
				loc.getWorld().strikeLightningEffect(loc);
				block.setTypeId(0);
				event.setCancelled(true);
				player.sendMessage("You are not allowed to create announcer signs!");
				MessageOutput.log(
						"Denied creating new ann sign for sender ", player);
			}
		} catch (IndexOutOfBoundsException e){ }
	}
}
