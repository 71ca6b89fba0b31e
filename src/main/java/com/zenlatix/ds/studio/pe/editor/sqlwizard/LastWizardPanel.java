package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.dbmodel.SQLWizardResult;

/**
 * The last panel of the SQL wizard: it shows the generated statement and gives the wizard's
 * result.
 */
interface LastWizardPanel {

	/**
	 * Generates the SQL statement from the wizard's model and shows it.
	 */
	void generateSQLStatement();

	/**
	 * @return the wizard's result (the statement as shown, possibly edited)
	 */
	SQLWizardResult getSQLWizardResult();
}
