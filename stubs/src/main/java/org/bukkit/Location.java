// Stand-in for the Bukkit API: a block's place, its parts named as Bukkit's getters.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World getWorld, int getBlockX, int getBlockY, int getBlockZ) {
	public Block getBlock() { return new Block(this); }
	public String toString() { return getBlockX + "," + getBlockY + "," + getBlockZ; }
}
