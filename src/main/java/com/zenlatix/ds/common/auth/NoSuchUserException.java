package com.zenlatix.ds.common.auth;

/**
 * Raised when a user name is not registered.
 */
public class NoSuchUserException extends DataSpiderSecurityException
{
	private static final long serialVersionUID = 29950692290033L;

	/**
	 * Carries only a message, with no cause.
	 */
	public NoSuchUserException(String message)
	{
		super(message);
	}
}
