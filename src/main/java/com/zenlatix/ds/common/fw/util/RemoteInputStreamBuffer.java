package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of a {@link RemoteInputStream}: reads the wrapped stream in chunks over RMI.
 * @see RemoteInputStreamBufferImpl
 */
public interface RemoteInputStreamBuffer extends Remote {

	/**
	 * Reads up to len bytes.
	 * @param len the most bytes to read
	 * @return the bytes read (shorter than len if fewer were available), or null at end of stream
	 * @throws IOException on a read or RMI failure
	 */
	byte[] read(int len) throws IOException;

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	long skip(long n) throws IOException;

	/**
	 * @see java.io.InputStream#available()
	 */
	int available() throws IOException;

	/**
	 * Closes the wrapped stream and unexports this buffer.
	 * @see java.io.InputStream#close()
	 */
	void close() throws IOException;

	/**
	 * @see java.io.InputStream#mark(int)
	 */
	void mark(int readlimit) throws RemoteException;

	/**
	 * @see java.io.InputStream#reset()
	 */
	void reset() throws IOException;

	/**
	 * @see java.io.InputStream#markSupported()
	 */
	boolean markSupported() throws RemoteException;
}
