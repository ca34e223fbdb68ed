// Stand-in for ProtocolLib: an NBT list, iterated by its values.
package com.comphenix.protocol.wrappers.nbt;

import java.util.List;

public interface NbtList<TType> extends NbtBase<List<NbtBase<TType>>>, Iterable<TType> {

	int size();
}
