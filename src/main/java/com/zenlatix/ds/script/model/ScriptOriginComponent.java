package com.zenlatix.ds.script.model;

/**
 * The start of a script's main procedure. Every script has exactly one.
 */
public class ScriptOriginComponent extends OriginComponent {
	private static final long serialVersionUID = 6211549331087043301L;

	/**
	 * Both constructors are reached by reflection from ScriptComponentFactory, so neither may be
	 * removed.
	 */
	ScriptOriginComponent() {
	}

	ScriptOriginComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}
}
