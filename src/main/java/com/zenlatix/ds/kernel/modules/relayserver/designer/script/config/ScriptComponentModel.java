/*
 * Describes a script component for the designer: its icon, its attribute definitions and its
 * property mappings. The constructor registers the common attributes: an optional name, position,
 * index, breakpoint, visibility and description. The fluent attributes and propertyMappings
 * methods append further entries and return this, so a factory can build a whole model in one
 * field initializer.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScriptComponentModel extends ComponentModel {

	public static final String COMPONENT_TYPE = "ScriptComponent";
	private final String iconName;
	private final List<PropertyMapping> propertyMappings = new ArrayList<PropertyMapping>();

	public ScriptComponentModel(String iconName) {
		this(iconName, true);
	}

	public ScriptComponentModel(String iconName, boolean named) {
		// Rejects a null or blank icon name, because the icon URI is derived from it.
		Assert.notNullNorBlank(iconName, "IconName");

		this.iconName = iconName;

		// Passing false leaves out the "name" attribute. The start component's factory relies on
		// this.
		if (named) {
			addAttributes(new AttributeDefinition(FieldType.String, "name"));
		}

		addAttributes(new AttributeDefinition(AttributeType.Extension, FieldType.Integer, "locationX"),
				new AttributeDefinition(AttributeType.Extension, FieldType.Integer, "locationY"),
				new AttributeDefinition(AttributeType.Extension, FieldType.Integer, "index"),
				new AttributeDefinition(AttributeType.Extension, FieldType.Boolean, "breakPoint"),
				new AttributeDefinition(AttributeType.Extension, FieldType.Boolean, "visible"),
				new AttributeDefinition(AttributeType.Default, FieldType.String, "description"));
	}

	public String getIconName() {
		return iconName;
	}

	@Override
	public String getIconUri() {
		// For example, the icon name "ScriptCallModel" gives
		// "/images/designer/ScriptCallModel.png".
		return "/images/designer/" + iconName + ".png";
	}

	@Override
	public String getComponentType() {
		return COMPONENT_TYPE;
	}

	public ScriptComponentModel attributes(final AttributeDefinition... attributes) {
		addAttributes(attributes);
		return this;
	}

	public ScriptComponentModel propertyMappings(final PropertyMapping... mappings) {
		// Mappings are appended in call order, and duplicates are kept.
		propertyMappings.addAll(Arrays.asList(mappings));
		return this;
	}

	public PropertyMapping[] getPropertyMappings() {
		// Returns a new array, but the PropertyMapping objects in it are the ones this model
		// holds.
		return propertyMappings.toArray(new PropertyMapping[0]);
	}
}
