package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the alias of a {@link Table} changes.
 */
interface TableListener extends EventListener {

	/**
	 * Called after the alias changed.
	 */
	void tableAliasChanged();
}
