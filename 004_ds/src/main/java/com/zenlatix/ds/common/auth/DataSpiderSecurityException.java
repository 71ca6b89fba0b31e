package com.zenlatix.ds.common.auth;

/**
 * Base of the checked exceptions raised when authentication or authorization fails.
 */
public class DataSpiderSecurityException extends Exception
{
	private static final long serialVersionUID = 33550591048036L;

	public DataSpiderSecurityException(String message)
	{
		super(message);
	}

	public DataSpiderSecurityException(Throwable cause)
	{
		super(cause);
	}

	public DataSpiderSecurityException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
