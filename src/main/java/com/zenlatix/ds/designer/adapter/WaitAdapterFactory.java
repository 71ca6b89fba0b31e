/*
 * Adapts a WaitModel to either a PropertySource or a BasicWizardDialogPane. The constructor
 * registers those two target types with the base factory, and getAdapter builds the matching
 * object for each request.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.WaitConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.WaitPropertySource;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * ＜WaitModel＞のアダプタ ＜WaitModel＞のためのプロパティを持ったPropertySourceクラス、
 * およびDialogを提供します。
 * 
 */
class WaitAdapterFactory extends AdapterFactory {

	WaitAdapterFactory() {
		super(WaitModel.class, new Class[] { PropertySource.class,
				BasicWizardDialogPane.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		WaitModel wait = (WaitModel) object;

		// A wait with no parent script gets no property source, so null is returned instead of a
		// WaitPropertySource.
		if (adapterType == PropertySource.class) {
			if (wait.getParentScript() == null)
				return null;
			return new WaitPropertySource(wait);
		}

		if (adapterType == BasicWizardDialogPane.class) {
			return WaitConfigDialog.createEditDialog(wait);
		}

		return null;
	}
}
