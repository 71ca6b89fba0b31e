package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Action that opens the directory (Active Directory) setting wizard: it carries the item value
 * currently set, the default item value, and the icon file of the wizard.
 */
public class ActiveDirectoryConstraint extends ActionConstraint {

	/**
	 * Keep this unchanged so that serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This field and the two below are null until their setters run. There are no defaults.
	 */
	private String settingItemValue;

	private String defaultItemValue;

	private String wizardIconFileName;

	/**
	 * Returns the item value currently set.
	 */
	public String getSettingItemValue() {
		return settingItemValue;
	}

	/**
	 * Sets the item value currently set.
	 */
	public void setSettingItemValue(String settingItemValue) {
		// Stored as given, with no check against the default item value.
		this.settingItemValue = settingItemValue;
	}

	/**
	 * Returns the default item value.
	 */
	public String getDefaultItemValue() {
		return defaultItemValue;
	}

	/**
	 * Sets the default item value.
	 */
	public void setDefaultItemValue(String defaultItemValue) {
		this.defaultItemValue = defaultItemValue;
	}

	/**
	 * Returns the file name of the wizard's icon.
	 */
	public String getWizardIconFileName() {
		return wizardIconFileName;
	}

	/**
	 * Sets the file name of the wizard's icon.
	 */
	public void setWizardIconFileName(String wizardIconFileName) {
		// Only the file name is kept here. It is not resolved or checked.
		this.wizardIconFileName = wizardIconFileName;
	}

}
