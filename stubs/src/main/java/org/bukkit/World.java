// Stand-in for the Bukkit API: every block is AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {
	private final Map<Location, Material> blocks = new HashMap<>();

	public Material getType(Location l) { return blocks.getOrDefault(l, Material.AIR); }

	public void setType(Location l, Material m) {
		blocks.put(l, m);
		Bukkit.server.print("block " + l + " " + m);
	}
}
