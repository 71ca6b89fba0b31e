package com.zenlatix.ds.script.model;

/**
 * The flow to the first component of a try block; its source must be a {@link TryCatchFinallyComponent}.
 */
public class TryFlow extends ControlFlow {
	private static final long serialVersionUID = 1793117395302135257L;

	TryFlow() {
	}

	TryFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Only the source type is checked, and the target may be any process component. Any other
	 * source raises InvalidRelationException.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof TryCatchFinallyComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
