// Stand-in for the old Bukkit API's event types and priorities.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		SIGN_CHANGE
	}

	public enum Priority {
		Normal
	}
}
