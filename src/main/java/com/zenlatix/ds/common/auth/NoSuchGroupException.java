package com.zenlatix.ds.common.auth;

/**
 * Raised when a group name is not registered.
 */
public class NoSuchGroupException extends DataSpiderSecurityException
{
	private static final long serialVersionUID = 3774147712281L;

	/**
	 * Carries only a message, with no cause.
	 */
	public NoSuchGroupException(String message)
	{
		super(message);
	}
}
