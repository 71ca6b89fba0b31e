package com.zenlatix.ds.gui.comp.selection;

import java.util.EventListener;

/**
 * Receives the selections made through the SelectionService.
 */
public interface SelectionListener extends EventListener {

	/**
	 * Called when something is selected.
	 */
	void selected(Selection selection);

	/**
	 * Called when a selection is activated (opened), after selected.
	 */
	void activated(Selection selection);
}
