// Stand-in for ProtocolLib: a packet on its way in, which a listener may cancel.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

import com.comphenix.protocol.PacketType;

public class PacketEvent implements Cancellable {

	private final PacketContainer packet;
	private final Player player;
	private boolean cancelled;

	private PacketEvent(PacketContainer packet, Player player) {
		this.packet = packet;
		this.player = player;
	}

	public static PacketEvent fromClient(Object source, PacketContainer packet, Player client) {
		return new PacketEvent(packet, client);
	}

	public PacketType getPacketType() {
		return packet.getType();
	}

	public Player getPlayer() {
		return player;
	}

	public PacketContainer getPacket() {
		return packet;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * No read-only check; ProtocolLib throws when cancelling a read-only event.
	 */
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
