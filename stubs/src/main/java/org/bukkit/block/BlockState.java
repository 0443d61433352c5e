// Stand-in for the Bukkit API's block state.
package org.bukkit.block;

/**
 * Empty, unlike Bukkit's BlockState.
 */
public class BlockState {
}
