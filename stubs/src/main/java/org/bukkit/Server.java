// Stand-in for the Bukkit API: the Minecraft server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only four of the many methods in Bukkit's Server interface.
 */
public interface Server {

	BukkitScheduler getScheduler();

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	Collection<? extends Player> getOnlinePlayers();
}
