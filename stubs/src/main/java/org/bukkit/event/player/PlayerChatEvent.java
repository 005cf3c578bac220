// Stand-in for the Bukkit API, its parts named as Bukkit's getters.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerChatEvent(Player getPlayer, String getMessage) {}
