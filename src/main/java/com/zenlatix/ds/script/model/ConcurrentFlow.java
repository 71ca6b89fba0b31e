package com.zenlatix.ds.script.model;

/**
 * The flow to the first component of one thread of a concurrent component; its source must be a {@link ConcurrentComponent}.
 */
public class ConcurrentFlow extends ControlFlow {
	private static final long serialVersionUID = 191866356754027812L;

	ConcurrentFlow() {
	}

	ConcurrentFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Runs after the generic ControlFlow checks. Only the source type is restricted here, so any
	 * process component may be the target.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof ConcurrentComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
