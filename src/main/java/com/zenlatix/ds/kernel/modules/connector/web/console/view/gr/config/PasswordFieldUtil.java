package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.fw.util.Crypto;

/**
 * Password values of the global resource forms.
 */
public class PasswordFieldUtil {

	private PasswordFieldUtil() {
	}

	/**
	 * Returns the value to store for a submitted password: null for an empty one, the value itself
	 * when it is already the stored encrypted value (it decrypts), else its encrypted form.
	 */
	public static String getEncryptedPassword(String value) throws Exception {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			// Decrypting is only a test, and its result is dropped. A value that decrypts is taken
			// as already stored and kept as is.
			Crypto.decrypt(value);
			return value;
		} catch (Exception notEncrypted) {
			return Crypto.encrypt(value);
		}
	}
}
