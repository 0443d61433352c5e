/*
 * Signals that sign text has fewer than one or more than four rows.
 */
package com.mibevex.Announcer;

public class IllegalTextExeption extends Exception {
	private static final long serialVersionUID = 2L;
}
