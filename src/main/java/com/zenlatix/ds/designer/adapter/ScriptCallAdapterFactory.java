/*
 * Supplies a ScriptCallModel with a ScriptCallPropertySource or an edit dialog pane from
 * ScriptCallConfigDialog, depending on which adapter type is requested.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ScriptCallConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ScriptCallPropertySource;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class ScriptCallAdapterFactory extends AdapterFactory {
	
	ScriptCallAdapterFactory(){
		super(ScriptCallModel.class, new Class[]{PropertySource.class, BasicWizardDialogPane.class});
	}

	/**
	 * Any adapter type other than the two listed in the constructor, including a subclass of them,
	 * falls through to null because types are compared by identity.
	 */
	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		ScriptCallModel scriptCall = (ScriptCallModel) object;
		
		if(adapterType == PropertySource.class){
			if(scriptCall.getParentScript() == null) return null;
			return new ScriptCallPropertySource(scriptCall);
			
		}else if(adapterType == BasicWizardDialogPane.class){
			return ScriptCallConfigDialog.createEditDialog((ScriptCallModel) object);
		}
		
		return null;
	}
}
