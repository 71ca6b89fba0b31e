package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A serializable OutputStream that writes, over RMI, to a stream that stays on the machine where
 * this object was made. The client must close it, which closes the wrapped stream.
 */
public class RemoteOutputStream extends OutputStream implements Serializable {

	private static final long serialVersionUID = 6124590785631220987L;

	/**
	 * Keeps each exported buffer until it is closed (see {@link RemoteInputStreamBufferRef}).
	 */
	private static final ObjectReference<BufferImpl> buffers = new ObjectReference<BufferImpl>();

	private final Buffer buffer;

	/**
	 * Exports a buffer over the stream.
	 * @param out the stream to write to remotely
	 * @throws RemoteException if the buffer cannot be exported
	 */
	public RemoteOutputStream(OutputStream out) throws RemoteException {
		// Only the stub is kept, so serializing sends the remote reference, not the wrapped
		// stream.
		this.buffer = (Buffer) UnicastRemoteObject.toStub(new BufferImpl(out));
	}

	@Override
	public void write(int b) throws IOException {
		// One RMI round trip per byte.
		buffer.write(new byte[] {(byte) b});
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		// Zero-length writes make no remote call.
		if (len == 0) {
			return;
		}
		// Only the len bytes in range are copied and sent, not the whole array.
		byte[] data = new byte[len];
		System.arraycopy(b, off, data, 0, len);
		buffer.write(data);
	}

	@Override
	public void flush() throws IOException {
		buffer.flush();
	}

	@Override
	public void close() throws IOException {
		buffer.close();
	}

	/**
	 * The server side of a RemoteOutputStream.
	 */
	public interface Buffer extends Remote {

		/**
		 * Writes all the bytes.
		 */
		void write(byte[] data) throws IOException;

		/**
		 * Flushes the wrapped stream.
		 */
		void flush() throws IOException;

		/**
		 * Closes the wrapped stream and unexports this buffer.
		 */
		void close() throws IOException;
	}

	/**
	 * Exported buffer over the wrapped stream.
	 */
	private static class BufferImpl extends UnicastRemoteObject implements Buffer {

		private static final long serialVersionUID = -1386275402170543318L;

		private OutputStream out;

		private final KeyObject key;

		BufferImpl(OutputStream out) throws RemoteException {
			super(RMIPortConfiguration.getRMIPort());
			if (out == null) {
				throw new IllegalArgumentException("OutputStream cannot be null.");
			}
			this.out = out;
			synchronized (buffers) {
				// Registered so the buffer stays reachable until close, even if its stub was
				// handed out outside RMI and has no DGC lease.
				this.key = buffers.add(this);
			}
		}

		/**
		 * A null out marks the buffer as closed.
		 */
		private void ensureOpen() throws IOException {
			if (out == null) {
				throw new IOException("RemoteOutputStream already closed");
			}
		}

		public void write(byte[] data) throws IOException {
			ensureOpen();
			out.write(data);
		}

		public void flush() throws IOException {
			ensureOpen();
			out.flush();
		}

		public void close() throws IOException {
			// A second close does nothing.
			if (out != null) {
				try {
					out.close();
				} finally {
					// This runs even if out.close throws, so the buffer is marked closed, released
					// and unexported either way, and a failed close cannot be retried.
					out = null;
					synchronized (buffers) {
						buffers.remove(this.key);
					}
					UnicastRemoteObject.unexportObject(this, false);
				}
			}
		}
	}
}
