/*
 * Gives a ProjectModel a ProjectPropertySource when PropertySource is requested; other adapter
 * types yield null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.ProjectPropertySource;
import com.zenlatix.ds.designer.model.ProjectModel;

class ProjectAdapterFactory extends AdapterFactory {
	
	ProjectAdapterFactory(){
		super(ProjectModel.class, new Class[]{PropertySource.class});
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		ProjectModel projectModel = (ProjectModel) object;
		
		if(adapterType == PropertySource.class){
			// Here the gate is the model's container rather than a parent script: a project with
			// no container gets null.
			if(projectModel.getContainer() == null) return null;
			return new ProjectPropertySource(projectModel);
		}
		
		return null;
	}
}
