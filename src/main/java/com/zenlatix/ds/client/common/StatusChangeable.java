package com.zenlatix.ds.client.common;

/**
 * An object with a status that notifies listeners when the status changes.
 */
public interface StatusChangeable {

	/**
	 * @return the current status
	 */
	Status getStatus();

	/**
	 * After each change, listeners get a StatusChangeEvent that carries the new status.
	 */
	void addStatusChangeListener(StatusChangeListener listener);

	void removeStatusChangeListener(StatusChangeListener listener);
}
