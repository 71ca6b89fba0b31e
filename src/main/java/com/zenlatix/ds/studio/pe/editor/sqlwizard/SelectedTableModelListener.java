package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the selected tables of a {@link SQLWizardModel} change.
 */
interface SelectedTableModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void selectedTableChanged(SQLWizardModelEvent e);
}
