/*
 * Base model exception that can prefix its message with the bracketed name of the component at
 * fault.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.script.ScriptException;

public class ScriptModelException
	extends ScriptException
{
	private String component;
	private static final long serialVersionUID = -6331718281169792454L;

	public ScriptModelException(final String msg)
	{
		super(msg);
	}

	public ScriptModelException(final Throwable t)
	{
		super(t);
	}

	public ScriptModelException(final String msg, final Throwable t)
	{
		super(msg, t);
	}

	public void setCauseComponent(final String c)
	{
		this.component = c;
	}

	/**
	 * With cause component Sort1 and message bad key this returns [Sort1] bad key; with no
	 * component set, the plain message is returned unchanged.
	 */
	public String getMessage()
	{
		if (this.component == null)
			return super.getMessage();
		return new StringBuilder().append('[').append(this.component).append(']')
				.append(' ').append(super.getMessage()).toString();
	}
}
