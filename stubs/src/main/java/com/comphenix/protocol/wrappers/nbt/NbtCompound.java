// Stand-in for ProtocolLib: an NBT compound, named tags by key.
package com.comphenix.protocol.wrappers.nbt;

import java.util.Map;

public interface NbtCompound extends NbtBase<Map<String, NbtBase<?>>> {

	boolean containsKey(String key);

	<T> NbtList<T> getList(String key);

	NbtCompound put(String key, NbtBase<?> entry);
}
