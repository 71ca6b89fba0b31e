/*
 * Abstract base for control nodes that, when pruning a memento for comparison, also drops the
 * end-point X and Y attributes.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;

abstract public class ControlComponent extends ProcessComponent implements Identifiable {
	public static final String KEY_ENDPOINT_X = "endPointX";
	public static final String KEY_ENDPOINT_Y = "endPointY";

	ControlComponent() {
	}

	ControlComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	protected void pruneMementoForComparison(MementoImpl memento) {
		super.pruneMementoForComparison(memento);
		// The end points are removed from the extensional attributes, not the base ones.
		Attributes attributes = memento.getExtensionalAttributes();
		attributes.remove(KEY_ENDPOINT_X);
		attributes.remove(KEY_ENDPOINT_Y);
	}
}
