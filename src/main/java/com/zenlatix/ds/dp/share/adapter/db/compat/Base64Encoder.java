package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Reads all bytes of an input stream and writes them Base64-encoded (one line, no line breaks) to
 * an output stream.
 */
public class Base64Encoder {

	private final InputStream in;

	private final OutputStream out;

	/**
	 * @param in the bytes to encode
	 * @param out where the Base64 text goes
	 */
	public Base64Encoder(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Encodes the whole input; neither stream is closed.
	 *
	 * @throws IOException when reading or writing fails
	 */
	public void process() throws IOException {
		out.write(Base64.getEncoder().encode(in.readAllBytes()));
		out.flush();
	}
}
