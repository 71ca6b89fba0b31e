package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.event.ActionListener;

/**
 * The button of an action property with no editor of its own: a click runs the action on the
 * server, and its dialog response (success or failure) is shown.
 */
@SuppressWarnings("serial")
class DefaultActionFieldEditor extends ActionFieldEditor {

	/**
	 * @param valueHolder the action property (its constraint is an ActionConstraint)
	 * @throws Exception if the button cannot be built
	 */
	DefaultActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		super(valueHolder);
	}

	@Override
	protected ActionListener createButtonActionListener() throws Exception {
		// Bound to this editor's value holder, so a click sends the request for this property.
		return new DefaultActionRequestListener(getValueHolder());
	}

	@Override
	protected PropertyEventListener createPropertyEventListener() throws Exception {
		// Builds the listener that shows the action's result dialog.
		return new DefaultActionResultListener();
	}
}
