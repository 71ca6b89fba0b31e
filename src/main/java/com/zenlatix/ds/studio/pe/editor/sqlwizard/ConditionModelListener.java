package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the conditions of a {@link SQLWizardModel} change.
 */
interface ConditionModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void conditionChanged(SQLWizardModelEvent e);
}
