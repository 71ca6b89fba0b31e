/*
 * Immutable holder for an already digested password, kept exactly as passed, with no digesting or
 * null check.
 */
package com.zenlatix.ds.common.auth;

public class DSPassword
{
	/**
	 * ダイジェスト化されたパスワード
	 */
	private final String digestedPassword;

	public DSPassword(String digestedPassword)
	{
		this.digestedPassword = digestedPassword;
	}

	public String getDigestedPassword()
	{
		return this.digestedPassword;
	}
}
