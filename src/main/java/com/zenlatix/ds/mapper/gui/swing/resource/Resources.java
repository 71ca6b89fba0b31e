package com.zenlatix.ds.mapper.gui.swing.resource;

import com.zenlatix.ds.gui.comp.GUIIcons;

import javax.swing.Icon;

/**
 * The icons of the mapper's Swing panels: the warning and error marks of message titles.
 */
public final class Resources {

	/** The warning mark. */
	public static final Icon WARN_ICON = GUIIcons.getWarningIcon();

	/** The error mark. */
	public static final Icon ERROR_ICON = GUIIcons.getErrorIcon();

	/**
	 * Holds constants only; the icons are fetched once, when the class loads, and shared by all
	 * users.
	 */
	private Resources() {
	}
}
