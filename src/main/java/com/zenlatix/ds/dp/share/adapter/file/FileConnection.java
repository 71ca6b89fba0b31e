package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One file of the server's file system that an operation reads or writes, through the file
 * manager of the operation's user. Remembers the streams it opened so they can be closed with
 * the connection.
 */
public class FileConnection {

	private final String filePath;
	private final OperationContext context;
	private InputStream in;
	/**
	 * Each field holds only the last stream opened in its direction; an earlier one is dropped
	 * without being closed.
	 */
	private OutputStream out;

	/**
	 * @param filePath the path of the file, absolute or relative to the user's current directory
	 * @param context the context of the operation
	 */
	public FileConnection(String filePath, OperationContext context) {
		this.filePath = filePath;
		this.context = context;
	}

	/**
	 * Returns the path of the file as given.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns the file manager of the operation's user.
	 */
	public FileManager getFileManager() throws Exception {
		return context.getProxy(FileManager.class);
	}

	/**
	 * Opens the file for reading.
	 *
	 * @throws FileNotFoundException when the file does not exist
	 * @throws FileIsDirectoryException when the path is a directory
	 */
	public InputStream getInputStream() throws Exception {
		FileManager fm = getFileManager();
		// Existence is tested before the directory check, so a missing path reports
		// FileNotFoundException and never FileIsDirectoryException.
		if (!fm.exists(filePath)) {
			throw new FileNotFoundException(Messages.getString("file.not.found", filePath));
		}
		if (fm.isDirectory(filePath)) {
			throw new FileIsDirectoryException(filePath);
		}
		in = fm.getInputStream(filePath);
		return in;
	}

	/**
	 * Opens the file for writing, creating it when it does not exist.
	 *
	 * @param append true to add to the end of the file, false to replace its content
	 */
	public OutputStream getOutputStream(boolean append) throws Exception {
		// Unlike getInputStream, there is no existence or directory check before opening.
		out = getFileManager().getOutputStream(filePath, append, null);
		return out;
	}

	/**
	 * Closes the stream last opened by {@link #getInputStream()}, if any.
	 */
	public void closeInputStream() throws IOException {
		// The field is cleared before closing, so a second call is a no-op even when the first
		// close threw.
		InputStream stream = in;
		in = null;
		if (stream != null) {
			stream.close();
		}
	}

	/**
	 * Closes the streams this connection opened.
	 */
	public void close() throws IOException {
		try {
			closeInputStream();
		} finally {
			// In finally so the output stream is closed even when closing the input stream throws.
			// If both throw, the output's exception replaces the input's.
			OutputStream stream = out;
			out = null;
			if (stream != null) {
				stream.close();
			}
		}
	}
}
