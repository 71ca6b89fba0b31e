package com.zenlatix.ds.dp.share.adapter.drsum;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64-encodes a string in a given character encoding.
 */
public class Base64Encoder {

	private final String input;

	private final String encode;

	/**
	 * @param input the text to encode
	 * @param encode the name of the character encoding its bytes are taken in
	 */
	public Base64Encoder(String input, String encode) {
		this.input = input;
		this.encode = encode;
	}

	/**
	 * Returns the Base64 code of the text (with padding, without line breaks).
	 *
	 * @throws java.nio.charset.UnsupportedCharsetException when the encoding is not known
	 */
	String processString() {
		return Base64.getEncoder().encodeToString(input.getBytes(Charset.forName(encode)));
	}
}
