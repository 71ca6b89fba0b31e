/*
 * Gives a ThreadStartModel a ThreadPropertySource when PropertySource is requested; every other
 * adapter type yields null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.ThreadPropertySource;
import com.zenlatix.ds.designer.model.ThreadStartModel;

class ThreadStartAdapterFactory extends AdapterFactory {

	ThreadStartAdapterFactory() {
		super(ThreadStartModel.class, new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		// A non-ThreadStartModel argument throws ClassCastException here.
		ThreadStartModel threadStart = (ThreadStartModel) object;

		if (adapterType == PropertySource.class) {
			// A thread start with no parent script yields null in place of a property source.
			if (threadStart.getParentScript() == null)
				return null;
			return new ThreadPropertySource(threadStart);

		}
		return null;
	}
}
