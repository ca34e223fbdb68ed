// Stand-in for the Bukkit API: whoever can be sent messages and run commands.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);
}
