/*
 * Supplies a ThrowExceptionModel with a ThrowExceptionPropertySource or an edit dialog pane from
 * ThrowExceptionConfigDialog, according to the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ThrowExceptionConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ThrowExceptionPropertySource;
import com.zenlatix.ds.designer.model.ThrowExceptionModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class ThrowExceptionAdapterFactory extends AdapterFactory {

	ThrowExceptionAdapterFactory() {
		super(ThrowExceptionModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		ThrowExceptionModel throwException = (ThrowExceptionModel) object;

		if (adapterType == PropertySource.class) {
			// The property source needs a parent script and is null without one.
			if (throwException.getParentScript() == null)
				return null;
			return new ThrowExceptionPropertySource(throwException);

		} else if (adapterType == BasicWizardDialogPane.class) {
			// The edit dialog is built without that check, so it is available even for a detached
			// model.
			return ThrowExceptionConfigDialog.createEditDialog(throwException);
		}

		return null;
	}
}
