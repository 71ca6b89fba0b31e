/*
 * Builds UI adapters for a FreeModel: a FreePropertySource for the property view or an edit dialog
 * pane from FreeConfigDialog, chosen by the requested type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.FreeConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.FreePropertySource;
import com.zenlatix.ds.designer.model.FreeModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class FreeAdapterFactory extends AdapterFactory {
	
	FreeAdapterFactory(){
		super(FreeModel.class, new Class[]{PropertySource.class, BasicWizardDialogPane.class});
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		// Any object that is not a FreeModel fails here with ClassCastException.
		FreeModel free = (FreeModel) object;
		
		if(adapterType == PropertySource.class){
			// A model not yet attached to a script gets no property source; the dialog branch has
			// no such check.
			if(free.getParentScript() == null) return null;
			return new FreePropertySource(free);
			
		}else if(adapterType == BasicWizardDialogPane.class){
			return FreeConfigDialog.createEditDialog(free);
		}
		
		return null;
	}
}
