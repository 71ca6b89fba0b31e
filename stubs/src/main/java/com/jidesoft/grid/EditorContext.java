/*
 * Stand-in for com.jidesoft.grid.EditorContext of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * Names a variant of the cell editors and renderers registered for one type, so one type can have
 * several (for example Boolean edited as a check box).
 */
public class EditorContext extends AbstractContext {

	private static final long serialVersionUID = 1L;

	/** The context of the editors and renderers registered without a context. */
	public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

	public EditorContext(String name) {
		super(name);
	}

	public EditorContext(String name, Object userObject) {
		super(name, userObject);
	}
}
