package com.zenlatix.ds.mapper.gui.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field with its title above it. After every edit the text is checked: a text that
 * isSubmitable rejects is shown in red, and postCheck is called so the dialog can update its
 * buttons.
 */
public class JTitledTextField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JTextField textField;

	public JTitledTextField(String title, int columns) {
		super(new BorderLayout(0, 2));
		titleLabel = new JLabel(title);
		textField = new JTextField(columns);
		// Links the label to the field for accessibility and label mnemonics.
		titleLabel.setLabelFor(textField);
		add(titleLabel, BorderLayout.NORTH);
		add(textField, BorderLayout.CENTER);
		// Every document change runs check, including setText, which can fire a removal and then
		// an insertion; postCheck may then first see an empty text.
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				check();
			}

			public void removeUpdate(DocumentEvent e) {
				check();
			}

			public void changedUpdate(DocumentEvent e) {
				check();
			}
		});
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public void addActionListener(ActionListener listener) {
		textField.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		textField.removeActionListener(listener);
	}

	/**
	 * @return whether the text may be submitted; true here, subclasses check it
	 */
	public boolean isSubmitable() {
		return true;
	}

	/**
	 * Called after every check; nothing here.
	 */
	public void postCheck() {
	}

	private void check() {
		// The look and feel colour is set again when the text becomes acceptable, undoing an
		// earlier red.
		Color color = isSubmitable() ? UIManager.getColor("TextField.foreground") : Color.RED; //$NON-NLS-1$
		textField.setForeground(color);
		postCheck();
	}
}
