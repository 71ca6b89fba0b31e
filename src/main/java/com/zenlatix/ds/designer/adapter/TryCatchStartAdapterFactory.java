/*
 * Gives a TryCatchStartModel a TryCatchPropertySource when PropertySource is requested; every
 * other adapter type yields null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.TryCatchPropertySource;
import com.zenlatix.ds.designer.model.TryCatchStartModel;

class TryCatchStartAdapterFactory extends AdapterFactory {

	TryCatchStartAdapterFactory() {
		super(TryCatchStartModel.class, new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		TryCatchStartModel tryCatch = (TryCatchStartModel) object;

		if (adapterType == PropertySource.class) {
			// A try/catch start without a parent script yields null, so callers must handle a
			// missing property source.
			if (tryCatch.getParentScript() == null)
				return null;
			return new TryCatchPropertySource(tryCatch);

		}
		return null;
	}
}
