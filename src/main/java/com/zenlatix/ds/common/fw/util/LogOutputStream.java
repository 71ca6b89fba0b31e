package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that hands each line written to it (without its line end) to
 * {@link #log(String)}, e.g. to pass the output of a process to a logger. Bytes are decoded with
 * the platform's default character set; a last line without a line end is logged on
 * {@link #flush()} or {@link #close()}.
 */
public abstract class LogOutputStream extends OutputStream {

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private boolean lastWasCR;

	/**
	 * Receives one line.
	 */
	protected abstract void log(String msg);

	@Override
	public void write(int b) throws IOException {
		// A '\n' right after '\r' is the rest of a CRLF and ends no second line, so "a\r\nb\n"
		// logs "a" and "b". "\n\n" logs two empty lines.
		if (b == '\n' && lastWasCR) {
			lastWasCR = false;
			return;
		}
		// Set before the branch, so every byte other than '\r' clears it.
		lastWasCR = b == '\r';
		if (b == '\n' || b == '\r') {
			logLine();
		} else {
			line.write(b);
		}
	}

	@Override
	public void flush() {
		// Only a pending partial line is logged, so flushing right after a line end logs nothing.
		if (line.size() > 0) {
			logLine();
		}
	}

	@Override
	public void close() {
		flush();
	}

	private void logLine() {
		// Decoded per whole line, so a multibyte character is never split.
		log(line.toString());
		line.reset();
	}
}
