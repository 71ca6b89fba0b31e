package com.zenlatix.ds.studio.cp.server;

import java.util.EventObject;

/**
 * The server manager's notice that the server is about to reboot or shut down.
 */
class DSServerStateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * What happens to the server.
	 */
	enum Type {
		/** the server restarts */
		REBOOT,
		/** the server stops */
		SHUTDOWN
	}

	private final Type type;

	/**
	 * @param source the server manager
	 * @param type   what happens to the server
	 */
	DSServerStateEvent(Object source, Type type) {
		// EventObject throws IllegalArgumentException for a null source, so every event carries
		// its server manager as source.
		super(source);
		this.type = type;
	}

	/**
	 * @return what happens to the server
	 */
	Type getType() {
		return type;
	}
}
