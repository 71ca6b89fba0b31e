/*
 * Models a terminal step that raises a user-defined exception carrying a message and an exit
 * status; it runs through RuntimeThrowException and is rendered to source text by
 * getImplementation(String).
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeThrowException;

/**
 * The <code>ThrowExceptionComponent</code> represents a
 * procedure that throws a user-defined exception.
 */
public class ThrowExceptionComponent
	extends TerminalComponent
	implements Identifiable
{
	private static final long serialVersionUID = -6070193917022463060L;
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_EXIT_STATUS = "exitStatus";

	public ThrowExceptionComponent() {
		super();
	}

	ThrowExceptionComponent(final Script script, final Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public String getMessage()
	{
		return getBaseAttributes().getString(KEY_MESSAGE);
	}

	public void setMessage(final String message)
	{
		getBaseAttributes().setString(KEY_MESSAGE, message);
	}

	/**
	 * Returns -1 when no exit status has been stored.
	 */
	public int getExitStatus()
	{
		return getBaseAttributes().getInt(KEY_EXIT_STATUS, -1);
	}

	public void setExitStatus(final int status)
	{
		getBaseAttributes().setInt(KEY_EXIT_STATUS, status);
	}

	public String getRuntimeClass()
	{
		return RuntimeThrowException.class.getName();
	}

	/**
	 * Always throws; the variant taking a message must be used instead.
	 */
	protected String getImplementation()
	{
		throw new IllegalStateException(
			"ThrowExceptionComponent#getImplementation cannot be called.");
	}

	/**
	 * The message is inserted verbatim, so it must already be a source expression such as a quoted
	 * literal; the exit status and the component ID follow as the second and third constructor
	 * arguments.
	 */
	protected String getImplementation(final String message)
	{
		return "throw new UserDefinedException(" + message + ", " +
			getExitStatus() + ", " + getID() + ")";
	}
}
