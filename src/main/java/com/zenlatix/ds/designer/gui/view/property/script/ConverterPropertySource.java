/*
 * Base property source for converter models. afterInit builds a full information table of name,
 * then the subclass's rows from createAdditionalProperties, then comment. It sets a shorter
 * name-and-comment table as the displayed table model. Helpers read string-array fields and pair
 * column names with parsed types. SimpleProperty holds a plain value, and ConverterTableProperty
 * collects rows for table-shaped output.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.document.TablePropertyInformation;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ConverterPropertySource extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

	private final ConverterModel model;

	protected static final String EMPTY = "";

	private PropertyTableModel informationModel;

	public ConverterPropertySource(ConverterModel model) {
		super(model);
		Assert.notNull(model, "ConverterModel"); //$NON-NLS-1$

		this.model = model;
	}

	@Override
	protected void afterInit() throws Exception {
		final StringField name = (StringField) model.getField("name");
		addMonitorField(name);

		// comment
		final StringField commentField = (StringField) model.getField("comment");
		addMonitorField(commentField);

		List<Property> propertyList = new ArrayList<Property>();
		// The description message is filled with the model's label.
		FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
				Messages.getString("ConverterPropertySource.Name.Description", model.getLabel()), //$NON-NLS-1$
				name, false, getServices());
		nameProperty.setStrict(true);
		// comment
		Property commentProperty = new CommentProperty(getServices(), commentField);
		propertyList.add(nameProperty);

		// other properties
		createAdditionalProperties().forEach(propertyList::add);

		propertyList.add(commentProperty);

		informationModel = new PropertyTableModel(propertyList);

		List<Property> basicPropertyList = new ArrayList<Property>();
		basicPropertyList.add(nameProperty);
		basicPropertyList.add(commentProperty);
		// The displayed table never includes the subclass rows.
		setTableModel(new PropertyTableModel(basicPropertyList));
	}

	@Override
	public PropertyTableModel getInformationToBeOutput() {
		return this.informationModel;
	}

	ConverterModel getModel() {
		return model;
	}

	protected abstract List<Property> createAdditionalProperties() throws Exception;

	/**
	 * Casts the field stored under key to StringArrayField; a field of another type throws
	 * ClassCastException.
	 */
	protected String[] getArrayFieldValues(final String key) {
		StringArrayField field = (StringArrayField) getModel().getField(key);
		return field.getValue();
	}

	/**
	 * Creates one column per name, using the loop index as the column position and the parsed type
	 * at the same index; for example, names {"id","name"} give columns at positions 0 and 1. types
	 * must be at least as long as names, or ArrayIndexOutOfBoundsException is thrown.
	 */
	protected List<InputDataColumn> createInputDataColumns(final String[] names,
	        final String[] types) {
		List<InputDataColumn> columnList = new ArrayList<InputDataColumn>();

		for (int i = 0; i < names.length; i++) {
			columnList.add(new InputDataColumn(names[i], i, TableDataTypeUtil
                    .parseType(types[i])));
		}
		return columnList;
	}

	public static class SimpleProperty extends Property {
		private Object value;

		public SimpleProperty(String category, String name, String description, Object value,
		        Services services) {
			super(name);
			setCategory(category);
			this.value = value;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			// Stores value.toString(), so any value set here becomes a String, and a null value
			// throws NullPointerException.
			this.value = value.toString();
		}
	}

	/**
	 * A table-shaped property whose rows are appended with addRowValue; setValue always throws
	 * UnsupportedOperationException.
	 */
	public static class ConverterTableProperty extends Property
	        implements TablePropertyInformation {
		private final String[] headerNames;
		private final List<String[]> values;

		public ConverterTableProperty(String category, String name, String description,
		        String[] headerNames, Services services) {
			super(name);
			this.headerNames = headerNames;
			this.values = new ArrayList<String[]>();
			setCategory(category);
		}

		@Override
		public List<String[]> getValue() {
			// Returns the live row list, so changes a caller makes to it change this property's
			// rows.
			return values;
		}

		public void addRowValue(String[] value) {
			this.values.add(value);
		}

		@Override
		public void setValue(Object value) {
			throw new UnsupportedOperationException();
		}

		public String[] getHeaderNames() {
			return headerNames;
		}

		@Override
		public String[] getHeaders() {
			return headerNames;
		}

		@Override
		public String[][] getValues() {
			// Copies the rows into a new outer array, while each inner row is the same array that
			// was added.
			String[][] result = new String[values.size()][];
			values.toArray(result);
			return result;
		}
	}
}
