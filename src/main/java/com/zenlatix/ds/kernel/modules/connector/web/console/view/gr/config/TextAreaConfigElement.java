package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A multi-line text field.
 */
public class TextAreaConfigElement extends WebConfigElement {
	private int length;
	private int rows = 5;

	/** Returns the maximum length (0: no limit). */
	public int getLength() { return length; }
	/** Sets the maximum length. */
	public void setLength(int length) { this.length = length; }
	/** Returns the number of rows. */
	public int getRows() { return rows; }
	/** Sets the number of rows. */
	public void setRows(int rows) { this.rows = rows; }

	@Override
	public String getHtml() {
		// The column count is fixed at 60. Maxlength is written only for a positive length, so 0
		// or less means no limit. A null value gives an empty area.
		return "<textarea" + commonAttributes() + " rows=\"" + rows + "\" cols=\"60\""
				+ (length > 0 ? " maxlength=\"" + length + "\"" : "") + ">" + escape(getValue()) + "</textarea>";
	}
}
