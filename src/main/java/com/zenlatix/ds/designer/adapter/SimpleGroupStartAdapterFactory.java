/*
 * Gives a SimpleGroupStartModel a SimpleGroupPropertySource when PropertySource is requested;
 * nothing else is adapted.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.SimpleGroupPropertySource;
import com.zenlatix.ds.designer.model.SimpleGroupStartModel;

class SimpleGroupStartAdapterFactory extends AdapterFactory {

	SimpleGroupStartAdapterFactory() {
		super(SimpleGroupStartModel.class, new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		SimpleGroupStartModel groupStart = (SimpleGroupStartModel) object;

		if (adapterType == PropertySource.class) {
			// A group start that has no parent script yields null, so the caller must cope with a
			// missing property source.
			if (groupStart.getParentScript() == null)
				return null;
			return new SimpleGroupPropertySource(groupStart);

		}
		return null;
	}
}
