/*
 * Listener interface with one callback for when a server connection is updated; the callback may
 * throw any exception.
 */
package com.zenlatix.ds.designer.service;

import java.util.EventListener;

public interface ServerServiceListener extends EventListener {
	public void connectionUpdated() throws Exception;
}
