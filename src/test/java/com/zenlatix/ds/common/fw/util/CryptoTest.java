package com.zenlatix.ds.common.fw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

/**
 * Stored passwords are encrypted with Crypto (DES/CBC through DSCipher, then Base64) and read
 * back with decrypt; a value that was never encrypted must be refused, which is how stored
 * settings tell encrypted values from plain ones.
 */
class CryptoTest {

	@Test
	void encryptedPasswordDecryptsToTheSameText() throws Exception {
		// Non-ASCII letters and CJK characters check that the text encoding survives the round
		// trip.
		String password = "p\u00e4ss w\u00f6rd:\u65e5\u672c";
		String stored = Crypto.encrypt(password);
		// The stored form must differ from the password.
		assertNotEquals(password, stored);
		assertEquals(password, Crypto.decrypt(stored));
	}

	@Test
	void plainTextIsNotAcceptedAsEncrypted() {
		// valid Base64, but 6 bytes: not a DES cipher text
		assertThrows(GeneralSecurityException.class, () -> Crypto.decrypt("secret12"));
	}
}
