package com.zenlatix.ds.converter;

import java.util.Arrays;

/**
 * The key values of one row (group key, join key) as a map key: two KeyData are equal when their
 * values are equal element by element, so a key built from another array of the same values finds
 * the same entry.
 */
public final class KeyData {
	private final Object[] keys;
	private final int hash;

	/**
	 * @param keys the key values in key order; the array is held, not copied
	 */
	public KeyData(Object[] keys) {
		this.keys = keys;
		// The hash is fixed here, so changing the held array afterwards leaves a stale hash and
		// the entry can no longer be found in a map.
		this.hash = Arrays.deepHashCode(keys);
	}

	/**
	 * Returns the key values in key order.
	 */
	public Object[] getKeys() {
		return keys;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof KeyData)) {
			return false;
		}
		KeyData other = (KeyData) obj;
		// Comparing the cached hashes first rejects most unequal keys before the
		// element-by-element check.
		return hash == other.hash && Arrays.deepEquals(keys, other.keys);
	}

	@Override
	public String toString() {
		return Arrays.deepToString(keys);
	}
}
