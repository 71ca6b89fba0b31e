/*
 * Adapts an HTMLBuilderModel to a property source, an editor or an optional document generator;
 * the last two are loaded by class name and built reflectively with the model as sole argument, a
 * new instance per call.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.gui.editor.Editor;
import com.zenlatix.ds.designer.gui.view.property.script.ModuleOperationPropertySource;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;

import java.lang.reflect.Constructor;

class HTMLBuilderAdapterFactory extends AdapterFactory {

	HTMLBuilderAdapterFactory() {
		super(HTMLBuilderModel.class, new Class[] { PropertySource.class,
				Editor.class, OptionalDocumentGenerator.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		HTMLBuilderModel htmlModel = (HTMLBuilderModel) object;

		if (adapterType == PropertySource.class) {
			// Both a parent script and a parent project are required before a property source is
			// built.
			if (htmlModel.getParentScript() == null
					|| htmlModel.getParentProject() == null)
				return null;
			return new ModuleOperationPropertySource(htmlModel);

		} else if (adapterType == Editor.class) {
			// Because the class is named by a string, a missing class shows up only here as
			// ClassNotFoundException, and a missing HTMLBuilderModel constructor as
			// NoSuchMethodException; both propagate through the throws clause.
			Class c = Class
					.forName("com.zenlatix.ds.designer.gui.html.HTMLBuilderEditor");
			Constructor constructor = c
					.getConstructor(new Class[] { HTMLBuilderModel.class });
			return constructor.newInstance(new Object[] { object });

		} else if (adapterType == OptionalDocumentGenerator.class) {
			Class c = Class
					.forName("com.zenlatix.ds.designer.gui.html.document.HTMLBuilderDocumentGenerator");
			Constructor constructor = c
					.getConstructor(new Class[] { HTMLBuilderModel.class });
			return constructor.newInstance(new Object[] { object });
		}

		return null;
	}
}
