/*
 * Loop component adding nothing to RuntimeLoop beyond passing script, id and name.
 */
package com.zenlatix.ds.script.runtime;

public class RuntimeSimpleLoop extends RuntimeLoop {

	private static final long serialVersionUID = -653888364591734786L;

	public RuntimeSimpleLoop(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

}
