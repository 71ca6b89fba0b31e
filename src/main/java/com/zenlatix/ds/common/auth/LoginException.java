package com.zenlatix.ds.common.auth;

/**
 * Raised when a login fails, e.g. for an invalid user and password pair.
 */
public class LoginException extends DataSpiderSecurityException
{
	private static final long serialVersionUID = 25399869796834L;

	public LoginException(String message)
	{
		super(message);
	}

	/**
	 * The message becomes cause.toString() when the cause is not null.
	 */
	public LoginException(Throwable cause)
	{
		super(cause);
	}
}
