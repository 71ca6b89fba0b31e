package com.zenlatix.ds.script.model;

/**
 * Thrown when a terminal component stands where it cannot end the flow (break or continue outside a loop, or a terminal other than return or throw at the end of a procedure).
 */
public class InvalidTerminatorException extends ScriptComponentException {
	private static final long serialVersionUID = 3966884182173983943L;

	/**
	 * @param c the terminal component
	 */
	public InvalidTerminatorException(TerminalComponent c) {
		// The message names no rule; the component itself shows which terminator is out of place.
		super(c, " invalid terminator");
	}
}
