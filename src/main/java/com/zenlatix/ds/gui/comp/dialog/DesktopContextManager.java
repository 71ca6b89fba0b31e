package com.zenlatix.ds.gui.comp.dialog;

import javax.swing.JDesktopPane;

/**
 * Holds the desktop pane of the main window, in which dialogs open as internal frames.
 */
public class DesktopContextManager {

	private static JDesktopPane desktop;

	private DesktopContextManager() {
	}

	/**
	 * @return the desktop pane, or null if none was set
	 */
	public static synchronized JDesktopPane getDesktop() {
		return desktop;
	}

	/**
	 * null is accepted and clears the desktop; reads and writes both lock on this class.
	 */
	public static synchronized void setDesktop(JDesktopPane desktopPane) {
		desktop = desktopPane;
	}
}
