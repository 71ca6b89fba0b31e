/*
 * Models a terminal node whose implementation keyword is "break", with construction left to the
 * terminal base.
 */
package com.zenlatix.ds.script.model;

public class BreakComponent extends TerminalComponent {
	private static final long serialVersionUID = 5642311639787661929L;

	public BreakComponent() {
	}

	BreakComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	protected String getImplementation() {
		return "break";
	}
}
