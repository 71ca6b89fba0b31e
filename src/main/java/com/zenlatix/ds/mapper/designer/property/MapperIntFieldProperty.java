/*
 * Integer-valued field property whose writes are gated by the subclass's canChangeTo. String input
 * is converted with the library's Integer converter using this property's converter context.
 * Anything that does not end up as an Integer is dropped without touching the field.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.Field;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.text.JTextComponent;

abstract class MapperIntFieldProperty extends MapperFieldProperty {
	public MapperIntFieldProperty(String category, String name, String description, Field field) {
		super(category, name, description, field);
	}

	/**
	 * Normalises the editor text by converting it to an Integer and writing back its toString;
	 * when conversion gives null the text is left as typed.
	 */
	protected JTextComponent configureTextComponent(JTextComponent editor) {
		// inject value
		if (editor.getText() == null) {
			return super.configureTextComponent(editor);
		}

		ObjectConverter converter = ObjectConverterManager.getConverter(Integer.class);
		Object value = converter.fromString(editor.getText(), getConverterContext());
		if (value != null) {
			editor.setText(value.toString());
		}

		return super.configureTextComponent(editor);
	}

	public void setValue(Object value) {
		if (value instanceof String) {
			ObjectConverter converter = ObjectConverterManager.getConverter(Integer.class);
			value = converter.fromString((String) value, getConverterContext());
		}
		// Input that does not convert, such as text the converter returns null for, is ignored and
		// the field keeps its value.
		if (value == null || !(value instanceof Integer)) {
			return;
		}
		// The subclass can veto the new value; a rejected value is dropped without notice.
		if (canChangeTo((Integer) value)) {
			super.setValue(value);
		}
	}

	/**
	 * 変更可能かどうかをコントロールするインタフェースとして提供しておく
	 * 
	 * @param changeValue 変更後の値
	 * @return 変更可能な場合 true
	 */
	protected abstract boolean canChangeTo(Integer changeValue);

}
