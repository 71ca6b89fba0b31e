/*
 * Presents a BooleanField as a property row whose editor context is the library's check-box cell
 * editor, so editing happens through a check box.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;

/**
 * The checkbox editor
 * 
 */
class CheckboxFieldProperty extends MapperFieldProperty {

	public CheckboxFieldProperty(String category, String name,
			String description, BooleanField field) {
		super(category, name, description, field);
		setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
	}

}
