/*
 * Gives a TransactionalGroupStartModel a TransactionalGroupPropertySource when PropertySource is
 * requested; other adapter types yield null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.TransactionalGroupPropertySource;
import com.zenlatix.ds.designer.model.TransactionalGroupStartModel;

class TransactionalGroupStartAdapterFactory extends AdapterFactory {

	TransactionalGroupStartAdapterFactory() {
		super(TransactionalGroupStartModel.class,
				new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		// The cast throws ClassCastException for any other model type, whatever adapter type was
		// asked for.
		TransactionalGroupStartModel groupStart = (TransactionalGroupStartModel) object;

		if (adapterType == PropertySource.class) {
			// No parent script means no property source: null is returned.
			if (groupStart.getParentScript() == null)
				return null;
			return new TransactionalGroupPropertySource(groupStart);

		}
		return null;
	}
}
