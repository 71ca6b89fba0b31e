package com.zenlatix.ds.studio.pe;

import java.util.EventListener;

/**
 * Is told before and after the value of a property changes.
 */
public interface PropertyValueListener extends EventListener {

	/**
	 * Called before the value changes.
	 *
	 * @param oldValue the current value
	 * @param newValue the value about to be set
	 */
	void valueUpdating(Object oldValue, Object newValue);

	/**
	 * Called after the value changed.
	 *
	 * @param oldValue the former value
	 * @param newValue the new value
	 */
	void valueUpdated(Object oldValue, Object newValue);
}
