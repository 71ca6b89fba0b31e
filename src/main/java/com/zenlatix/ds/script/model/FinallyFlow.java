package com.zenlatix.ds.script.model;

/**
 * The flow to the first component of a finally block; its source must be a {@link TryCatchFinallyComponent}.
 */
public class FinallyFlow extends ControlFlow {
	private static final long serialVersionUID = 991465096863906462L;

	FinallyFlow() {
	}

	FinallyFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Runs after the generic ControlFlow checks. Only a try-catch-finally may start a finally
	 * block.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof TryCatchFinallyComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
