/*
 * Input-side ComponentIO that adds nothing to the base fields or behaviour.
 */
package com.zenlatix.ds.designer.model;

public class ComponentInput extends ComponentIO {

	public ComponentInput() {
	}
}
