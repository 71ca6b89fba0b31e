/*
 * Wraps a fixed boolean or string value in a newly created field, so it can be shown as a
 * FieldProperty row without any backing model. Both factories use the id FIELD_DUMMY and pass no
 * description.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringField;

class DocumentPropertyUtil {

	/**
	 * Every call creates its own field, so sharing this id does not link the resulting properties.
	 */
	private static final String FIELD_DUMMY = "dummy";

	static FieldProperty createBooleanProperty(String category, String name,
			boolean value, Services services) {
		BooleanField field = new BooleanField(FIELD_DUMMY);
		field.setValue(value);
		return new FieldProperty(category, name, null, field, false, services);
	}

	static FieldProperty createStringProperty(String category, String name,
			String value, Services services) {
		StringField field = new StringField(FIELD_DUMMY);
		field.setValue(value);
		return new FieldProperty(category, name, null, field, false, services);
	}

}
