/*
 * Supplies a LaunchModel with a LaunchPropertySource or an edit dialog pane from
 * LaunchConfigDialog, picked by the requested adapter type; any other type gets null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.LaunchConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.LaunchPropertySource;
import com.zenlatix.ds.designer.model.LaunchModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

class LaunchAdapterFactory extends AdapterFactory {
	
	LaunchAdapterFactory(){
		super(LaunchModel.class, new Class[]{PropertySource.class, BasicWizardDialogPane.class});
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		LaunchModel launch = (LaunchModel) object;
		
		if(adapterType == PropertySource.class){
			// The property source needs a parent script; a detached model yields null, though the
			// dialog branch below still builds a pane.
			if(launch.getParentScript() == null) return null;
			return new LaunchPropertySource(launch);
			
		}else if(adapterType == BasicWizardDialogPane.class){
			return LaunchConfigDialog.createEditDialog(launch);
		}
		
		return null;
	}
}
