/*
 * Gives a GCModel a GCPropertySource when PropertySource is requested; every other adapter type
 * yields null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.GCPropertySource;
import com.zenlatix.ds.designer.model.GCModel;

class GCAdapterFactory extends AdapterFactory {

	GCAdapterFactory() {
		super(GCModel.class, new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {
		
		GCModel gc = (GCModel) object;
		if(adapterType == PropertySource.class){
			// Returns null while the model has no parent script, so callers must handle a missing
			// property source.
			if(gc.getParentScript() == null) return null;
			return new GCPropertySource(gc);
		}
		
		return null;
	}
}
