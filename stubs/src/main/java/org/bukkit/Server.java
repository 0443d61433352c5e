// Stand-in for the Bukkit API's server: only the members the plugin calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	World getWorld(UUID uid);

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();
}
