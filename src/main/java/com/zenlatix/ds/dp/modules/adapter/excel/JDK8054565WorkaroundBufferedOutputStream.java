package com.zenlatix.ds.dp.modules.adapter.excel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A BufferedOutputStream whose close() does its work only once (JDK-8054565: a second close of a
 * FilterOutputStream flushes again and can fail, e.g. in try-with-resources after an explicit
 * close).
 */
public class JDK8054565WorkaroundBufferedOutputStream extends BufferedOutputStream {
	/**
	 * Set before super.close() runs, so a close that throws is still not repeated by a later call.
	 */
	private boolean closed;

	public JDK8054565WorkaroundBufferedOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		super.close();
	}
}
