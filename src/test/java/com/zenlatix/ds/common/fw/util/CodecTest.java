package com.zenlatix.ds.common.fw.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Codec.Base64 carries bytes as text in table data, script variables, HTTP Basic authorization
 * and queue messages, so it must be the standard alphabet and must refuse text that is not Base64
 * (script variables fall back to the raw text then).
 */
class CodecTest {

	@Test
	void standardBase64RoundTrip() throws IOException {
		// The 9 bytes of "user:pass" make exactly 12 characters with no padding.
		assertEquals("dXNlcjpwYXNz", Codec.Base64.encode("user:pass".getBytes(StandardCharsets.US_ASCII)));
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			// All 256 byte values make 85 groups of three plus one byte, so the text ends in "==".
			all[i] = (byte) i;
		}
		String text = Codec.Base64.encode(all);
		assertArrayEquals(all, Codec.Base64.decode(text));
		// text wrapped over lines by other encoders still decodes
		assertArrayEquals(all, Codec.Base64.decode(text.substring(0, 76) + "\r\n" + text.substring(76)));
	}

	@Test
	void textThatIsNotBase64IsRefused() {
		// The space and '!' are outside the Base64 alphabet.
		assertThrows(IOException.class, () -> Codec.Base64.decode("not base64!"));
	}
}
