/*
 * Stand-in for com.jidesoft.combobox.ColorChooserPanel of JIDE's commercial Grids product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.Color;

/**
 * The colour palette of a {@link ColorComboBox}: colours with their names, laid out in rows and
 * columns, optionally with "more colours" and "default colour" choices.
 */
public class ColorChooserPanel extends PopupPanel {

	private static final long serialVersionUID = 1L;

	private final Color[] colors;
	private final String[] names;
	private final int rows;
	private final int columns;
	private final boolean allowMoreColors;
	private final boolean allowDefaultColor;

	public ColorChooserPanel(Color[] colors, String[] names, boolean allowMoreColors, boolean allowDefaultColor) {
		this(colors, names, 0, 0, allowMoreColors, allowDefaultColor);
	}

	public ColorChooserPanel(Color[] colors, String[] names, int rows, int columns, boolean allowMoreColors,
			boolean allowDefaultColor) {
		this.colors = colors.clone();
		this.names = names.clone();
		this.rows = rows;
		this.columns = columns;
		this.allowMoreColors = allowMoreColors;
		this.allowDefaultColor = allowDefaultColor;
	}

	public Color[] getColors() {
		return colors.clone();
	}

	/**
	 * @return the name of the colour, or null when the palette does not hold it
	 */
	public String getColorName(Color color) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i].equals(color)) {
				return i < names.length ? names[i] : null;
			}
		}
		return null;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public boolean isAllowMoreColors() {
		return allowMoreColors;
	}

	public boolean isAllowDefaultColor() {
		return allowDefaultColor;
	}
}
