package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the ORDER BY entries of a {@link SQLWizardModel} change.
 */
interface OrderByModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void orderByChanged(SQLWizardModelEvent e);
}
