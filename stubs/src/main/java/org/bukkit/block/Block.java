// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Location location;

	public Block(Location location) { this.location = location; }
	public Location getLocation() { return location; }
	public Material getType() { return location.getWorld().getType(location); }
	/**
	 * Sets the type without the physics update Bukkit applies.
	 */
	public void setType(Material m) { location.getWorld().setType(location, m); }
}
