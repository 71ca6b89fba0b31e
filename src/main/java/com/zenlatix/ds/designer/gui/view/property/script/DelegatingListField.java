/*
 * A list field whose selection is copied into a StringField. It starts from the delegate's current
 * value, and each later non-empty change is written back to the delegate. Null or empty selections
 * leave the delegate unchanged.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;

public class DelegatingListField extends ListField {

	public DelegatingListField(String id, final StringField delegate,
	        String[] items) {
		super(id);

		Assert.notNull(items, "Items"); //$NON-NLS-1$
		// Items and the initial value are set before the listener is added, so seeding from the
		// delegate does not write back to it.
		setItems(items);
		setValue(delegate.getValue());
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				String newValue = (String) e.getNewValue();
				if (newValue == null || newValue.equals("")) { //$NON-NLS-1$
					return;
				}
				delegate.setValue((String) e.getNewValue());
			}
		});
	}
}
