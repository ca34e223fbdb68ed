// Stand-in for the Bukkit API: an item; its NBT tag is kept by ProtocolLib's stand-in NbtFactory.
package org.bukkit.inventory;

public class ItemStack {
}
