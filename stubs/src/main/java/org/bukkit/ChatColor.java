// Stand-in for the Bukkit API: a colour prints as its code.
package org.bukkit;

public enum ChatColor {
	BLUE, GREEN, RED, GOLD, WHITE;

	public String toString() {
		return "\u00a7" + "9ac6f".charAt(ordinal());
	}
}
