/*
 * Models a terminal node whose implementation keyword is "continue".
 */
package com.zenlatix.ds.script.model;

public class ContinueComponent extends TerminalComponent {
	private static final long serialVersionUID = 6437963301111474831L;

	public ContinueComponent() {
	}

	ContinueComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	protected String getImplementation() {
		return "continue";
	}
}
