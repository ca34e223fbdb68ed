// Stand-in for ProtocolLib: an NBT tag.
package com.comphenix.protocol.wrappers.nbt;

public interface NbtBase<TType> {
}
