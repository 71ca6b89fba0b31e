package com.zenlatix.ds.common.fw;

/**
 * 配列クラスなど、式で書きにくい値を返す回避策。
 */
public final class Workaround {

	private Workaround() {
	}

	/**
	 * @return the class of byte[]
	 */
	public static Class getByteArrayClass() {
		// Returns a raw Class, so code needing Class<byte[]> must cast.
		return byte[].class;
	}

	/**
	 * @return the class of String[]
	 */
	public static Class getStringArrayClass() {
		return String[].class;
	}
}
