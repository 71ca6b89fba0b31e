/*
 * Abstract base for executable process nodes that by default supplies no execution arguments,
 * returning null; the converter and data processing call components override this.
 */
package com.zenlatix.ds.script.model;

abstract public class BusinessComponent extends ProcessComponent implements
		Identifiable, Executable {

	BusinessComponent() {
	}

	BusinessComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public Argument[] getExecutionArgs() {
		return null;
	}
}
