package com.zenlatix.ds.client.common;

/**
 * An object that holds listeners or other resources and releases them when disposed.
 */
public interface Disposable {

	/**
	 * Releases the listeners and resources this object holds.
	 */
	void dispose() throws Exception;
}
