/*
 * Runs as a thread that drains an InputStream until end of stream, copies each chunk to an
 * optional OutputStream, and then closes both streams. The output must be given before start(),
 * either to the constructor or once through setOutputStream. Any exception during copying ends the
 * loop; its stack trace goes to the output if there is one, otherwise to standard error.
 */
package com.zenlatix.ds.common.fw.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Stream Reader.
 * InputStreamをバッファリングし、OutputStreamに出力する。<br>
 * OutoutStreamはオプション。指定されなかったときはInputStreamが閉じるまで読むだけ。
 */
public class InputStreamMonitor extends Thread {
	public static final int	DEFAULT_BUFFER_SIZE = 1024;

	private int				bufSize				= DEFAULT_BUFFER_SIZE;

	private final InputStream in;
	private OutputStream    out;

	public InputStreamMonitor(InputStream in) {
		this.in = in;
	}

	public InputStreamMonitor(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public int getBufferSize() {
		return bufSize;
	}

	public void setBufferSize(int v) {
		bufSize = v;
	}

	/**
	 * Streamを後から設定
	 * 
	 * @param out
	 *            設定するStream
	 * @throws IllegalStateException
	 *             すでにSetterで指定されたとき、動作中のとき
	 */
	public void setOutputStream(OutputStream out) {
		if (this.out != null) {
			throw new IllegalStateException("OutputStream cannot be set twice.");
		}
		if (isAlive()) {
			throw new IllegalStateException("Monitor is already running.");
		}
		this.out = out;
	}

	@Override
	public void run() {
		// The buffer size is read only here, so calling setBufferSize after start has no effect.
		byte[] buf = new byte[bufSize];
		try {
			int length = in.read(buf);
			while (length != -1) {
				if (out != null) {
					out.write(buf, 0, length);
					// A short read means the source had no more bytes ready, so the output is
					// flushed then; full chunks are left to buffer.
					if (length < buf.length) {
						out.flush();
					}
				}
				// Interruption is checked only between reads, after the current chunk has been
				// written.
				if (isInterrupted()) {
					break;
				}
				length = in.read(buf);
			}
		} catch (Exception e) {
			if (out != null) {
				e.printStackTrace(new PrintStream(out));
			}
			else {
				e.printStackTrace();
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		try {
			in.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
