/*
 * Shows an output document as a DocumentAreaEditor over the given StringField inside a scroll
 * pane, built once and reused on later calls. dispose releases the editor only if it was created.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataIcon;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class OutputXMLDataTestElement extends AbstractTestElement {
	private StringField field;

	private DataIcon xmlDataIcon;

	private DocumentAreaEditor editor;

	public OutputXMLDataTestElement(DataIcon xmlDataIcon, StringField field) {
		super(xmlDataIcon.getDisplayName());
		Assert.notNull(field, "field"); //$NON-NLS-1$
		Assert.notNull(xmlDataIcon, "data icon"); //$NON-NLS-1$

		this.field = field;
		this.xmlDataIcon = xmlDataIcon;
	}

	/**
	 * {@inheritDoc}
	 */
	public Component createComponent() {
		// The editor is cached; later calls return the scroll pane built around it on the first call.
		if (editor != null)
			return SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);

		// The editor is created with true where the input element passes false. It is kept in the
		// field so that dispose and later calls reach the same instance.
		editor = new DocumentAreaEditor(field, true);
		return new JScrollPane(editor);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() throws Exception {
		if (editor != null)
			editor.dispose();
	}

}
