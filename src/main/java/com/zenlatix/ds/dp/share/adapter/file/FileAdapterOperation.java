package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the operations that read or write one file: gives the file's streams through its
 * {@link FileConnection} and closes them in {@link #destroy()}.
 */
public abstract class FileAdapterOperation implements Operation {

	private final FileConnection connection;
	private final OperationContext context;

	protected FileAdapterOperation(FileConnection connection, OperationContext context) {
		this.connection = connection;
		this.context = context;
	}

	protected FileConnection getFileConnection() {
		return connection;
	}

	protected OperationContext getContext() {
		return context;
	}

	/**
	 * Returns the path of the file.
	 */
	protected String getFilePath() {
		// The path comes back as given, not resolved against the user's current directory.
		return connection.getFilePath();
	}

	/**
	 * Opens the file for reading; a missing file gives FileNotFoundException.
	 */
	protected InputStream getInputStream() throws Exception {
		return connection.getInputStream();
	}

	/**
	 * Opens the file for writing, replacing its content.
	 */
	protected OutputStream getOutputStream() throws Exception {
		return connection.getOutputStream(false);
	}

	/**
	 * Opens the file for writing.
	 *
	 * @param append true to add to the end of the file
	 */
	protected OutputStream getOutputStream(boolean append) throws Exception {
		return connection.getOutputStream(append);
	}

	/**
	 * Closes the streams still open.
	 */
	public void destroy() throws Exception {
		// The connection keeps only the last stream opened in each direction, so a stream replaced
		// by a later open call is not closed here.
		connection.close();
	}
}
