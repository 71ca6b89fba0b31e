package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

/**
 * A mail address and the password of its private key, for S/MIME signing and decryption.
 */
public interface AuthenticationContext {

	/** Returns the mail address. */
	public String getAddress();

	/** Returns the password of the address's private key. */
	public String getPassword();
}
