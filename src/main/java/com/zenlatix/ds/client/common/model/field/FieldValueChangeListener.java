package com.zenlatix.ds.client.common.model.field;

import java.util.EventListener;

/**
 * Receives the changes of a field's value.
 */
public interface FieldValueChangeListener extends EventListener {

	/**
	 * Called after the value of the source field has changed.
	 */
	void fieldValueChanged(FieldValueChangeEvent e);
}
