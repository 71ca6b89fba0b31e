package com.zenlatix.ds.gui.comp.dialog;

import java.util.EventListener;

/**
 * Told by an XDialog that it is being disposed.
 */
public interface DisposeListener extends EventListener {

	/**
	 * Called when the dialog is disposed, before its window is released.
	 */
	void disposing();
}
