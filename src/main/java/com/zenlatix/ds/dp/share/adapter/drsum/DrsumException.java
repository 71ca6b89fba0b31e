/*
 * Checked exception for DrSum adapter errors, carrying a message and an optional cause.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DrsumException extends Exception
{

	public DrsumException(String message)
	{
		super(message);
	}

	public DrsumException(Exception e, String message)
	{
		super(message, e);
	}

}
