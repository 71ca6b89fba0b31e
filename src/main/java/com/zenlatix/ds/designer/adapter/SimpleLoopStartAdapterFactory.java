/*
 * Supplies a SimpleLoopStartModel with a SimpleLoopPropertySource or an edit dialog pane from
 * SimpleLoopConfigDialog, chosen by the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.SimpleLoopConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.SimpleLoopPropertySource;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class SimpleLoopStartAdapterFactory extends AdapterFactory {

	SimpleLoopStartAdapterFactory() {
		super(SimpleLoopStartModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		SimpleLoopStartModel loopStart = (SimpleLoopStartModel) object;

		if (adapterType == PropertySource.class) {
			// Only the property source depends on a parent script; with none, null is returned.
			if (loopStart.getParentScript() == null)
				return null;
			return new SimpleLoopPropertySource(loopStart);

		} else if (adapterType == BasicWizardDialogPane.class) {
			// The dialog pane is created for any loop start, attached to a script or not.
			return SimpleLoopConfigDialog.createEditDialog(loopStart);
		}
		return null;
	}
}
