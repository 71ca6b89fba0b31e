package com.zenlatix.ds.script.model;

/**
 * The flow to the first component of a group (subprocedure); its source must be a {@link SubprocedureComponent}.
 */
public class SubprocedureFlow extends ControlFlow {
	private static final long serialVersionUID = -2281894323395134588L;

	SubprocedureFlow() {
	}

	SubprocedureFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Only the source is checked, and any process component is accepted as the target. A wrong
	 * source raises InvalidRelationException with both ends.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof SubprocedureComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
