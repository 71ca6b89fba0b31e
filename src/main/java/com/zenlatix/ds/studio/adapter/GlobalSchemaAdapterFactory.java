/*
 * Supplies adapters for GlobalSchemaImpl objects: a tree view or a referers panel. Both
 * implementation classes are looked up by name at run time and built through reflection.
 */
package com.zenlatix.ds.studio.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.gs.ReferersPanel;
import com.zenlatix.ds.client.common.gs.TreeView;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.gs.GlobalSchemaImpl;

import java.lang.reflect.Constructor;

//$JL-MULTI_CLASS$
class GlobalSchemaAdapterFactory extends AdapterFactory {

	GlobalSchemaAdapterFactory() {
		// Declares GlobalSchemaImpl as the source type and the two adapter types this factory can
		// build.
		super(GlobalSchemaImpl.class, new Class<?>[] { TreeView.class, ReferersPanel.class });
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Object source, Class adapterType) throws Exception {
		if (adapterType == TreeView.class) {
			Class<?> clazz = Class.forName("com.zenlatix.ds.mapper.gui.GlobalSchemaTree"); //$NON-NLS-1$
			Constructor<?> constructor = clazz.getConstructor(GlobalSchema.class);
			// The tree receives the source through its GlobalSchema constructor. Any reflection
			// failure propagates through the declared Exception.
			return constructor.newInstance(source);
		} 
		
		if (adapterType == ReferersPanel.class) {
			Class<?> clazz = Class.forName("com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersPanel"); //$NON-NLS-1$
			Constructor<?> constructor = clazz.getConstructor();
			// The referers panel is built with no arguments, so the source is not passed to it.
			return constructor.newInstance();
		}

		// Any other adapter type yields null.
		return null;
	}
}
