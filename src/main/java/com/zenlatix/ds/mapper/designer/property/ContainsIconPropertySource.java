/*
 * Builds the property rows for a contains function icon. A required substring row is always
 * present, and a null-option row is added only when isInServistaMapper() is true. The substring
 * field is registered with addMonitorField in every mode.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ContainsIconPropertySource extends LogicIconPropertySource {

	public ContainsIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		CoreFunctionIcon.ContainsIcon logic = (CoreFunctionIcon.ContainsIcon) getModel();
		List r = new ArrayList();
		// The substring row comes first, so in either mode it sits at index 0 of the returned
		// array.
		r.add(createSubstringProperty());
		if (isInServistaMapper()) {
			r.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));
		}
		addMonitorField(getModel().getField("substring"));
		return (Property[]) r.toArray(new Property[0]);
	}

	/**
	 * Uses the six-argument MapperFieldProperty constructor, passing true and getServices() as the
	 * prefix and suffix rows in ConvertBaseIconPropertySource also do.
	 */
	private MapperFieldProperty createSubstringProperty() {
		MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("ContainsIconPropertySource.Substring.Name"),
				Messages.getString("ContainsIconPropertySource.Substring.Description"),
				getModel().getField("substring"),
				true, getServices());
		property.setMnemonic(Messages.getString("ContainsIconPropertySource.Substring.Mnemonic"));
		return property;
	}

}
