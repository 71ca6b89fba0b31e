/*
 * Gives a MemoModel a MemoPropertySource when PropertySource, the only adapter type listed in the
 * constructor, is requested, and null for anything else.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.MemoPropertySource;
import com.zenlatix.ds.designer.model.MemoModel;

class MemoAdapterFactory extends AdapterFactory {

	MemoAdapterFactory() {
		super(MemoModel.class, new Class[] { PropertySource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		MemoModel memo = (MemoModel) object;

		if (adapterType == PropertySource.class) {
			// A memo with no parent script gets null rather than a property source.
			if (memo.getParentScript() == null)
				return null;
			return new MemoPropertySource(memo);

		}

		return null;
	}
}
