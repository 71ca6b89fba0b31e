package com.zenlatix.ds.script.runtime;

import java.util.Iterator;
import java.util.Map;

/**
 * Releases the result data of components (disposing what can be disposed), either of the named
 * components or of every component of the script.
 */
public final class RuntimeFree extends RuntimeBusinessComponent {

	private static final long serialVersionUID = 1858313386130113521L;

	public RuntimeFree(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	/**
	 * Releases the data of every component of the script (output variable values excepted).
	 */
	public void execute(RuntimeContext context) throws Exception {
		getScript().clearValues();
	}

	/**
	 * Releases the data of the named components.
	 * @param targets component names (the map's values)
	 */
	public void execute(Map targets, RuntimeContext context) throws Exception {
		// Only the values are read; the keys are ignored. An empty map releases nothing.
		for (Iterator i = targets.values().iterator(); i.hasNext();) {
			String name = (String) i.next();
			RuntimeComponent c = getScript().getComponent(name);
			// An unknown name is only warned about, so the remaining names are still processed.
			if (c == null) {
				context.warn("component not found: " + name);
			} else {
				// prepare is what releases the component's data here.
				c.prepare();
			}
		}
	}
}
