/*
 * Stand-in for com.jidesoft.wizard.WizardStyle of JIDE's commercial Dialogs product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.wizard;

/**
 * The look of the wizards created after it is set. The stand-in wizard has one look, the Java
 * style; the value is kept for callers that read it back.
 */
public class WizardStyle {

	/** Java look and feel style wizard. */
	public static final int JAVA_STYLE = 0;
	/** Wizard 97 style. */
	public static final int WIZARD97_STYLE = 1;
	/** Mac OS X style. */
	public static final int MACOSX_STYLE = 2;

	private static int style = JAVA_STYLE;

	private WizardStyle() {
	}

	public static void setStyle(int newStyle) {
		style = newStyle;
	}

	public static int getStyle() {
		return style;
	}
}
