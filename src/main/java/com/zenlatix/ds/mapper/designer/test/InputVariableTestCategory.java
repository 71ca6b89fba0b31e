package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides test variable elements that allow end-user to test mapping's
 * variable in test mode.
 */
class InputVariableTestCategory extends VariableTestCategory {

	/**
	 * Constructs an input variable test category for the mapping.
	 */
	InputVariableTestCategory(Mapping mapping) {
		// The category name is read from the message bundle, so the label shown follows the
		// current locale.
		super(mapping, Messages.getString("InputVariableTestCategory.InputVariableTestCategory.Name")); //$NON-NLS-1$
	}

	protected void initElements() {
		TestElement element = null;
		List<TestElement> elementList = new ArrayList<TestElement>();

		try {
			// get script variable field and create script variable field
			PropertiesField field = (PropertiesField) mapping.getTestDataConfiguration().getField("inputVariable"); //$NON-NLS-1$
			// The cast fails for a mapping that is not an IInputVariableCategory; the catch below
			// rethrows it as IllegalStateException.
			VariableCategoryIcon icon = ((IInputVariableCategory) mapping).getInputVariableCategory();
			element = new InputVariableTestElement(field, icon);
			elementList.add(element);
		} catch (Exception e) {
			// Any failure here aborts the whole category instead of producing an empty list.
			throw new IllegalStateException(Messages.getString("InputVariableTestCategory.FailToGetScriptVariables.Error.Message"), e); //$NON-NLS-1$
		}

		// create elements
		this.elements = elementList.toArray(new TestElement[0]);
	}
}
