package com.zenlatix.ds.common.fw.util;

import javax.crypto.spec.IvParameterSpec;

/**
 * The fixed 8-byte CBC initialization vector that {@link DSCipher} uses.
 */
final class InitializationVector {

	/**
	 * 8 bytes, the DES block size, which CBC needs for the vector.
	 */
	private static final byte[] IV = {
		(byte) 0xa7, (byte) 0x13, (byte) 0x4e, (byte) 0xc2, (byte) 0x39, (byte) 0xf0, (byte) 0x86, (byte) 0x5d
	};

	private InitializationVector() {
	}

	/**
	 * @return a new spec holding a copy of the fixed vector
	 */
	static IvParameterSpec createSpec() {
		// Each call gets its own spec. The shared array itself is never handed out.
		return new IvParameterSpec(IV.clone());
	}
}
