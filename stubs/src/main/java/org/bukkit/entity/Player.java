// Stand-in for the Bukkit API: the stand-in server prints what a player gets and hears.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public final Set<String> permissions = new HashSet<>();
	private final Server server;
	private final String name;
	private final Location location;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public String getName() { return name; }
	public Location getLocation() { return location; }
	/**
	 * Looks only at this set; Bukkit also weighs operator status and permission defaults.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void sendMessage(String message) { server.print("[" + name + "] " + message); }

	public void playNote(Location l, Instrument instrument, Note note) {
		server.print("[" + name + "] hears " + instrument + " " + note + " at " + l);
	}
}
