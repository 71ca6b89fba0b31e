/*
 * Shows a conditional loop start model's condition as a table row whose text is the configurator's
 * display string. Clicking the cell opens a modal conditional-loop dialog rather than allowing
 * inline editing. The display string is read from the model on every getValue call, so it always
 * reflects the model's current condition.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ConditionalLoopConfigDialog;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

class ConditionalLoopProperty extends Property {

	private final ConditionalLoopStartModel model;
	private final Services services;

	ConditionalLoopProperty(String category, String name, String description,
			ConditionalLoopStartModel model, Services services) {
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

	/**
	 * Table edits are dropped; the loop condition changes only through the dialog opened by
	 * ConditionalEditAction.
	 */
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
	 * Creates an edit dialog for the loop model and calls init with the services before showing
	 * it. It then displays the dialog modally through the StudioService found in those services.
	 */
	private class ConditionalEditAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ConditionalLoopConfigDialog dialog = ConditionalLoopConfigDialog
					.createEditDialog(model);
			dialog.init(services);
			StudioService studioService = services
					.find(StudioService.class);
			studioService.showModalInternalDialog(dialog);
		}
	}

}
