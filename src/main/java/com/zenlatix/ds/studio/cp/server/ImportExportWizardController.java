package com.zenlatix.ds.studio.cp.server;

/**
 * What the pages of the import and export wizards ask of their wizard.
 */
interface ImportExportWizardController {

	/**
	 * Makes a button of the wizard's button panel the default button (pressed by Enter).
	 *
	 * @param buttonName the button's name in the button panel (e.g. the "next" button)
	 */
	void setDefaultButtonByName(String buttonName);
}
