package com.zenlatix.ds.common.auth;

import java.security.GeneralSecurityException;

/**
 * Base of the checked exceptions raised when authentication or authorization fails.
 */
public class DataSpiderSecurityException extends GeneralSecurityException
{
	private static final long serialVersionUID = 33550591048036L;

	/**
	 * Checked, as a GeneralSecurityException, so callers must catch or declare it.
	 */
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
