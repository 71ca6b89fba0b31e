/*
 * Editable combo box prefilled with twelve date patterns built from $-prefixed tokens, with two-
 * or four-digit years, year-first or month-first order, and with or without separators and a time
 * part.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import javax.swing.JComboBox;

public class DateFormatField extends JComboBox {

	private static final String[] DEFAULT_DATE_FORMAT = new String[] {
			"$yy$MM$dd", "$yyyy$MM$dd", "$MM$dd$yy", "$MM$dd$yyyy", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"$yy/$MM/$dd", "$yyyy/$MM/$dd", "$MM/$dd/$yy", "$MM/$dd/$yyyy", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"$yy/$MM/$dd $HH:$mm:$ss", "$yyyy/$MM/$dd $HH:$mm:$ss", //$NON-NLS-1$ //$NON-NLS-2$
			"$MM/$dd/$yy $HH:$mm:$ss", "$MM/$dd/$yyyy $HH:$mm:$ss" };//$NON-NLS-1$ //$NON-NLS-2$

	public DateFormatField() {
		super();

		for (String pattern : DEFAULT_DATE_FORMAT) {
			this.addItem(pattern);
		}
		this.setEditable(true);
	}

	/**
	 * Returns a copy, so a caller changing the array cannot alter the defaults that new fields are
	 * filled from.
	 */
	public static final String[] dateFormats() {
		return DEFAULT_DATE_FORMAT.clone();
	}
}
