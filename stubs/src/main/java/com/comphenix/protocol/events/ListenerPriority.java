// Stand-in for ProtocolLib: the order in which listeners see a packet, lowest first.
package com.comphenix.protocol.events;

public enum ListenerPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
