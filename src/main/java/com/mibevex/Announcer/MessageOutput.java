/*
 * Prefixes the parts, appended one after another with no separator, with "[Announcer] " and writes
 * the result as one info record to the "Minecraft" logger.
 */
package com.mibevex.Announcer;

import java.util.logging.Logger;

/**
 * Writes the plugin's messages to the server's log, the plugin's name in front.
 */
public class MessageOutput {
	private static final Logger log = Logger.getLogger("Minecraft");

	public static void log(Object... parts) {
		StringBuilder message = new StringBuilder("[Announcer] ");
		for (Object part : parts)
			message.append(part);
		log.info(message.toString());
	}
}
