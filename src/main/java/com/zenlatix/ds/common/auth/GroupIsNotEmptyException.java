package com.zenlatix.ds.common.auth;

/**
 * Raised when a group still having members is to be removed.
 */
public class GroupIsNotEmptyException extends DataSpiderSecurityException
{
	private static final long serialVersionUID = 29945655819076L;

	/**
	 * Takes only a message. No cause can be attached.
	 */
	public GroupIsNotEmptyException(String message)
	{
		super(message);
	}
}
