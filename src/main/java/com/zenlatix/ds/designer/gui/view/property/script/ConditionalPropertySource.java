/*
 * Abstract property source whose constructor passes the component model straight to its
 * superclass.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.designer.model.ComponentModel;

abstract class ConditionalPropertySource extends ComponentModelPropertySource {
	ConditionalPropertySource(ComponentModel model) {
		super(model);
	}

	/**
	 * Each concrete subclass supplies its own table refresh logic.
	 */
	abstract void refreshTable();

}
