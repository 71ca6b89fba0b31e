/*
 * Shows a model field that takes values from a fixed set as a combo box of labels. setData pairs
 * each value with the label at the same index. getValue maps the field's value to its label, and
 * setValue maps a chosen label back to its value. setData has to run before the editor or value
 * methods are used.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.Field;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class MapperEnumProperty extends MapperProperty {
	
	private String [] labels;
	private Object[] values;
	private final Field field;
	
	public MapperEnumProperty(String category, String name, String description, Field field) {
		super(name, description, String.class, category);
		this.field = field;
	}

	public void setData(Object [] values, String [] labels) {
		
		Assert.notNull(values, "values");
		Assert.notNull(labels, "labels");
		// Lookups use one index into both arrays, so the arrays must have equal length.
		Assert.equals(values.length, labels.length, "length of values and labels");
		this.values = values;
		this.labels = labels;
		
	}
	
	/**
	 * Each call builds a new editor around a new combo box listing the labels.
	 */
	public CellEditor getCellEditor() {
		return new GenericCellEditor(getCombobox());
	}
	
	private JComboBox getCombobox() {
		return new JComboBox(labels);
	}

	public boolean hasValue() {
		return true;
	}
	
	@Override
	public Object getValue() {
		Object value = field.getValueObject();
		if (value == null) {
			return null;
		}
		// With values {A, B} and labels {"x", "y"}, a field holding B yields "y"; a value that is
		// not in the list yields null.
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				return labels[i];
			}
		}
		return null;
	}
	
	@Override
	public void setValue(Object value) {
		if (value == null) {
			field.setValueObject(null);
			return;
		}
		
		// A label not in the list leaves the field unchanged.
		for (int i = 0; i < labels.length; i ++) {
			if (value.equals(labels[i])) {
				field.setValueObject(values[i]);
			}
		}
	}

}
