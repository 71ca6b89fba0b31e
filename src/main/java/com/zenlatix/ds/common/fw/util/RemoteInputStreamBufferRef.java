package com.zenlatix.ds.common.fw.util;

/**
 * Holds every exported {@link RemoteInputStreamBufferImpl} until it is closed, so that a buffer
 * whose stub was handed out outside RMI (and so has no distributed GC lease) is not collected.
 */
final class RemoteInputStreamBufferRef {

	private static final ObjectReference<RemoteInputStreamBufferImpl> ref = new ObjectReference<RemoteInputStreamBufferImpl>();

	private RemoteInputStreamBufferRef() {
	}

	/**
	 * Keeps the buffer.
	 * @param buffer an exported buffer
	 * @return the key to release it with
	 */
	static KeyObject exported(RemoteInputStreamBufferImpl buffer) {
		// Exports and closes can run on different threads, so all access to ref is locked on it.
		synchronized (ref) {
			return ref.add(buffer);
		}
	}

	/**
	 * Releases the buffer kept under the key.
	 * @param key the key from {@link #exported(RemoteInputStreamBufferImpl)}
	 */
	static void unexported(KeyObject key) {
		synchronized (ref) {
			// Until this runs, the buffer stays reachable and exported.
			ref.remove(key);
		}
	}
}
