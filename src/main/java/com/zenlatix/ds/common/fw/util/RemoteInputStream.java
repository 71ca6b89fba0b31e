package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A serializable InputStream that reads, over RMI, a stream that stays on the machine where this
 * object was made. Hand it to a client (as an RMI result or serialized); the client reads it like
 * a local stream and must close it, which closes the wrapped stream.
 */
public class RemoteInputStream extends InputStream implements Serializable {

	private static final long serialVersionUID = -3507251512870546171L;

	private final RemoteInputStreamBuffer buffer;

	/**
	 * Exports a buffer over the stream.
	 * @param in the stream to read from remotely
	 * @throws RemoteException if the buffer cannot be exported
	 */
	public RemoteInputStream(InputStream in) throws RemoteException {
		RemoteInputStreamBufferImpl impl = new RemoteInputStreamBufferImpl(in);
		// Only the stub is kept, so serializing this object sends the remote reference, not the
		// wrapped stream.
		this.buffer = (RemoteInputStreamBuffer) UnicastRemoteObject.toStub(impl);
	}

	@Override
	public int read() throws IOException {
		// Each call is one RMI round trip. Bulk reads should use the array form.
		byte[] b = buffer.read(1);
		if (b == null || b.length == 0) {
			return -1;
		}
		// Masked to 0..255 so that byte 0xff is not taken for -1, end of stream.
		return b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// The same bounds rules as InputStream.read, checked locally before any remote call.
		if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		// A zero-length read returns 0 even at end of stream, as InputStream requires.
		if (len == 0) {
			return 0;
		}
		// May return fewer than len bytes. null means end of stream.
		byte[] data = buffer.read(len);
		if (data == null) {
			return -1;
		}
		System.arraycopy(data, 0, b, off, data.length);
		return data.length;
	}

	@Override
	public long skip(long n) throws IOException {
		return buffer.skip(n);
	}

	@Override
	public int available() throws IOException {
		return buffer.available();
	}

	@Override
	public void close() throws IOException {
		// Closes the wrapped stream and unexports the buffer. Later calls fail remotely.
		buffer.close();
	}

	/**
	 * Marks the remote stream; a failing RMI call leaves it unmarked, as {@link #reset()} then
	 * reports.
	 */
	@Override
	public void mark(int readlimit) {
		try {
			buffer.mark(readlimit);
		} catch (RemoteException e) {
			// InputStream.mark cannot fail; the later reset shows the failure
		}
	}

	@Override
	public void reset() throws IOException {
		buffer.reset();
	}

	/**
	 * @return whether the remote stream supports mark; false if it cannot be asked
	 */
	@Override
	public boolean markSupported() {
		try {
			return buffer.markSupported();
		} catch (RemoteException e) {
			return false;
		}
	}
}
