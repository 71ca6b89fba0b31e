/*
 * Adapts any MapperModel to property sources, an editor, document and metrics generators, a
 * mapping document source and a test source. Property sources are chosen by the model's concrete
 * subtype; the remaining adapters are loaded by class name and created reflectively, so each
 * request makes a new instance. Three of the requested types share one generator class, and the
 * test source is built from the model's mapping rather than from the model itself.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.diff.MappingDocumentSource;
import com.zenlatix.ds.designer.gui.document.MapperMetricsCalculator;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.gui.editor.Editor;
import com.zenlatix.ds.designer.gui.view.property.script.DataMapperPropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.MergeMapperPropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.VariableMapperPropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.XSLTMapperPropertySource;
import com.zenlatix.ds.designer.gui.view.test.TestSource;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.XSLTMapperModel;

import java.lang.reflect.Constructor;

class MapperAdapterFactory extends AdapterFactory {

	MapperAdapterFactory() {
		super(MapperModel.class, new Class[] { PropertySource.class,
				Editor.class, OptionalDocumentGenerator.class,
				MapperMetricsCalculator.class, MappingDocumentSource.class,
				TestSource.class });
	}

	public Object getAdapter(Object object, Class adapterType) throws Exception {

		MapperModel m = (MapperModel) object;

		if (adapterType == PropertySource.class) {
			if (m.getParentScript() == null)
				return null;

			// Subtypes are tested in the order DataMapperModel, MergeMapperModel,
			// VariableMapperModel, XSLTMapperModel; a model that is none of these throws
			// IllegalArgumentException, but only after the parent-script check above, so an
			// unsupported subtype without a parent script returns null instead.
			if (object instanceof DataMapperModel)
				return new DataMapperPropertySource((DataMapperModel) object);

			else if (object instanceof MergeMapperModel)
				return new MergeMapperPropertySource(
						(MergeMapperModel) object);

			else if (object instanceof VariableMapperModel)
				return new VariableMapperPropertySource(
						(VariableMapperModel) object);

			else if (object instanceof XSLTMapperModel)
				return new XSLTMapperPropertySource((XSLTMapperModel) object);
			else
				throw new IllegalArgumentException(
						"Unsupported MapperModel type.: "
								+ object.getClass());

		} else if (adapterType == Editor.class) {
			Class c = Class
					.forName("com.zenlatix.ds.mapper.designer.editor.MapperEditor");
			Constructor constructor = c
					.getConstructor(new Class[] { MapperModel.class });
			return constructor.newInstance(new Object[] { object });

		} else if (adapterType == OptionalDocumentGenerator.class
				|| adapterType == MappingDocumentSource.class
				|| adapterType == MapperMetricsCalculator.class) {
			// All three adapter types are answered by the one MapperDocumentGenerator class, built
			// anew for each request.
			Class c = Class
					.forName("com.zenlatix.ds.mapper.document.MapperDocumentGenerator");
			Constructor constructor = c
					.getConstructor(new Class[] { MapperModel.class });
			return constructor.newInstance(new Object[] { object });

		} else if (adapterType == TestSource.class) {
			Class c = Class
					.forName("com.zenlatix.ds.mapper.designer.test.MapperTestSource");
			// The constructor is looked up with an Object parameter before the mapping checks, so
			// a missing MapperTestSource class fails even for a model without a mapping.
			Constructor constructor = c
					.getConstructor(new Class[] { Object.class });

			MapperModel mapperModel = (MapperModel) object;

			// Returns null when the model reports no mapping, and again below if getMapping itself
			// returns null.
			if (!mapperModel.hasMapping())
				return null;

			Object mapping = mapperModel.getMapping();

			if (mapping != null) {
				return constructor.newInstance(mapping);
			} else {
				return null;
			}
		}

		return null;
	}
}
