package com.zenlatix.ds.common.fw.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The fixed DES key that {@link DSCipher} encrypts stored settings (passwords) with.
 */
final class DESKey {

	/**
	 * The 8 key bytes (DES uses 56 of the 64 bits; the parity bits are ignored).
	 */
	private static final byte[] KEY = {
		(byte) 0x19, (byte) 0x3c, (byte) 0xD1, (byte) 0xd4, (byte) 0x3d, (byte) 0xac, (byte) 0x10, (byte) 0x7a
	};

	private DESKey() {
	}

	/**
	 * Makes the DES secret key from the fixed key bytes.
	 * @return the secret key
	 * @throws InvalidKeyException if the key bytes are not a DES key
	 * @throws NoSuchAlgorithmException if DES is not available
	 * @throws InvalidKeySpecException if the key factory rejects the key
	 */
	static SecretKey generateKey() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// DESKeySpec uses the first 8 bytes of the array and throws InvalidKeyException if there
		// are fewer.
		DESKeySpec spec = new DESKeySpec(KEY);
		// Looked up on every call, so an installed provider must offer DES.
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}
}
