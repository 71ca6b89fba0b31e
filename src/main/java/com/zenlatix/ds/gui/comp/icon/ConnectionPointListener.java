package com.zenlatix.ds.gui.comp.icon;

import java.util.EventListener;

/**
 * Receives the moves of an icon's connection points, so the links attached to it follow.
 */
public interface ConnectionPointListener extends EventListener {

	/**
	 * Called whenever the icon moves or is resized.
	 */
	void connectionPointMoved(ConnectionPointEvent event);
}
