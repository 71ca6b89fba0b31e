/*
 * Supplies a RemoteScriptCallModel with a RemoteScriptCallPropertySource or an edit dialog pane
 * from RemoteScriptCallConfigDialog, according to the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.RemoteScriptCallConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.RemoteScriptCallPropertySource;
import com.zenlatix.ds.designer.model.RemoteScriptCallModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class RemoteScriptCallAdapterFactory extends AdapterFactory {

	RemoteScriptCallAdapterFactory() {
		super(RemoteScriptCallModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		// Passing an object that is not a RemoteScriptCallModel throws ClassCastException here,
		// before the adapter type is looked at.
		RemoteScriptCallModel scriptCall = (RemoteScriptCallModel) object;

		if (adapterType == PropertySource.class) {
			// Without a parent script the property view gets null; the dialog branch has no such
			// check.
			if (scriptCall.getParentScript() == null)
				return null;
			return new RemoteScriptCallPropertySource(scriptCall);

		} else if (adapterType == BasicWizardDialogPane.class) {
			return RemoteScriptCallConfigDialog.createEditDialog(scriptCall);
		}

		return null;
	}
}
