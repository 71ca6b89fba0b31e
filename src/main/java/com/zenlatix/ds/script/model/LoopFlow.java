package com.zenlatix.ds.script.model;

/**
 * The flow from a loop to the first component of its body; its source must be a {@link LoopComponent}.
 */
public class LoopFlow extends ControlFlow {
	private static final long serialVersionUID = 3854877705474056191L;

	public LoopFlow() {
	}

	public LoopFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Runs after the generic ControlFlow checks. Only a loop may lead into a loop body.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if (!(from instanceof LoopComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
