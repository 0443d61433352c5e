// Stand-in for the old Bukkit API's plugin manager: keeps the sign change listeners.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;

public class PluginManager {
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	// SIGN_CHANGE is the only type there is.
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		// Unlike Bukkit, priority is ignored, and listeners run in the order of their first
		// registration.
		listeners.put(listener, plugin);
	}

	public void callEvent(SignChangeEvent event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet()))
			((BlockListener) listener).onSignChange(event);
	}

	public void disable(Plugin plugin) {
		listeners.values().removeAll(Collections.singleton(plugin));
	}
}
