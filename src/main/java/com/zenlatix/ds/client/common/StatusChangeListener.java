package com.zenlatix.ds.client.common;

import java.util.EventListener;

/**
 * Receives status changes of a StatusChangeable.
 */
public interface StatusChangeListener extends EventListener {

	/**
	 * Called after the status of the source has changed.
	 */
	void statusChanged(StatusChangeEvent event);
}
