package com.zenlatix.ds.client.common;

import java.util.EventObject;

/**
 * Tells a StatusChangeListener that the status of its source has changed.
 */
public class StatusChangeEvent extends EventObject {

	private final Status status;

	/**
	 * @param source the object whose status changed
	 * @param status the new status
	 */
	public StatusChangeEvent(Object source, Status status) {
		// EventObject rejects a null source. The status is stored as given.
		super(source);
		this.status = status;
	}

	/**
	 * @return the new status
	 */
	public Status getStatus() {
		return status;
	}
}
