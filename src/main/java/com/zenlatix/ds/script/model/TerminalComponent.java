package com.zenlatix.ds.script.model;

/**
 * A component that ends a flow (return, throw, break, continue). It has no successor; the
 * compiler writes its {@link #getImplementation()} as the last statement of the flow.
 */
public abstract class TerminalComponent extends ProcessComponent {
	private static final long serialVersionUID = 2405047069213562893L;

	/**
	 * Concrete terminals supply getImplementation and the two constructors that
	 * ScriptComponentFactory calls.
	 */
	TerminalComponent() {
	}

	TerminalComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * A terminal offers no values to other components.
	 */
	public ValueObject[] getModelVariables() throws ScriptModelException {
		// This returns null, not an empty array, so callers must test for null before iterating.
		return null;
	}

	/**
	 * Terminals need no runtime object unless a subclass names one.
	 */
	String getRuntimeClass() {
		return null;
	}

	/**
	 * @return the Java statement that ends the flow (without semicolon)
	 */
	protected abstract String getImplementation();
}
