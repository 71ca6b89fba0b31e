package com.zenlatix.ds.script.model;

/**
 * A component that stands in a script without taking part in any flow (e.g. a comment). It has
 * no runtime.
 */
public abstract class VoidComponent extends ProcessComponent {
	private static final long serialVersionUID = -3851920694367190213L;

	VoidComponent() {
	}

	VoidComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * This returns null, not an empty array, so callers must allow for null. The null runtime
	 * class likewise means no runtime.
	 */
	public ValueObject[] getModelVariables() throws ScriptModelException {
		return null;
	}

	String getRuntimeClass() {
		return null;
	}
}
