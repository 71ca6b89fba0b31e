package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestCategory;
import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.Mapping;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Provides test elements that allow end-user to test components' property.
 * <p>
 * The component property test panel lists components in gui and its
 * properties. A user might input properties to test.
 */
class ComponentPropertyTestCategory extends AbstractTestCategory {
	protected final Mapping mapping;
	
	/**
	 * Constructs a component property test category for the mapping.
	 *
	 * @param mapping
	 */
	ComponentPropertyTestCategory(Mapping mapping) {
		// The category name is read from the message bundle, so the label shown in the test view
		// follows the current locale.
		super(Messages.getString("ComponentPropertyTestCategory.CategoryName")); //$NON-NLS-1$
		Assert.notNull(mapping, "mapping"); //$NON-NLS-1$
		// This check gets a Boolean, which is never null, so it passes for any mapping; the cast
		// in initElements is what actually requires IInputComponentCategory.
		Assert.notNull(mapping instanceof IInputComponentCategory, "input component schema"); //$NON-NLS-1$
		this.mapping = mapping;
	}

	public Icon getIcon() {
		return ResourceManager.getImageIcon("Variable_small.png"); //$NON-NLS-1$
	}

	protected void initElements() {
		TestElement element = null;
		List<TestElement> elementList = new ArrayList<TestElement>();
		try {
			// get component and property
			PropertiesField field = (PropertiesField) mapping.getTestDataConfiguration().getField("inputComponentProperty"); //$NON-NLS-1$
			// The cast fails with ClassCastException for a mapping that is not an
			// IInputComponentCategory; the catch below rethrows it as IllegalStateException.
			ComponentCategoryIcon icon = ((IInputComponentCategory) mapping).getInputComponentCategory();
			element = new ComponentPropertyTestElement(field, icon);
			elementList.add(element);
		} catch (Exception e) {
			// Any failure while reading the field or the category aborts building the whole
			// category rather than leaving an empty element list.
			throw new IllegalStateException(Messages.getString("ComponentPropertyTestCategory.FailToGetComponentProperty"), e); //$NON-NLS-1$
		}

		// create elements
		this.elements = elementList.toArray(new TestElement[0]);
	}
}
