// Stand-in for the Bukkit API: a connected player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	String getDisplayName();

	UUID getUniqueId();

	boolean isOnline();

	void kickPlayer(String message);
}
