/*
 * Callback with no arguments, used to signal that a state has changed.
 */
package com.zenlatix.ds.script.project;

public interface StateChangeListener {

	public void stateChanged();
}
