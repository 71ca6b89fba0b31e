package com.zenlatix.ds.script.model;

/**
 * A relation that passes control from one process component to the next; a component has at
 * most one incoming sequential flow.
 */
public abstract class SequentialFlow extends Relation {
	private static final long serialVersionUID = 7340862510284733717L;

	/**
	 * Because the class is abstract, a memento naming this class itself is rejected by
	 * ScriptComponentFactory.
	 */
	SequentialFlow() {
	}

	SequentialFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}
}
