package com.zenlatix.ds.studio.cp.db.wizard;

/**
 * The last page of the connection settings wizard: finishing the wizard hands the page's
 * settings to the wizard.
 */
interface WizardLastPage {

	/**
	 * Called when the wizard is finished; puts the page's settings into the wizard.
	 */
	void completed();
}
