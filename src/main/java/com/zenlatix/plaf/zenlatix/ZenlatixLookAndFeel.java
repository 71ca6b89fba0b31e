/*
 * Extends Metal with the Zenlatix theme, maps four UI class keys to classes of this package by
 * name, and adds wizard size defaults.
 */
package com.zenlatix.plaf.zenlatix;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look and feel of the client: Metal with the Zenlatix theme, the Zenlatix component UIs and
 * the default wizard sizes.
 */
public class ZenlatixLookAndFeel extends MetalLookAndFeel {

	private static final String PACKAGE = "com.zenlatix.plaf.zenlatix.";

	/**
	 * The theme is set before Swing asks for the defaults, because Metal builds colours and fonts
	 * from the current theme; setCurrentTheme is static, so it is shared rather than per instance.
	 */
	public ZenlatixLookAndFeel() {
		setCurrentTheme(new ZenlatixTheme());
	}

	public String getName() {
		return "Zenlatix";
	}

	public String getID() {
		return "Zenlatix";
	}

	public String getDescription() {
		return "The Zenlatix look and feel, based on Metal.";
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		// Values are fully qualified class names; Swing loads each one and calls its static
		// createUI.
		table.putDefaults(new Object[] {
				"InternalFrameUI", PACKAGE + "ZenlatixInternalFrameUI",
				"ComboBoxUI", PACKAGE + "ZenlatixComboBoxUI",
				"RadioButtonMenuItemUI", PACKAGE + "ZenlatixRadioButtonMenuItemUI",
				"CheckBoxMenuItemUI", PACKAGE + "ZenlatixCheckBoxMenuItemUI",
		});
	}

	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		table.putDefaults(new Object[] {
				"Wizard.widthStandard", Integer.valueOf(500),
				"Wizard.widthWider", Integer.valueOf(620),
				"Wizard.widthWidest", Integer.valueOf(760),
				"Wizard.heightStandard", Integer.valueOf(420),
				"Wizard.heightHigher", Integer.valueOf(520),
				"Wizard.heightHighest", Integer.valueOf(620),
		});
	}
}
