package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Reads Base64 text from an input stream and writes the decoded bytes to an output stream. Line
 * breaks in the text are allowed.
 */
public class Base64Decoder {

	private final InputStream in;

	private final OutputStream out;

	/**
	 * @param in the Base64 text
	 * @param out where the decoded bytes go
	 */
	public Base64Decoder(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Decodes the whole input; neither stream is closed.
	 *
	 * @throws Base64FormatException when the text is not valid Base64
	 * @throws IOException when reading or writing fails
	 */
	public void process() throws Base64FormatException, IOException {
		byte[] decoded;
		try {
			// The MIME decoder skips line breaks and any other character outside the Base64
			// alphabet, so mainly bad padding is rejected. The whole input is held in memory.
			decoded = Base64.getMimeDecoder().decode(in.readAllBytes());
		} catch (IllegalArgumentException e) {
			throw new Base64FormatException(e.getMessage());
		}
		out.write(decoded);
		out.flush();
	}
}
