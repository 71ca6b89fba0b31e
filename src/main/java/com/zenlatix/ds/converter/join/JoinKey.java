package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;
import java.util.Objects;

/**
 * This class represents a single pair of joining columns in the left and right sources.
 */
public class JoinKey {
	private final int left;
	private final int right;

	/**
	 * Constructs JoinKey object.
	 * <p>
	 * {@code left} and {@code right} must be a 0-based index.
	 * 
	 * @param left  a column to be joined in the left input.
	 * @param right a column to be joined in the right input.
	 */
	public JoinKey(int left, int right) {
		// Both indexes are 0-based; negative values are rejected.
		Assert.notLessThan(0, left, "LeftColumn");
		Assert.notLessThan(0, right, "RightColumn");
		this.left = left;
		this.right = right;
	}

	/**
	 * Gets a left input.
	 * <p>
	 * This is 0-based index.
	 * 
	 * @return joined column of the left input.
	 */
	public int getLeftSource() {
		return left;
	}

	/**
	 * Gets a right input.
	 * <p>
	 * This is 0-based index.
	 * 
	 * @return joined column of the right input.
	 */
	public int getRightSource() {
		return right;
	}

	@Override
	public int hashCode() {
		return Objects.hash(left, right);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (obj instanceof JoinKey) {
			JoinKey key = (JoinKey) obj;
			return this.left == key.left && this.right == key.right;
		}
		return false;
	}

	/**
	 * Entries must be keyed "0" to size-1. Each value is a key pair split into left and right
	 * column numbers, and the array keeps that index order.
	 */
	static JoinKey[] toJoinKeys(Map map) throws Exception {
		JoinKey[] array = new JoinKey[map.size()];
		for (int i = 0; i < map.size(); i++) {
			String keyPair = (String) map.get(String.valueOf(i));
			String[] keys = JoinConfigurationUtil.splitKeyPair(keyPair);
			array[i] = new JoinKey(Integer.parseInt(keys[0]), Integer.parseInt(keys[1]));
		}
		return array;
	}

}
