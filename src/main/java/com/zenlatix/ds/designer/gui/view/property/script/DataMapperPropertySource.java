/*
 * Property source for data mapper models that supplies the input-data row to MapperPropertySource
 * as a ListProperty over the given field.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.jidesoft.grid.Property;

public class DataMapperPropertySource extends MapperPropertySource {

	public DataMapperPropertySource(DataMapperModel model) throws Exception {
		super(model);
	}

	@Override
	Property createInputDataProperty(Field inputDataField) {
		return new ListProperty(
				BASIC,
				Messages.getString("DataMapperPropertySource.InputData"), Messages.getString("DataMapperPropertySource.InputData.Description"), //$NON-NLS-1$ //$NON-NLS-2$
				(ListField) inputDataField);
	}
}
