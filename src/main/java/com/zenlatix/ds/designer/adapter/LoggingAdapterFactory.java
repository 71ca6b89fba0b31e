/*
 * Supplies a LoggingModel with a LoggingPropertySource or an edit dialog pane from
 * LoggingConfigDialog, depending on the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.LoggingConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.LoggingPropertySource;
import com.zenlatix.ds.designer.model.LoggingModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class LoggingAdapterFactory extends AdapterFactory {

	LoggingAdapterFactory() {
		super(LoggingModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		LoggingModel logging = (LoggingModel) object;

		// Types are compared with ==, so only the exact Class objects listed in the constructor
		// match; anything else, including subtypes, falls through to null.
		if (adapterType == PropertySource.class) {
			if (logging.getParentScript() == null)
				return null;
			return new LoggingPropertySource(logging);

		} else if (adapterType == BasicWizardDialogPane.class) {
			return LoggingConfigDialog.createEditDialog(logging);
		}

		return null;
	}
}
