/*
 * Adapts a VariableModel to a VariablePropertySource, an edit dialog pane from
 * VariableConfigDialog, or an icon from VariableImageIcon, selected by the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.VariableImageIcon;
import com.zenlatix.ds.designer.gui.dialog.VariableConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.VariablePropertySource;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

import javax.swing.ImageIcon;

class VariableAdapterFactory extends AdapterFactory {
	
	VariableAdapterFactory(){
		super(VariableModel.class, new Class[]{PropertySource.class, BasicWizardDialogPane.class, ImageIcon.class});
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		VariableModel variable = (VariableModel) object;
		
		if(adapterType == PropertySource.class){
			// Only the property source is gated on a parent script; a detached variable gets null
			// here.
			if(variable.getParentScript() == null) return null;
			return new VariablePropertySource(variable);
			
		}else if(adapterType == BasicWizardDialogPane.class){
			return VariableConfigDialog.createEditDialog((VariableModel) object);
			
		}else if(adapterType == ImageIcon.class){
			// The icon is obtained from VariableImageIcon.getInstance for this variable, with no
			// parent-script check.
			return VariableImageIcon.getInstance(variable);
		}
		
		return null;
	}
}
