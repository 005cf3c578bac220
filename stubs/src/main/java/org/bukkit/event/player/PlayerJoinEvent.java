// Stand-in for the Bukkit API, its part named as Bukkit's getter.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerJoinEvent(Player getPlayer) {}
