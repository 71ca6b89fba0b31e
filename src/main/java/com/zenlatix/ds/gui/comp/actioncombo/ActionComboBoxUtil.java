package com.zenlatix.ds.gui.comp.actioncombo;

import javax.swing.Action;

/**
 * Helpers for the actions of an ActionComboBox.
 */
public class ActionComboBoxUtil {

	/** The Action value key naming the group an action is shown in. */
	public static final String GROUP = "ActionComboBoxUtil.group";

	private ActionComboBoxUtil() {
	}

	/**
	 * @return the group of the action, or null for the default group
	 */
	public static String getGroup(Action action) {
		// Throws ClassCastException if a value that is not a String was stored under GROUP.
		return (String) action.getValue(GROUP);
	}
}
