package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventObject;

/**
 * A change of a {@link SQLWizardModel}.
 */
class SQLWizardModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param model the changed model (the event's source)
	 */
	SQLWizardModelEvent(SQLWizardModel model) {
		super(model);
	}

	/**
	 * @return the changed model
	 */
	SQLWizardModel getModel() {
		// The cast holds because the only constructor passes a SQLWizardModel as the source.
		return (SQLWizardModel) getSource();
	}
}
