/*
 * A list field that mirrors a string field through two conversions. Stored values become display
 * strings when shown, and selected display strings are converted back and written to the delegate.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;

abstract class ValueConvertListField extends ListField {

	ValueConvertListField(final String id, final StringField delegate,
			final String[] items) {
		super(id);

		Assert.notNull(items, "Items");
		setItems(items);

		// With no stored value, the first item is preselected if the list has any; otherwise the
		// stored value is shown in display form.
		if (delegate.getValue() == null) {
			if (getSize() > 0) {
				setSelectedItem(getElementAt(0));
			}
		} else {
			setValue(convertToDisplayString(delegate.getValue()));
		}

		// The listener is added after the initial value is set, so setup never writes back into
		// the delegate. Null or empty selections are ignored.
		addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				String newValue = (String) e.getNewValue();

				if (newValue == null || newValue.equals("")) {
					return;
				}

				delegate.setValue(convertToValue(newValue));
			}
		});
	}

	abstract String convertToDisplayString(String value);
	abstract String convertToValue(String displayString);
}
