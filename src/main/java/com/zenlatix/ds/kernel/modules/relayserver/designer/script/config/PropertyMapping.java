/*
 * Describes how one form key maps to component attributes. The constructor sets the name and kind,
 * then fields, converter and initialValue are chained onto it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyMapping {

	private final String name;
	private final PropertyMappingType type;
	private final List<AttributeDefinition> fields = new ArrayList<AttributeDefinition>();
	/**
	 * Both stay null until their chained setter is called.
	 */
	private String converter;
	private String initialValue;
	
	public PropertyMapping(String name, PropertyMappingType type) {
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Each call appends, so two calls accumulate all of the given attributes in order.
	 */
	public PropertyMapping fields(AttributeDefinition... fields) {
		this.fields.addAll(Arrays.asList(fields));
		return this;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns the type's lowercase name; for example, Table gives "table".
	 */
	public String getTypeString() {
		return type.getName();
	}
	
	public PropertyMapping converter(String converter) {
		this.converter = converter;
		return this;
	}
	
	public String getConverter() {
		return converter;
	}

	public PropertyMapping initialValue(String initialValue) {
		this.initialValue = initialValue;
		return this;
	}
	
	public String getInitialValue() {
		return initialValue;
	}

	/**
	 * Returns a new array on each call, so changing it does not alter this mapping.
	 */
	public AttributeDefinition[] getFields() {
		return fields.toArray(new AttributeDefinition[0]);
	}
}
