/*
 * Builds the property sheet for the icon that substitutes a number when a value is null or blank.
 * The sheet holds two checkboxes, one for null replacement and one for blank replacement, followed
 * by the replacement-value field, all in the required category. getProperties also registers those
 * same three model fields for monitoring.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ReplaceNullBlankWithNumberIconPropertySource extends
		LogicIconPropertySource {
	public ReplaceNullBlankWithNumberIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		// The cast relies on the registry pairing this source only with
		// ReplaceNullBlankWithNumberIcon; any other model would throw ClassCastException here.
		ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon logic = (ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon) getModel();
		List aList = new ArrayList();
		aList.add(createNullReplaceProperty(logic));
		aList.add(createBlanceReplaceProperty(logic));
		// Properties are returned in list order: the null checkbox, the blank checkbox, then the
		// value.
		aList.add(createAltValueProperty());

		// The field names here must match those read by the creator methods below, or the
		// monitored fields and the edited fields would differ.
		addMonitorField(getModel().getField("altValue"));
		addMonitorField(getModel().getField("nullReplaced"));
		addMonitorField(getModel().getField("blankReplaced"));
		
		return (Property[]) aList.toArray(new Property[0]);
	}

	/**
	 * Reads altValue through getModel() and passes the source's services on to the property; the
	 * message keys are the ReplaceNullBlankIconPropertySource ones, which the string variant also
	 * uses.
	 */
	private MapperFieldProperty createAltValueProperty() {
		MapperFieldProperty property = new MapperFieldProperty(
				LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
				Messages
						.getString("ReplaceNullBlankIconPropertySource.Replacement.Name"),
				Messages
						.getString("ReplaceNullBlankIconPropertySource.Replacement.Description"),
				getModel()
						.getField("altValue"),
				true, getServices());
		property
				.setMnemonic(Messages
						.getString("ReplaceNullBlankIconPropertySource.Replacement.Mnemonic"));
		return property;
	}

	/**
	 * Casts blankReplaced to BooleanField, so that field must be a BooleanField or creation fails
	 * with ClassCastException.
	 */
	private CheckboxFieldProperty createBlanceReplaceProperty(
			ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon model) {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
				Messages
						.getString("ReplaceNullBlankIconPropertySource.BlankReplacement.Name"),
				Messages
						.getString("ReplaceNullBlankIconPropertySource.BlankeReplacement.Description"),
				(BooleanField) model
						.getField("blankReplaced"));
		property
				.setMnemonic(Messages
						.getString("ReplaceNullBlankIconPropertySource.BlankReplacement.Mnemonic"));
		return property;
	}

	/**
	 * Same construction as the blank checkbox, but bound to the nullReplaced BooleanField and its
	 * own message keys.
	 */
	private CheckboxFieldProperty createNullReplaceProperty(
			ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon model) {
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
				Messages
						.getString("ReplaceNullBlankIconPropertySource.NullReplacement.Name"),
				Messages
						.getString("ReplaceNullBlankIconPropertySource.NullReplacement.Description"),
				(BooleanField) model
						.getField("nullReplaced"));
		property
				.setMnemonic(Messages
						.getString("ReplaceNullBlankIconPropertySource.NullReplacement.Mnemonic"));
		return property;
	}

}
