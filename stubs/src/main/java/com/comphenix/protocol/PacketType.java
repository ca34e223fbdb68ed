// Stand-in for ProtocolLib: the kinds of packet.
package com.comphenix.protocol;

public class PacketType {

	public static class Play {

		public static class Client {

			public static final PacketType WINDOW_CLICK = new PacketType();
			public static final PacketType SET_CREATIVE_SLOT = new PacketType();
		}
	}
}
