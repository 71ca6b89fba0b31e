package com.zenlatix.ds.script.model;

/**
 * The flow a branch takes when none of its conditions holds; its source must be a {@link BranchComponent}.
 */
public class ElseFlow extends ControlFlow {
	private static final long serialVersionUID = -2828772836309141183L;

	ElseFlow() {
	}

	ElseFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Runs after the generic ControlFlow checks. Any process component may follow a branch's else.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof BranchComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
