// Stand-in for ProtocolLib: a packet listener.
package com.comphenix.protocol.events;

public interface PacketListener {

	void onPacketReceiving(PacketEvent event);
}
