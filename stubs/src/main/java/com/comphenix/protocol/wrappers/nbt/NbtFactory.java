// Stand-in for ProtocolLib: makes NBT tags and keeps each item's tag.
package com.comphenix.protocol.wrappers.nbt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.inventory.ItemStack;

public class NbtFactory {

	private static final Map<ItemStack, NbtCompound> itemTags = new WeakHashMap<>();

	public static NbtWrapper<?> fromItemTag(ItemStack stack) {
		// An untagged item gives null here; ProtocolLib instead creates, stores and returns an
		// empty compound.
		return (Compound) itemTags.get(stack);
	}

	public static void setItemTag(ItemStack stack, NbtCompound compound) {
		itemTags.put(stack, compound);
	}

	public static NbtCompound ofCompound(String name) {
		// The name is ignored here, unlike ProtocolLib.
		return new Compound();
	}

	public static <T> NbtList<T> ofList(String name, T... elements) {
		return new ListTag<>(Arrays.asList(elements));
	}

	private static class Compound implements NbtCompound, NbtWrapper<Map<String, NbtBase<?>>> {

		private final Map<String, NbtBase<?>> entries = new HashMap<>();

		public boolean containsKey(String key) {
			return entries.containsKey(key);
		}

		@SuppressWarnings("unchecked")
		public <T> NbtList<T> getList(String key) {
			return (NbtList<T>) entries.get(key);
		}

		public NbtCompound put(String key, NbtBase<?> entry) {
			entries.put(key, entry);
			return this;
		}
	}

	private static class ListTag<TType> implements NbtList<TType> {

		private final List<TType> elements;

		private ListTag(List<TType> elements) {
			this.elements = elements;
		}

		public int size() {
			return elements.size();
		}

		public Iterator<TType> iterator() {
			return elements.iterator();
		}
	}
}
