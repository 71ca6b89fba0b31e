package com.zenlatix.ds.gui.comp.icon;

import java.util.EventObject;

/**
 * Tells a ConnectionPointListener that the connection points of an icon moved.
 */
public class ConnectionPointEvent extends EventObject {

	/**
	 * @param source the icon that moved or changed its size
	 */
	public ConnectionPointEvent(JIcon source) {
		super(source);
	}

	public JIcon getJIcon() {
		// The cast cannot fail, since the constructor only takes a JIcon.
		return (JIcon) getSource();
	}
}
