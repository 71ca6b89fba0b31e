package com.zenlatix.ds.client.common.model.field;

import java.util.EventListener;

/**
 * Told when the items of a ListField were replaced, so a view can rebuild itself.
 */
public interface ListElementRefreshHandler extends EventListener {

	/**
	 * Called after setItems, addElement or setEnabled, with the list field whose items changed.
	 */
	void refreshRequired(ListField source);
}
