package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text codecs for binary data.
 */
public class Codec {

	private Codec() {
	}

	/**
	 * Base64 (RFC 4648 basic alphabet, with padding, without line breaks).
	 */
	public static class Base64 {

		private Base64() {
		}

		/**
		 * Encodes bytes to a Base64 string on one line.
		 * @param data bytes to encode
		 * @return Base64 text
		 * @throws IOException never thrown by this codec; kept for callers that handle codec failures
		 */
		public static String encode(byte[] data) throws IOException {
			return java.util.Base64.getEncoder().encodeToString(data);
		}

		/**
		 * Decodes Base64 text to bytes. Line breaks in the text are ignored; any other
		 * character outside the alphabet makes the decoding fail.
		 * @param text Base64 text
		 * @return decoded bytes
		 * @throws IOException if the text is not Base64
		 */
		public static byte[] decode(String text) throws IOException {
			// Line breaks are removed first because the basic decoder rejects them. A null text
			// throws NullPointerException here.
			String s = text.replace("\r", "").replace("\n", "");
			try {
				// Non-ASCII characters become '?' in US-ASCII, and the decoder rejects '?', so
				// they fail as non-Base64 text.
				return java.util.Base64.getDecoder().decode(s.getBytes(StandardCharsets.US_ASCII));
			} catch (IllegalArgumentException e) {
				// Callers handle a single exception type, IOException, whether reading or decoding
				// fails.
				throw new IOException("Not Base64 text: " + e.getMessage(), e);
			}
		}
	}
}
