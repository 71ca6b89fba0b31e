/*
 * Stand-in for the AppFabric SDK (com.persistent.appfabric), which no Maven registry serves: the
 * exception of a failed service bus request; its message carries the HTTP status (e.g. "404").
 */
package com.persistent.appfabric.common;

/**
 * A service bus request failed.
 */
public class AppFabricException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppFabricException(String message) {
		super(message);
	}
}
