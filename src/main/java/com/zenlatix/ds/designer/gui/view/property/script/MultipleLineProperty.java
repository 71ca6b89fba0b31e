package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;

import java.text.MessageFormat;

import javax.swing.CellEditor;

/**
 * This class represents a property.
 * 
 * 
 */
class MultipleLineProperty extends FieldProperty {
	private final Services services;

	/**
	 * Create the property with the specified arguments.
	 * 
	 * @param category
	 *            the category.
	 * @param name
	 *            the name.
	 * @param description
	 *            the description.
	 * @param services
	 *            the services.
	 * @param field
	 *            the field holding the value.
	 */
	MultipleLineProperty(String category, String name, String description,
			Services services, Field field) {
		// The true flag passed to the superclass is the only difference from the plain properties
		// built elsewhere with false.
		super(category, name, description, field, true, services);
		Assert.notNull(services, "Services");
		this.services = services;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.designer.gui.view.property.script.FieldProperty#getCellEditor()
	 */
	public CellEditor getCellEditor() {
		ActionCellEditor editor = new ActionCellEditor();
		// The cast assumes the field given to the constructor is a StringField; any other Field
		// type fails here with a ClassCastException when the editor is requested.
		editor.setAction(new MultipleLineFieldEditAction(this.services,
				(StringField) getField(), MessageFormat.format(Messages
						.getString("MultipleLineProperty.EditTitle"),
						getName()), true));
		return editor;
	}
}
