// Stand-in for ProtocolLib: where packet listeners are registered.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {

	void addPacketListener(PacketListener listener);
}
