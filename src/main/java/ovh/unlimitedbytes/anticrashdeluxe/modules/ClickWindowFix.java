/*
 * Rejects click-window packets whose item carries a book-style "pages" tag that exceeds configured
 * limits, to keep oversized item data from reaching the server. The constructor registers a
 * ProtocolLib listener that inspects each incoming packet and cancels it when the page count or a
 * page's length is too high, or when inspection throws. A cancelled packet then triggers a task on
 * the server scheduler that notifies staff and the player, optionally kicks the player, and runs
 * the configured console commands. Every limit and switch is read from the plugin's config when a
 * packet arrives.
 */
package ovh.unlimitedbytes.anticrashdeluxe.modules;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.nbt.NbtCompound;
import com.comphenix.protocol.wrappers.nbt.NbtFactory;
import com.comphenix.protocol.wrappers.nbt.NbtList;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ovh.unlimitedbytes.anticrashdeluxe.AntiCrashDeluxe;

public class ClickWindowFix {

	/**
	 * Registration is a side effect of construction, so each new instance adds one more listener
	 * for the same packet type.
	 */
	public ClickWindowFix() {	
		// The startup notice is printed only when "settings.showModulesEnabled" is true; the
		// listener below is registered either way.
		if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("settings.showModulesEnabled")) {
			AntiCrashDeluxe.getInstance().sendMessageToConsole(AntiCrashDeluxe.getInstance().getConsolePrefix()+"&aModule &6ClickWindowFix &aenabled.");
		}
		// HIGHEST priority gives this listener its say late among ProtocolLib listeners, so its
		// cancellation is decided after lower-priority ones have run.
		ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(AntiCrashDeluxe.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Client.WINDOW_CLICK) {
			@Override
			public void onPacketReceiving(PacketEvent event) {
				// The adapter is registered for this single type, so this check only guards
				// against being handed another one.
				if(event.getPacketType().equals(PacketType.Play.Client.WINDOW_CLICK)) {
					final Player player = event.getPlayer();
					// A packet with no player or an offline player is dropped outright, since
					// there is no one to notify or kick.
					if(player == null) {
						event.setCancelled(true);
						return;
					}
					if(!player.isOnline()) {
						event.setCancelled(true);
						return;
					}
					
					try {
						// Index 0 is the first ItemStack field of the packet; an empty slot yields
						// null and the packet passes untouched.
						ItemStack item = event.getPacket().getItemModifier().read(0);
						if(item == null) {
							return;
						}
						// Any exception here, such as a failed cast when the tag is not a
						// compound, is caught below and cancels the packet.
						NbtCompound book = (NbtCompound) NbtFactory.fromItemTag(item);
						if(book == null) {
							return;
						}
						if(book.containsKey("pages")) {
							NbtList<Object> pages = book.getList("pages");
							// Example: with maxPages 50, a book of 51 pages throws and is
							// cancelled, while exactly 50 passes.
							if(pages.size() > AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getInt("modules.ClickWindowFix.maxPages")) {
								throw new IOException("Too much pages");
							}
							// Only String entries are length-checked; entries of any other type
							// are skipped and cannot trigger a rejection.
							for(Object object : pages) {
								if(object instanceof String) {
									if(((String)object).length() > AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getInt("modules.ClickWindowFix.maxCharsPerPage")) {
										throw new IOException("Too much chars");
									}
								}
							}
						}
					}catch(Exception e) {
						// The catch covers both the deliberate IOExceptions and any unexpected
						// error while reading the item, so any failure to inspect blocks the
						// packet.
						event.setCancelled(true);
						// The reaction is scheduled with runTask so the Bukkit calls (messages,
						// kick, command dispatch) happen on the main server thread rather than in
						// the packet listener; each rejected packet schedules its own task.
						AntiCrashDeluxe.getInstance().getServer().getScheduler().runTask(AntiCrashDeluxe.getInstance(), new Runnable() {
							public void run() {
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.ClickWindowFix.notifyPerms")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.ClickWindowFix.notifyPerms");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									// When the display name is null, the plain name is substituted
									// so the placeholder never becomes null.
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									AntiCrashDeluxe.getInstance().getServer().getConsoleSender().sendMessage(messageToSend);
									for(Player p : Bukkit.getOnlinePlayers()) {
										if(p.hasPermission(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getString("permissions.receiveNotify"))) {
											p.sendMessage(messageToSend);
										}
									}
								}
								// The player notice is sent before the optional kick below, so the
								// player can still receive it.
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.ClickWindowFix.notifyPlayer")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.ClickWindowFix.notifyPlayer");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									player.sendMessage(messageToSend);
								}
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.ClickWindowFix.disconnectPlayer")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.ClickWindowFix.disconnect");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									player.kickPlayer(messageToSend);
								}
								// Commands run after any kick, using the Player object captured
								// when the packet arrived for the name and UUID placeholders.
								ConsoleCommandSender console = AntiCrashDeluxe.getInstance().getServer().getConsoleSender();
								for(String command : AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getStringList("modules.ClickWindowFix.actions")) {
									// Entries that are null, empty or exactly one space are
									// skipped; any other string is dispatched as a console
									// command.
									if(!(command == null || "".equals(command) || " ".equals(command))) {
										command = command.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
										command = command.replaceAll("%playername%", player.getName());
										command = command.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
										command = command.replaceAll("%playeruuid%", player.getUniqueId().toString());
										command = ChatColor.translateAlternateColorCodes('&', command);
										AntiCrashDeluxe.getInstance().getServer().dispatchCommand(console, command);
									}
								}
							}
						});
					}
				}
			}
		});
	}
}
