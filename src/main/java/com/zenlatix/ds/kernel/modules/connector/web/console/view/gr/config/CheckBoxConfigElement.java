package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A check box; its value is "true" or "false". A hidden field sends "false" when it is unchecked.
 */
public class CheckBoxConfigElement extends WebConfigElement {

	@Override
	public String getHtml() {
		// The box is checked only when the value equals "true" ignoring case. Any other value,
		// null included, shows unchecked.
		return "<input type=\"hidden\" name=\"" + escape(getName()) + "\" value=\"false\"/>"
				+ "<input type=\"checkbox\"" + commonAttributes() + " value=\"true\""
				+ ("true".equalsIgnoreCase(getValue()) ? " checked=\"checked\"" : "") + "/>";
	}
}
