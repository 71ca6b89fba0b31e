package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A one-line text field.
 */
public class TextConfigElement extends WebConfigElement {
	private int length;

	/** Returns the maximum length (0: no limit). */
	public int getLength() { return length; }
	/** Sets the maximum length. */
	public void setLength(int length) { this.length = length; }

	@Override
	public String getHtml() {
		// Subclasses change only getInputType. Maxlength appears only for a positive length, and a
		// null value renders as empty.
		return "<input type=\"" + getInputType() + "\"" + commonAttributes() + " value=\"" + escape(getValue()) + "\""
				+ (length > 0 ? " maxlength=\"" + length + "\"" : "") + "/>";
	}

	/**
	 * Returns the input type, "text".
	 */
	protected String getInputType() {
		return "text";
	}
}
