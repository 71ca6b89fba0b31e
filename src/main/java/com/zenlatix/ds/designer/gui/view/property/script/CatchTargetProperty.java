/*
 * Table row for a catch's targets. It shows them one per line, ignores values typed into the
 * table, and offers an action-button editor that opens the target dialog. The dialog changes the
 * model directly.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.jidesoft.grid.Property;

import javax.swing.CellEditor;

@SuppressWarnings("serial")
public class CatchTargetProperty extends Property {

	private final CatchModel model;

	private final Services services;


	public CatchTargetProperty(String category, String name, String description,
			CatchModel model, Services services) {
		super(name);

		setCategory(category);
		setDescription(description);

		Assert.notNull(model, "Model");
		Assert.notNull(services, "Services");

		this.model = model;
		this.services = services;
	}

	@Override
	public void setValue(Object value) {
		// Ignores the value so the table cannot overwrite targets; changes come only through the
		// dialog.
		return;
	}

	@Override
	public Object getValue() {
		// Example: targets "A" and "B" give "A", a separator, "B", then a trailing separator; null
		// or empty targets give null.
		if (!hasValue()) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		for (String target : model.getTargets()) {
			builder.append(target + LocalSystem.getLineSeparator());
		}
		return builder.toString();
	}

	@Override
	public boolean hasValue() {
		return model.getTargets() != null && model.getTargets().length > 0;
	}


	@Override
	public CellEditor getCellEditor() {
		// A new editor and action are built on each call, bound to this row's model and services.
		ActionCellEditor editor = new ActionCellEditor();
		editor.setAction(new CatchTargetEditAction(services, model));
		return editor;
	}

}
