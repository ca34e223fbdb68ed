// Stand-in for ProtocolLib: a packet's type and its item fields.
package com.comphenix.protocol.events;

import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {

	private final PacketType type;
	private final StructureModifier<ItemStack> items = new StructureModifier<>();

	/**
	 * Keeps only the type; ProtocolLib builds a packet.
	 */
	public PacketContainer(PacketType type) {
		this.type = type;
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<ItemStack> getItemModifier() {
		return items;
	}
}
