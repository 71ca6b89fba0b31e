package com.zenlatix.ds.kernel.modules.relayserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-Value pair.
 * 
 */
public class KeyValue<T> {
	/** key */
	private final String key;
	/** value */
	private final T value;

	/**
	 * Constructor.
	 * 
	 * @param key
	 *          key
	 * @param value
	 *          value
	 */
	public KeyValue(String key, T value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Returns the key in this pair.
	 * 
	 * @return the key in this pair.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Returns the value in this pair.
	 * 
	 * @return the value in this pair.
	 */
	public T getValue() {
		return value;
	}

	/**
	 * Creates KeyValue object.
	 * 
	 * @param key
	 *          key
	 * @param value
	 *          value
	 * @param <T>
	 *          data type
	 * @return instance
	 */
	public static <T> KeyValue<T> entry(String key, T value) {
		return new KeyValue<T>(key, value);
	}

	/**
	 * Creates map instance.
	 * 
	 * @param <T>
	 *          data type
	 * @return map instance
	 */
	public static <T> MapCreator<T> map() {
		return new MapCreator<T>();
	}

	/**
	 * Creates map instance.
	 * 
	 * @param entries
	 *          entries
	 * @param <T>
	 *          data type
	 * @return map instance
	 */
	public static <T> Map<String, T> map(KeyValue<T>... entries) {
		// Pairs are added in argument order, so on duplicate keys the last one wins. No arguments
		// gives an empty map.
		return new MapCreator<T>(entries).create();
	}

	/**
	 * Puts key-value pair to the map.
	 * 
	 * @param <T>
	 *          data type
	 * @param map
	 *          Map object
	 * @param entry
	 *          KeyValue object
	 */
	public static <T> void put(final Map<String, T> map, final KeyValue<T> entry) {
		// A later pair with the same key replaces the earlier value in the map. A null entry
		// throws NullPointerException.
		map.put(entry.key, entry.value);
	}

	/**
	 * Map+KeyValue creator.
	 * 
	 */
	private static class MapCreator<T> {
		/** map */
		private final Map<String, T> map = new HashMap<String, T>();

		/**
		 * Constructor.
		 */
		public MapCreator() {
		}

		/**
		 * Constructor.
		 * 
		 * @param entries
		 *          entries
		 */
		public MapCreator(KeyValue<T>... entries) {
			// Walks the entries in order, so each later duplicate key overwrites the value before
			// it.
			for (KeyValue<T> entry : entries) {
				entry(entry);
			}
		}

		/**
		 * Adds key-value pair to the map.
		 * 
		 * @param key
		 *          key
		 * @param value
		 *          value
		 * @return this
		 */
		public MapCreator<T> entry(String key, T value) {
			return entry(new KeyValue<T>(key, value));
		}

		/**
		 * Adds key-value pair to the map.
		 * 
		 * @param keyValue
		 *          key/value
		 * @return this
		 */
		public MapCreator<T> entry(KeyValue<T> keyValue) {
			put(map, keyValue);
			return this;
		}

		/**
		 * Creates a map containing the pairs.
		 * 
		 * @return map
		 */
		public Map<String, T> create() {
			// Returns the creator's own map rather than a copy, so any entry added after this call
			// shows up in it.
			return map;
		}
	}
}
