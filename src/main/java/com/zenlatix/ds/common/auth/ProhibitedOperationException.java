/*
 * Security exception whose text comes from Messages. It uses key prohibited.operation with the
 * operation, or prohibited.file.operation with the file and then the operation.
 */
package com.zenlatix.ds.common.auth;

public class ProhibitedOperationException extends DataSpiderSecurityException
{

	private static final long serialVersionUID = -6762851699779900730L;
	public ProhibitedOperationException(String operation)
	{
		super(Messages.getString("prohibited.operation", operation));
	}
	public ProhibitedOperationException(String file, String operation)
	{
		super(Messages.getString(
				"prohibited.file.operation", file, operation));
	}
}
