/*
 * A digested-password holder that also carries a passphrase. Both strings are stored as given and
 * never changed.
 */
package com.zenlatix.ds.common.auth;

public class DSRootPassword extends DSPassword
{
	private final String passphrase;

	public DSRootPassword(String digestedPassword, String passphrase)
	{
		super(digestedPassword);
		this.passphrase = passphrase;
	}
	public String getPassphrase()
	{
		return this.passphrase;
	}
}
