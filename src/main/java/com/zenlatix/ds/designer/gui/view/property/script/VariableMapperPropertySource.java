/*
 * A property source for a variable mapper model that relies on the mapper base and gives no
 * input-data property.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.jidesoft.grid.Property;

public class VariableMapperPropertySource extends MapperPropertySource {

	public VariableMapperPropertySource(VariableMapperModel operationModel) throws Exception {
		super(operationModel);
	}

	@Override
	Property createInputDataProperty(final Field inputDataField) {
		return null;
	}
}
