/*
 * Builds java.util.Properties either from request params or from a process component's attributes,
 * as described by a script component model's property mappings. For components, each mapping is
 * either Simple, copying one attribute into one property, or Table, gathering one column per field
 * and transposing the columns into rows before storing them in a configuration table. Attributes
 * come from the component's base or extension set depending on each field's attribute type, and
 * unknown mapping or field type names end in IllegalStateException. Script call components always
 * produce empty properties.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ComponentModel;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.PropertyMapping;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.PropertyMappingType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentModel;
import com.zenlatix.ds.script.model.LaunchComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.ScriptCallComponent;

import java.util.ArrayList;
import java.util.Properties;

/**
 * PropertiesUtil.
 * 
 */
public class PropertiesUtil {
	/**
	 * Getting Properties from Param[]
	 * 
	 * @param propertiesParam input
	 * @return Properties
	 */
	public static Properties toProperties(Param[] propertiesParam) {
		final Properties props = new Properties() ;
		// Each param's "key" attribute becomes the property name and its text the value; a later
		// param with the same key replaces an earlier one.
		for (Param param : propertiesParam) {
			String value = param.getText();
			props.setProperty(param.getAttribute("key"), value);
		}
		
		return props;
	}
	
	/**
	 * Getting Properties from Component
	 * 
	 * @param model component model
	 * @param component Processcomponent
	 * @return Properties
	 */
	public static Properties toProperties(final ComponentModel model, final ProcessComponent component) {
		if (component instanceof ScriptCallComponent) {
			return new Properties();
		}
			
		final PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
		// The model must be a ScriptComponentModel, otherwise the cast throws ClassCastException.
		for (PropertyMapping propertyMapping : ((ScriptComponentModel)model).getPropertyMappings()) {
			// Mapping type names are matched exactly against PropertyMappingType names; an
			// unmatched name throws before the switch is reached.
			final PropertyMappingType mappingType = getPropertyMappingType(propertyMapping.getTypeString());
			switch (mappingType) {
			case Simple:
				setConfigurationForSimple(configuration, component, propertyMapping);
				break;
			case Table:
				setConfigurationForTable(configuration, component, propertyMapping);
				break;
			default:
				throw new IllegalStateException(mappingType.getName() + " is not supported property mapping type.");
			}
		}
		
		return configuration.toProperties();
	}

	/**
	 * Setting configuration as simple.
	 * 
	 * @param configuration configuration
	 * @param component component
	 * @param propertyMapping property mapping
	 */
	private static void setConfigurationForSimple(final Configuration configuration, 
			final ProcessComponent component, final PropertyMapping propertyMapping) {
		// Only the first field is used for a simple mapping, so the mapping must have at least one
		// field.
		final AttributeDefinition simpleDefinition = propertyMapping.getFields()[0];
		Attributes attrs = getAttributes(component, simpleDefinition.getType());
		// When no attribute set is found for the type, the property is left unset.
		if (attrs != null) {
			configuration.setValue(propertyMapping.getName(), attrs.getString(simpleDefinition.getName()));
		}
	}
	
	/**
	 * Setting configuration as table.
	 * 
	 * @param configuration configuration
	 * @param component component
	 * @param propertyMapping property mapping
	 */
	private static void setConfigurationForTable(final Configuration configuration, 
			final ProcessComponent component, final PropertyMapping propertyMapping) {
		// Every field becomes a fill-in column named after the field, in field order.
		final ArrayList<TableColumn> columns = new ArrayList<TableColumn>();
		for (AttributeDefinition definition : propertyMapping.getFields()) {
			columns.add(new TableColumn(definition.getName(), new Fillin()));
		}
		final Configuration.Table table = configuration.createTable(propertyMapping.getName(), columns.toArray(new TableColumn[0]));
		
		int columnIndex = 0;
		// values holds one array per column, each array being that column's rows.
		String[][] values = new String[columns.size()][];
		for (AttributeDefinition definition : propertyMapping.getFields()) {
			Attributes attrs = getAttributes(component, definition.getType());
			if (attrs != null) {
				final AttributeDefinition.FieldType fieldType = getFieldType(definition.getFieldTypeName());
				switch (fieldType) {
				case String:
				case Integer:
				case Boolean:
					values[columnIndex] = getSingleValue(attrs, definition);
					break;
				case StringList:
				case IntegerList:
					// List fields contribute one row per list entry, so columns can differ in
					// length.
					values[columnIndex] = getListValue(attrs, definition, component);
					break;
				default:
					throw new IllegalStateException(fieldType.getName() + " is not supported field type.");
				}
				
				// The column index advances only when attributes were found, so a field without
				// attributes does not take a slot.
				columnIndex++;
			}
		}
		// The table takes rows of cells, so the per-column arrays are transposed first.
		table.setValues(transposeArray(values));
	}

	/**
	 * Getting attributes.
	 * 
	 * @param component component
	 * @param type Attribute Type
	 * @return attributes
	 */
	private static Attributes getAttributes(final ProcessComponent component, final AttributeDefinition.AttributeType type) {
		Attributes attrs = null;
		
		// Base and Transient types both read the base attributes, Extension reads the component's
		// own attributes, and any other type gives null.
		switch (type) {
		case Base: 
			attrs = component.getBaseAttributes();
			break;
		case Extension: 
			attrs = component.getAttributes();
			break;
		case Transient: 
			attrs = component.getBaseAttributes();
			break;
		}
		return attrs;
	}
	
	/**
	 * Getting Property Mapping type from name.
	 * 
	 * @param name Name
	 * @return Property Mapping Type
	 */
	private static PropertyMappingType getPropertyMappingType(final String name) {
		// Compares each constant's getName to the given name, so matching follows getName rather
		// than the constant identifier.
		for (PropertyMappingType propertyMappingType : PropertyMappingType.values()) {
			if (propertyMappingType.getName().equals(name)) {
				return propertyMappingType;
			}
		}
		
		throw new IllegalStateException("No enum constant: " + name);
	}
	
	/**
	 * Getting field type from name.
	 *   
	 * @param name Name
	 * @return field type
	 */
	private static AttributeDefinition.FieldType getFieldType(final String name) {
		// Same lookup as getPropertyMappingType, over field types.
		for (AttributeDefinition.FieldType fieldType : AttributeDefinition.FieldType.values()) {
			if (fieldType.getName().equals(name)) {
				return fieldType;
			}
		}
		
		throw new IllegalStateException("No enum constant: " + name);
	}

	/**
	 * Getting single value.
	 * 
	 * @param attrs Attributes
	 * @param definition Attribute Definition
	 * @return single value
	 */
	private static String[] getSingleValue(Attributes attrs,
			AttributeDefinition definition) {
		// A scalar field becomes a one-row column holding the attribute's string form.
		final String[] rows = new String[1];
		rows[0] = attrs.getString(definition.getName());
		return rows;
	}

	/**
	 * Getting list value.
	 * 
	 * @param attrs Attributes
	 * @param definition Attribute Definition
	 * @param component component
	 * @return list value
	 */
	private static String[] getListValue(Attributes attrs,
			AttributeDefinition definition, final ProcessComponent component) {
		// launch components provide their "ARG" values through getArgs()
		if (component instanceof LaunchComponent 
				&& definition.getName().equals("ARG")) {
			LaunchComponent launchComponent = (LaunchComponent)component;
			return launchComponent.getArgs();
		}
		
		// A nested attribute set under this name cannot be flattened into rows and is rejected.
		if (attrs.isAttributes(definition.getName())) {
			throw new IllegalStateException(definition.getName() + " is not supported field.");
		}
		
		// Each list entry becomes one row, in list order.
		ListAttribute list = attrs.getListAttribute(definition.getName());
		final String[] rows = new String[list.size()];
		for (int i = 0, length = list.size(); i < length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	/**
	 * Transposing array.
	 * 
	 * @param values String data
	 * @return String data
	 */
	private static String[][] transposeArray(final String[][] values) {
		// The row count is the longest column; for columns of lengths 1 and 3 the result has 3
		// rows of 2 cells, and cells beyond a shorter column stay null.
		int rowCount = 0;
		for (String[] column : values) {
			rowCount = Math.max(rowCount, column.length);
		}
		String[][] transposed = new String[rowCount][values.length];
		for(int x = 0,  x_length = values.length; x < x_length; x++) {
			for(int y = 0, y_length = values[x].length; y < y_length; y++) {
				// Column x, row y moves to row y, column x.
				transposed[y][x] = values[x][y];
			}
		}
		return transposed;
	}
}
