/*
 * Binds an XML test-input document to the test-data StringField through an editable
 * DocumentAreaEditor. Typed text reaches the field through a BufferedDocumentListener rather than
 * on every keystroke. After each flush the field's status decides whether an error message is
 * shown in the editor or hidden, and losing focus forces a flush.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataIcon;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class InputXMLDataTestElement extends AbstractTestElement {
	private final DataIcon xmlDataIcon;

	private final StringField targetDocument;

	private DocumentAreaEditor editor;

	public InputXMLDataTestElement(DataIcon xmlDataIcon,
			StringField targetDocument) {
		super(xmlDataIcon.getDisplayName());
		Assert.notNull(xmlDataIcon, "data icon");
		Assert.notNull(targetDocument, "targetDocument");

		this.targetDocument = targetDocument;
		this.xmlDataIcon = xmlDataIcon;
	}

	@Override
	public Component createComponent() {
		if (editor != null)
			return editor;

		return new InputDocumentAreaEditor();
	}

	@Override
	public void dispose() throws Exception {
		if (editor != null)
			editor.dispose();
	}

	private class InputDocumentAreaEditor extends DocumentAreaEditor {
		private BufferedDocumentListener bufferedDocumentListener;

		InputDocumentAreaEditor() {
			// setupUserInputListener uses getField() and getDocument(), which this superclass call
			// sets up, so it must run after it; the buffering listener is attached to the document
			// built there.
			super(targetDocument, false);
			setupUserInputListener();
		}

		/**
		 * Flushes the buffered user input to the field.
		 */
		public void forceToUpdate() {
			bufferedDocumentListener.forceToUpdate();
		}

		private void setupUserInputListener() {
			bufferedDocumentListener = new BufferedDocumentListener(getField()) {
				/**
				 * {@inheritDoc}
				 */
				@Override
				protected void afterUpdated() {
					// Severity maps as follows: OK or WARNING hides the message, ERROR shows the
					// localized title with the status text, and any other severity leaves the
					// current message as it is.
					Status status = getField().getStatus();
					int severity = status.getSeverity();

					if (severity == Status.OK || severity == Status.WARNING) {
						hideMessage();
					} else if (severity == Status.ERROR){
						showMessage(Messages.getString("InputXMLDataTestElement.2"), //$NON-NLS-1$
								status.getMessage());
					}					
				}
			};

			getDocument().addDocumentListener(bufferedDocumentListener);
			// Focus loss flushes any input still held in the buffer, so the field holds the final
			// text when the user moves to another control.
			addFocusListener(new FocusAdapter() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void focusLost(FocusEvent e) {
					forceToUpdate();
				}
			});
		}
	}
}
