/*
 * Supplies a ModuleOperationModel with a ModuleOperationPropertySource or an edit dialog pane from
 * ModuleOperationConfigDialog, picked by the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ModuleOperationConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ModuleOperationPropertySource;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class ModuleOperationAdapterFactory extends AdapterFactory {

	ModuleOperationAdapterFactory() {
		super(ModuleOperationModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		ModuleOperationModel moduleOperation = (ModuleOperationModel) object;

		if (adapterType == PropertySource.class) {
			// Both a parent script and a parent project must be present; if either is null the
			// property view gets null.
			if (moduleOperation.getParentScript() == null
					|| moduleOperation.getParentProject() == null)
				return null;

			return new ModuleOperationPropertySource(moduleOperation);

		} else if (adapterType == BasicWizardDialogPane.class) {
			// The dialog is created without the parent checks, so it can be requested for a model
			// not yet placed in a project or script.
			return ModuleOperationConfigDialog
					.createEditDialog(moduleOperation);
		}

		return null;
	}
}
