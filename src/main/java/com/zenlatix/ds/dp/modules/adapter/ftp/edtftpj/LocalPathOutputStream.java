/*
 * Writes bytes to a file through a FileManager, but asks FileManager for the underlying stream
 * only on the first write call. The constructor therefore only checks its arguments and, when the
 * file already exists, runs FTPWorkaround's write-permission check. writeStarted turns true only
 * after a write to the underlying stream returns. close releases that stream and clears it, so a
 * later write would request a new one.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.IOException;
import java.io.OutputStream;

class LocalPathOutputStream extends OutputStream {

	private final FileManager fm;
	private final String filePath;
	private boolean writeStarted = false;
	private OutputStream out = null;

	public LocalPathOutputStream(final FileManager fileManager, final String filePath) throws Exception {
		Assert.notNull(fileManager, "fileManager");
		Assert.notNull(filePath, "filePath");
		this.fm = fileManager;
		this.filePath = filePath;

		if (fileManager.exists(filePath))
			FTPWorkaround.checkWritePermission(fileManager, filePath);
	}

	public void write(int b) throws IOException {
		if (this.out == null)
			this.out = createOutputStream();
		this.out.write(b);
		this.writeStarted = true;
	}

	public void flush() throws IOException {
		if (this.out != null)
			this.out.flush();
	}

	public boolean isWritingStarted() throws IOException {
		return writeStarted;
	}

	public void write(byte[] b) throws IOException {
		if (this.out == null)
			this.out = createOutputStream();
		this.out.write(b);
		this.writeStarted = true;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (this.out == null)
			this.out = createOutputStream();
		this.out.write(b, off, len);
		this.writeStarted = true;
	}

	public void close() throws IOException {
		if (this.out != null) {
			this.out.close();
			this.out = null;
		}
	}

	/**
	 * Any failure from FileManager is wrapped in an IOException with the same message and the
	 * original as its cause, because OutputStream's write methods may only throw IOException.
	 */
	private OutputStream createOutputStream() throws IOException {
		try {
			return fm.getOutputStream(filePath, false, null);
		} catch (Exception e) {
			IOException ioe = new IOException(e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
	}

}
