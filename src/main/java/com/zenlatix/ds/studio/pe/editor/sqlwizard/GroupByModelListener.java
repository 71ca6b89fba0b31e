package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the GROUP BY columns of a {@link SQLWizardModel} change.
 */
interface GroupByModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void groupByChanged(SQLWizardModelEvent e);
}
