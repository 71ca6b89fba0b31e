package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the value of a {@link SelectedColumn} changes.
 */
interface SelectedColumnListener extends EventListener {

	/**
	 * Called after the value changed.
	 */
	void valueChanged();
}
