// Stand-in for the Bukkit API's scheduler: the server runs the tasks that are due at each tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long next, period;
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long now;

	// A period below zero runs the task once.
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = now + delay;
		task.period = period;
		tasks.add(task);
		// The id is the list size, so ids can repeat after tasks are removed, unlike Bukkit's
		// unique ids.
		return tasks.size();
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
		return scheduleSyncRepeatingTask(plugin, runnable, delay, -1);
	}

	public void tick() {
		now++;
		for (Task task : new ArrayList<Task>(tasks))
			if (task.next <= now && tasks.contains(task)) {
				if (task.period < 0)
					tasks.remove(task);
				else
					task.next = now + task.period;
				task.runnable.run();
			}
	}

	public void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();)
			if (it.next().plugin == plugin)
				it.remove();
	}
}
