package com.zenlatix.ds.gui.comp;

import java.util.EventListener;

/**
 * Receives the button pushes of a TablePane, after the table model was changed.
 */
public interface TablePaneListener extends EventListener {

	/**
	 * Called for the up button; the event carries the row the button acted on.
	 */
	void upButtonPushed(TablePaneEvent event);

	void downButtonPushed(TablePaneEvent event);

	void addButtonPushed(TablePaneEvent event);

	void deleteButtonPushed(TablePaneEvent event);
}
