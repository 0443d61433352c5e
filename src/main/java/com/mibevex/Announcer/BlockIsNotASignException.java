/*
 * Signals that the block at a sign's position is no longer a sign.
 */
package com.mibevex.Announcer;

public class BlockIsNotASignException extends Exception {
	private static final long serialVersionUID = 1L;
}
