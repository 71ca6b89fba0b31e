package com.zenlatix.ds.common.auth;

/**
 * Raised when an operation needs a logged-in session and there is none.
 */
public class LoginIsRequiredException extends DataSpiderSecurityException
{
	private static final long serialVersionUID = 9162804950222L;

	/**
	 * Takes only a message. No cause can be attached.
	 */
	public LoginIsRequiredException(String message)
	{
		super(message);
	}
}
