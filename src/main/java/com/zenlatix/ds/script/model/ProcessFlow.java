package com.zenlatix.ds.script.model;

/**
 * The flow from a process component to the one that runs after it.
 */
public class ProcessFlow extends SequentialFlow {
	private static final long serialVersionUID = -1867426381405930561L;

	ProcessFlow() {
	}

	ProcessFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Requires two defined process components, a source that is not a terminal and has no other
	 * process flow, and a target with no other incoming sequential flow.
	 */
	public void validate(ScriptComponent from, ScriptComponent to) throws ScriptModelException {
		// A terminal cannot lead on, and an origin cannot be entered, so either fails before any
		// lookup.
		if (!(from instanceof ProcessComponent) || !(to instanceof ProcessComponent)
				|| from instanceof TerminalComponent || to instanceof OriginComponent) {
			throw new InvalidRelationException(this, from, to);
		}
		Script script = getScript();
		script.checkComponentDefined((ProcessComponent) from);
		script.checkComponentDefined((ProcessComponent) to);
		// The relation being associated has already been removed from its ends, so re-associating
		// the same pair passes.
		if (script.getRelationsFrom(from, ProcessFlow.class).length > 0) {
			throw new TooManyRelationsException(from, ProcessFlow.class);
		}
		if (script.getRelationsTo(to, SequentialFlow.class).length > 0) {
			throw new TooManyRelationsException(to, SequentialFlow.class);
		}
	}
}
