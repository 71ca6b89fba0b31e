/*
 * Builds the property sheet for the icon that substitutes a string when a value is null or blank.
 * It shows null- and blank-replacement checkboxes and a replacement-value field in the required
 * category. The same three model fields are registered for monitoring on each getProperties call.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ReplaceNullBlankWithStringIconPropertySource extends
		LogicIconPropertySource {
	public ReplaceNullBlankWithStringIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		// The model must be a ReplaceNullBlankWithStringIcon; the registry guarantees this
		// pairing, and any other class throws ClassCastException.
		ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon logic = (ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon) getModel();
		List aList = new ArrayList();
		aList.add(createNullReplaceProperty(logic));
		aList.add(createBlanceReplaceProperty(logic));
		// The value field comes last; properties are returned in the order they are added here.
		aList.add(createAltValueProperty());

		// These names must stay in step with the fields bound in the creator methods below.
		addMonitorField(getModel().getField("altValue"));
		addMonitorField(getModel().getField("nullReplaced"));
		addMonitorField(getModel().getField("blankReplaced"));

		return (Property[]) aList.toArray(new Property[0]);
	}

	/**
	 * The label, description and mnemonic keys are shared with the number variant, so both icons
	 * show the same texts.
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
	 * The blankReplaced field is cast to BooleanField, so the checkbox edits that boolean
	 * directly.
	 */
	private CheckboxFieldProperty createBlanceReplaceProperty(
			ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon model) {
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
	 * Binds the checkbox to the nullReplaced BooleanField, with the same cast requirement.
	 */
	private CheckboxFieldProperty createNullReplaceProperty(
			ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon model) {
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
