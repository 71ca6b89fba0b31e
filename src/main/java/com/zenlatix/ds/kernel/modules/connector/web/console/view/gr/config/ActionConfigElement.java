package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A button that runs a module action (for example the connection test).
 */
public class ActionConfigElement extends WebConfigElement {
	private int buttonType;

	/** Returns the button type of the module's action constraint. */
	public int getButtonType() { return buttonType; }
	/** Sets the button type. */
	public void setButtonType(int buttonType) { this.buttonType = buttonType; }

	/**
	 * Only the label is written as the button text, never the field's value. The click behavior
	 * comes from the event handler in commonAttributes.
	 */
	@Override
	public String getHtml() {
		return "<input type=\"button\"" + commonAttributes() + " value=\"" + escape(getLabel()) + "\"/>";
	}
}
