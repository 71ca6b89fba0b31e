package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import javax.swing.JComponent;

/**
 * Base of the editors of the padding (write) or suppress (read) character of a fixed-length
 * field. Subclasses fill the component in {@link #init()}, which the constructor calls.
 */
public abstract class AbstractPaddingFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Constructs this editor around field and initializes it.
	 * @param field the editing component (a text field or combo box)
	 */
	protected AbstractPaddingFieldEditor(JComponent field) {
		super(field);
		// init() runs while the superclass constructor chain is still executing. Subclass field
		// initializers and constructor bodies have not run yet, so init() must not depend on them.
		init();
	}

	/**
	 * Sets up the layout and the choices of the component.
	 */
	protected abstract void init();

	@Override
	public String getLabel() {
		return StructuredTextConstants.FIELD_PADDING_DISPNAME;
	}

	@Override
	public abstract void setValue(Object value);

	@Override
	public void setEnabled(boolean enabled) {
		getField().setEnabled(enabled);
	}
}
