package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the sort order of an {@link OrderBy} changes.
 */
interface OrderByListener extends EventListener {

	/**
	 * Called after the sort order changed.
	 */
	void sortOrderChanged();
}
