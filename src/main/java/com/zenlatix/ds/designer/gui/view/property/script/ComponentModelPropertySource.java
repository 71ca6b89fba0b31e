/*
 * Base for property sources backed by a ComponentModel: it rejects a null model and shows the
 * model's label as the source's type label.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.AbstractPropertySource;
import com.zenlatix.ds.designer.model.ComponentModel;

abstract class ComponentModelPropertySource extends AbstractPropertySource {

	private final ComponentModel model;

	ComponentModelPropertySource(ComponentModel model) {
		Assert.notNull(model, "Model");
		this.model = model;
	}

	@Override
	public String getTypeLabel() {
		return model.getLabel();
	}
}
