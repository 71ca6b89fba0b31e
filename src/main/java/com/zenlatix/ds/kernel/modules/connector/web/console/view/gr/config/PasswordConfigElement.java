package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A password field. It shows the stored (encrypted) value, which
 * {@link PasswordFieldUtil#getEncryptedPassword(String)} leaves as it is when submitted unchanged.
 */
public class PasswordConfigElement extends TextConfigElement {

	@Override
	protected String getInputType() {
		// Only the input type differs. The value and maxlength are written as for a text field.
		return "password";
	}
}
