package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the selected columns of a {@link SQLWizardModel} (or their values or aliases) change.
 */
interface SelectedColumnModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void selectedColumnChanged(SQLWizardModelEvent e);
}
