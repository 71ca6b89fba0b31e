package com.zenlatix.ds.studio.cp.applog;

/**
 * What the pages of the application logger wizards ask of their wizard.
 */
interface WizardController {

	/**
	 * Called when the user chose the kind of logger; the wizard goes on with that kind's
	 * settings page.
	 *
	 * @param model the chosen kind of logger
	 */
	void fireLoggerTypeSelected(LoggerModel model);

	/**
	 * Makes a button of the wizard's button panel the default button (pressed by Enter).
	 *
	 * @param buttonName the button's name in the button panel
	 */
	void setDefaultButtonByName(String buttonName);
}
