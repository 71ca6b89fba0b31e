/*
 * Adapts a ScriptModel to a ScriptPropertySource, a ScriptEditor or a ScriptPropertyConfigDialog,
 * each created anew with new on every call.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ScriptPropertyConfigDialog;
import com.zenlatix.ds.designer.gui.editor.Editor;
import com.zenlatix.ds.designer.gui.editor.script.ScriptEditor;
import com.zenlatix.ds.designer.gui.view.property.script.ScriptPropertySource;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class ScriptAdapterFactory extends AdapterFactory {
	
	ScriptAdapterFactory(){
		super(ScriptModel.class, new Class[]{PropertySource.class, Editor.class, BasicWizardDialogPane.class});
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		ScriptModel script = (ScriptModel) object;

		if(adapterType == PropertySource.class){
			// A script is gated on its parent project, not a parent script; with no project the
			// property view gets null.
			if(script.getParentProject() == null) return null;
			return new ScriptPropertySource(script);
			
		}else if(adapterType == Editor.class){
			// Editor and dialog requests carry no parent check, so they are built for any
			// ScriptModel.
			return new ScriptEditor((ScriptModel) object);
			
		}else if(adapterType == BasicWizardDialogPane.class){
			return new ScriptPropertyConfigDialog((ScriptModel) object);
		}
		
		return null;
	}
}
