/*
 * Shows a ConditionModel's condition as a table row whose text is the configurator's display
 * string. Clicking the cell opens a modal condition dialog instead of editing in place. The
 * display string is re-read from the model on every getValue call, so the row reflects the model's
 * current condition whenever the table asks.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ConditionConfigDialog;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

class ConditionProperty extends Property {

	private final ConditionModel model;
	private final Services services;

	ConditionProperty(String category, String name, String description, ConditionModel model, Services services) {
		super(name);
		setCategory(category);

		Assert.notNull(model, "Model");
		Assert.notNull(services, "Services");
		this.model = model;
		this.services = services;
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public Object getValue() {
		return model.getConditionConfigurator().getDisplayString();
	}

	@Override
	public void setValue(Object value) {
		// no op
	}

	@Override
	public CellEditor getCellEditor() {
		ActionCellEditor editor = new ActionCellEditor();
		editor.setAction(new ConditionalEditAction());

		return editor;
	}

	/**
	 * Builds an edit dialog for the model and calls init with the services before showing it. It
	 * then shows the dialog modally through the StudioService looked up from those services.
	 */
	private class ConditionalEditAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ConditionConfigDialog dialog = ConditionConfigDialog.createEditDialog(model);
			dialog.init(services);
			StudioService studioService = services.find(StudioService.class);
			studioService.showModalInternalDialog(dialog);
		}
	}
}
