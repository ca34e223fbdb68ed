// Stand-in for ProtocolLib: an NBT tag as read from an item.
package com.comphenix.protocol.wrappers.nbt;

public interface NbtWrapper<TType> extends NbtBase<TType> {
}
