/*
 * A panel that edits the string value of a StringField in a scrollable text area, with a warning
 * MessagePane beneath it that stays hidden until showMessage is called. Field changes overwrite
 * the text only when hasUpdater is set and the change arrives on the event thread. getDocument
 * exposes the text document to code that edits or listens to it. dispose must be called to remove
 * the field listener that the constructor adds.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

class DocumentAreaEditor extends JPanel {
	/**
	 * When false, later field changes never reach the text area.
	 */
	private boolean hasUpdater;
	private final StringField field;
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
	private final JTextArea textArea;
	private MessagePane messagePane;

	DocumentAreaEditor(StringField field, boolean hasUpdater) {
		Assert.notNull(field, "Field"); //$NON-NLS-1$
		this.field = field;
		this.hasUpdater = hasUpdater;

		textArea = new JTextArea();
		// A null field value is shown as empty text.
		textArea.setText(field.getValue() == null ? "" : String.valueOf(field.getValue())); //$NON-NLS-1$
		JScrollPane scrollPane = new JScrollPane(textArea);
		// Preferred size of 100 by 250 pixels; BoxLayout stacks the area above the message pane.
		scrollPane.setPreferredSize(new Dimension(100, 250));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(scrollPane);

		messagePane = new MessagePane(JOptionPane.WARNING_MESSAGE, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
		messagePane.setVisible(false);
		// The message pane takes the panel's background.
		messagePane.setBackground(getBackground());
		add(messagePane);

		setupModelChangeListener();
	}

	void dispose() {
		field.removeFieldValueChangeListener(fieldValueChangeListener);
	}

	protected Document getDocument() {
		return textArea.getDocument();
	}

	protected StringField getField() {
		return field;
	}

	private void setupModelChangeListener() {
		field.addFieldValueChangeListener(fieldValueChangeListener);
	}

	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Changes made on other threads are not reflected in the text.
			if (SwingUtilities.isEventDispatchThread() && hasUpdater) {
				textArea.setText(field.getValue());
			}
		}
	}

	void showMessage(String title, String message) {
		messagePane.setTitle(title);
		messagePane.setMessage(message);
		messagePane.setVisible(true);
	}

	void hideMessage() {
		// Only hides the pane; its title and message stay until the next showMessage.
		messagePane.setVisible(false);
	}
}
