package com.zenlatix.ds.gui.comp;

/**
 * The texts of the standard dialog buttons, read once from this package's messages.
 */
public class SwingResources {

	/**
	 * Read once at class initialization, so a later locale change does not alter these texts. A
	 * missing key gives "!key!".
	 */
	public static final String OK_BUTTON_TEXT = Messages.getString("SwingResources.OK");

	public static final String CANCEL_BUTTON_TEXT = Messages.getString("SwingResources.Cancel");

	public static final String YES_BUTTON_TEXT = Messages.getString("SwingResources.Yes");

	public static final String NO_BUTTON_TEXT = Messages.getString("SwingResources.No");

	public static final String APPLY_BUTTON_TEXT = Messages.getString("SwingResources.Apply");

	private SwingResources() {
	}
}
