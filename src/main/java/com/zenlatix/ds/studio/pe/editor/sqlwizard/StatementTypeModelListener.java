package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told when the statement type of a {@link SQLWizardModel} changes.
 */
interface StatementTypeModelListener extends EventListener {

	/**
	 * @param e the event naming the model
	 */
	void statementTypeChanged(SQLWizardModelEvent e);
}
