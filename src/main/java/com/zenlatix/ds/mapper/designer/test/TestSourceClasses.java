/*
 * Registers, for three mapper model icon classes, an adapter factory that yields a
 * MapperTestSource when TestSource is requested. The factory reads the icon's mapping and adapts
 * only document, variable and merge mappings; a null mapping, another mapping kind or another
 * adapter type gives null.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.designer.gui.view.test.TestSource;
import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.mapper.model.CategoryIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.IMapperModel;
import com.zenlatix.ds.mapper.model.MapperContainerIcon;
import com.zenlatix.ds.mapper.model.MapperIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.mapper.model.VariableMapping;

public final class TestSourceClasses {

	/**
	 * Must run before TestSource adapters are looked up for these icon classes; each call
	 * registers three more factories with AdapterManager.
	 */
	public static void regist() {
		Class<?>[] classes = { CategoryIcon.class, MapperIcon.class,
				MapperContainerIcon.class };
		for (Class<?> clazz : classes) {
			AdapterManager.register(new AdapterFactory(clazz,
					new Class[] { TestSource.class }) {
				public Object getAdapter(Object adaptableObject,
						Class adapterType) throws Exception {
					if (adapterType == TestSource.class) {
						Mapping m = ((IMapperModel) adaptableObject)
								.getMapping();
						if (m != null
								&& (m instanceof DocumentMapping
										|| m instanceof VariableMapping || m instanceof MergeMapping)) {
							return new MapperTestSource(m);
						}
					}
					return null;
				}
			});
		}
	}

}
