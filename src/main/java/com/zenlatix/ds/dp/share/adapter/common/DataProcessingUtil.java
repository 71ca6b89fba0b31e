package com.zenlatix.ds.dp.share.adapter.common;

/**
 * Helpers for the adapters' operations.
 */
public class DataProcessingUtil {

	private DataProcessingUtil() {
	}

	/**
	 * Throws InterruptedException when the current thread was interrupted (the script was
	 * stopped), so long loops can end between rows. Clears the interrupt flag.
	 */
	public static void checkInterrupted() throws InterruptedException {
		// Thread.interrupted clears the flag, so a caller that swallows the exception loses the
		// stop request.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
