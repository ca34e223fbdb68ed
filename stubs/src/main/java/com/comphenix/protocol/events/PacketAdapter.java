// Stand-in for ProtocolLib: a listener for the given packet types at one priority.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter implements PacketListener {

	public final ListenerPriority priority;
	public final List<PacketType> types;

	public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
		this.priority = listenerPriority;
		this.types = Arrays.asList(types);
	}

	public void onPacketReceiving(PacketEvent event) {
	}
}
