/*
 * Cancels incoming creative-mode slot packets whose item holds a "pages" tag with too many pages
 * or a page that is too long, using limits from config. Construction registers the ProtocolLib
 * listener that does the check; inspection stops early when there is no item or no tag. Any
 * rejection or inspection error cancels the packet and schedules a main-thread task that notifies
 * staff and the player, may kick the player, and then dispatches configured console commands. All
 * settings come from the "modules.CreativeInventoryActionFix" config keys and matching language
 * messages, looked up each time a packet arrives.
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

public class CreativeInventoryActionFix {
	
	/**
	 * Each construction registers another listener, so creating this module twice would check and
	 * react to every packet twice.
	 */
	public CreativeInventoryActionFix() {
		// Whether the enable notice appears depends only on "settings.showModulesEnabled"; the
		// listener is registered regardless.
		if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("settings.showModulesEnabled")) {
			AntiCrashDeluxe.getInstance().sendMessageToConsole(AntiCrashDeluxe.getInstance().getConsolePrefix()+"&aModule &6CreativeInventoryActionFix &aenabled.");
		}
		// Listening at HIGHEST priority lets this check act after listeners of lower priority on
		// the same packet.
		ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(AntiCrashDeluxe.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Client.SET_CREATIVE_SLOT) {
			@Override
			public void onPacketReceiving(PacketEvent event) {
				// Since the adapter subscribes to this type alone, the comparison acts only as a
				// guard.
				if(event.getPacketType().equals(PacketType.Play.Client.SET_CREATIVE_SLOT)) {
					final Player player = event.getPlayer();
					// Without an online player there is nobody to notify or disconnect, so the
					// packet is simply cancelled.
					if(player == null) {
						event.setCancelled(true);
						return;
					}
					if(!player.isOnline()) {
						event.setCancelled(true);
						return;
					}
					
					try {
						// The item is the packet's first ItemStack field; a null item means
						// nothing to inspect, so the packet is allowed.
						ItemStack item = event.getPacket().getItemModifier().read(0);
						if(item == null) {
							return;
						}
						// The cast assumes a compound tag; if it fails, the ClassCastException
						// lands in the catch and the packet is cancelled.
						NbtCompound book = (NbtCompound) NbtFactory.fromItemTag(item);
						if(book == null) {
							return;
						}
						if(book.containsKey("pages")) {
							NbtList<Object> pages = book.getList("pages");
							// Example: with maxPages 100, a 101-page book is rejected here before
							// any page text is examined.
							if(pages.size() > AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getInt("modules.CreativeInventoryActionFix.maxPages")) {
								throw new IOException("Too much pages");
							}
							// Pages that are not Strings are never measured, so only String
							// entries can exceed maxCharsPerPage.
							for(Object object : pages) {
								if(object instanceof String) {
									// Example: with maxCharsPerPage 256, one 257-character page
									// rejects the whole packet even if every other page is short.
									if(((String)object).length() > AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getInt("modules.CreativeInventoryActionFix.maxCharsPerPage")) {
										throw new IOException("Too much chars");
									}
								}
							}
						}
					}catch(Exception e) {
						// Cancelling here applies to every exception from the try block, not only
						// the two limit checks.
						event.setCancelled(true);
						// Work is handed to the Bukkit scheduler so that messaging, kicking and
						// dispatching commands run on the main thread; one task is queued per
						// rejected packet.
						AntiCrashDeluxe.getInstance().getServer().getScheduler().runTask(AntiCrashDeluxe.getInstance(), new Runnable() {
							public void run() {
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.CreativeInventoryActionFix.notifyPerms")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.CreativeInventoryActionFix.notifyPerms");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									// Falls back to the player's name when no display name is set.
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									AntiCrashDeluxe.getInstance().getServer().getConsoleSender().sendMessage(messageToSend);
									// Staff receive the message when they hold the permission
									// named in "permissions.receiveNotify"; the console always
									// receives it when this notice is enabled.
									for(Player p : Bukkit.getOnlinePlayers()) {
										if(p.hasPermission(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getString("permissions.receiveNotify"))) {
											p.sendMessage(messageToSend);
										}
									}
								}
								// Sent before the possible kick so the message reaches the player
								// while still connected.
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.CreativeInventoryActionFix.notifyPlayer")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.CreativeInventoryActionFix.notifyPlayer");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									player.sendMessage(messageToSend);
								}
								// The kick uses the language message as its reason, with the same
								// placeholders filled in.
								if(AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getBoolean("modules.CreativeInventoryActionFix.disconnectPlayer")) {
									String messageToSend = AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.CreativeInventoryActionFix.disconnect");
									messageToSend = messageToSend.replaceAll("%prefix%", AntiCrashDeluxe.getInstance().getLanguageLoader().getLanguageConfig().getString("messages.prefix"));
									messageToSend = messageToSend.replaceAll("%playername%", player.getName());
									messageToSend = messageToSend.replaceAll("%playerdisplayname%", player.getDisplayName() != null ? player.getDisplayName() : player.getName());
									messageToSend = messageToSend.replaceAll("%playeruuid%", player.getUniqueId().toString());
									messageToSend = ChatColor.translateAlternateColorCodes('&', messageToSend);
									player.kickPlayer(messageToSend);
								}
								// Commands are dispatched after the kick step, still using details
								// from the Player captured when the packet arrived.
								ConsoleCommandSender console = AntiCrashDeluxe.getInstance().getServer().getConsoleSender();
								for(String command : AntiCrashDeluxe.getInstance().getConfigManager().getConfig().getStringList("modules.CreativeInventoryActionFix.actions")) {
									// Null, empty and single-space entries are ignored; every
									// other entry has its placeholders filled and its colour codes
									// translated before being dispatched as the console.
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
