// Stand-in for the Bukkit API, its part named as Bukkit's getter.
package org.bukkit.command;

public record Command(String getName) {}
