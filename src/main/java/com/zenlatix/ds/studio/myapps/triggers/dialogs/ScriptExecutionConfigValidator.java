package com.zenlatix.ds.studio.myapps.triggers.dialogs;

/**
 * A further check of a trigger wizard's script execution page (e.g. that the script takes the
 * input the trigger hands it); the page enables Next and Finish only when every check passes.
 */
public interface ScriptExecutionConfigValidator {

	/**
	 * @param page the script execution page, with the current settings
	 * @return true if the settings pass the check
	 */
	boolean validate(ScriptExecutionConfigPage page);
}
