/*
 * Supplies the single result element for output variables. It pairs the test configuration's
 * "outputVariable" properties field with the mapping's output variable category icon.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;

import java.util.ArrayList;
import java.util.List;

class OutputVariableTestCategory extends VariableTestCategory {
	OutputVariableTestCategory(Mapping mapping) {
		super(mapping, Messages
				.getString("OutputVariableTestCategory.OutputVariableTestCategory.Name")); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initElements() {
		List<TestElement> elementList = new ArrayList<TestElement>();

		try {
			// A field of another type, or a mapping without the output variable interface, fails
			// with a cast exception that is rethrown as IllegalStateException; on success the
			// category holds exactly one element.
			PropertiesField field = (PropertiesField) mapping
					.getTestDataConfiguration().getField(
							"outputVariable"); //$NON-NLS-1$
			VariableCategoryIcon icon = ((IOutputVariableCategory) mapping)
					.getOutputVariableCategory();
			elementList.add(new OutputVariableTestElement(field, icon));
		} catch (Exception e) {
			throw new IllegalStateException(
					Messages
							.getString("OutputVariableTestCategory.FailToGetScriptVariables.Error"), e); //$NON-NLS-1$
		}

		this.elements = elementList.toArray(new TestElement[0]);

	}
}
