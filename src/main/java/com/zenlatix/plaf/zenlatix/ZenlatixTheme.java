package com.zenlatix.plaf.zenlatix;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Metal theme of the Zenlatix look and feel: the Ocean colours with one plain 12 point font for
 * every text, Meiryo where it is installed, otherwise the logical Dialog font.
 */
public class ZenlatixTheme extends OceanTheme {

	private static final String PREFERRED_FONT = "Meiryo";

	private final FontUIResource font0;

	public ZenlatixTheme() {
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		// The family name must match exactly; Dialog is a logical font that every JRE maps, so the
		// fallback always resolves.
		String name = Arrays.asList(families).contains(PREFERRED_FONT) ? PREFERRED_FONT : Font.DIALOG;
		// FontUIResource marks the font as set by the look and feel, so a later theme change can
		// replace it.
		font0 = new FontUIResource(name, Font.PLAIN, 12);
	}

	public String getName() {
		return "Zenlatix";
	}

	/**
	 * @return the font of every text of the theme
	 */
	public FontUIResource getFont0() {
		return font0;
	}

	public FontUIResource getControlTextFont() {
		return font0;
	}

	public FontUIResource getMenuTextFont() {
		return font0;
	}

	public FontUIResource getSystemTextFont() {
		return font0;
	}

	public FontUIResource getUserTextFont() {
		return font0;
	}

	public FontUIResource getWindowTitleFont() {
		return font0;
	}

	public FontUIResource getSubTextFont() {
		return font0;
	}
}
