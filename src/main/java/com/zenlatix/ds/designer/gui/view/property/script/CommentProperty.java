/*
 * Exposes a model's comment text as a JIDE property-table row. getValue reads the StringField on
 * each call. The text is changed only through a multi-line edit action attached to the cell
 * editor.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.jidesoft.grid.Property;

import javax.swing.CellEditor;

public class CommentProperty extends Property {

	private final Services services;
	private final StringField field;

	CommentProperty(Services services, StringField field) {
		super(Messages.getString("CommentProperty.Comment")); //$NON-NLS-1$
		setCategory(Messages.getString("CommentProperty.Comment")); //$NON-NLS-1$
		setDescription(Messages.getString("CommentProperty.Comment.Description")); //$NON-NLS-1$

		Assert.notNull(services, "Services");
		Assert.notNull(field, "Field");

		this.services = services;
		this.field = field;
	}

	/**
	 * Reports no value to the table, even though getValue still returns the field's current text.
	 */
	public boolean hasValue() {
		return false;
	}

	public Object getValue() {
		return field.getValue();
	}

	/**
	 * Table edits are discarded here; the comment changes only through the action built in
	 * getCellEditor.
	 */
	public void setValue(Object value) {
		// no op
	}

	@Override
	public CellEditor getCellEditor() {
		// A new editor and action are built on each call, and each action is bound to this
		// property's field and services.
		ActionCellEditor editor = new ActionCellEditor();
		editor.setAction(new MultipleLineFieldEditAction(
                services, field, Messages.getString("CommentProperty.EditComment"), false)); //$NON-NLS-1$

		return editor;
	}

}
