/*
 * Shows a dialog asking for a duplication count for an output schema element and returns the
 * chosen count from an editable combo box listing 1 to 50. Typed text goes through a document that
 * keeps only digits. An edit is accepted only if the whole resulting text parses to an int greater
 * than MIN and at most MAX, so 0 and values beyond int range are refused.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class OutputSchemaElementDuplicateDialog extends XSimpleInputDialog {

	private JComboBox number;

	private static final int MIN = 0;
	private static final int MAX = Integer.MAX_VALUE; 

	protected OutputSchemaElementDuplicateDialog(Component parent) {
		super(parent, Res.getString(LocalStrings.OUTPUT_SCHEMA_ELEMENT_DUPLICATE_TITLE));

		JLabel label = new JLabel(Res.getString(LocalStrings.OUTPUT_SCHEMA_ELEMENT_DUPLICATE_LABEL));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);

		// Offers 1 to 50, and index 0 preselects 1; the editor still lets the user type a larger
		// count.
		number = new JComboBox(createNumberList(50));
		number.setEditable(true);
		number.setEditor(new NumberComboBoxEditor());
		number.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
		number.setSelectedIndex(0);

		JPanel panel = super.getCenterPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(label);
		panel.add(number);
		super.pack();
	}

	private Object[] createNumberList(int size) {
		Object[] numberList = new Object[size];
		for (int i = 0 ; i < size ; i++) {
			numberList[i] = new Integer(i + 1);
		}
		return numberList;
	}

	/**
	 * Returns the combo box's selected item, which is an Integer from the list or from the
	 * editor's getItem.
	 */
	protected Object handleUserInput() {
		return number.getSelectedItem();
	}

	private class NumberComboBoxEditor implements ComboBoxEditor {

		private final JTextField field = new JTextField();

		public NumberComboBoxEditor() {
			super();
			field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
			field.setDocument(new NumberDocument(MIN, MAX));
		}

		public void selectAll() {
			field.selectAll();
		}

		public Component getEditorComponent() {
			return field;
		}

		public void addActionListener(ActionListener l) {
			field.addActionListener(l);
		}

		public void removeActionListener(ActionListener l) {
			field.removeActionListener(l);
		}

		public Object getItem() {
			return new Integer(Integer.parseInt(field.getText()));
		}

		public void setItem(Object anObject) {
			field.setText(String.valueOf(anObject));
		}
	}

	private class NumberDocument extends PlainDocument {

		private int min = 0;
		private int max = 0;

		NumberDocument(int min, int max) {
			super();
			this.min = min;
			this.max = max;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			String numberString = getNumberString(str);
			try {
				// Parsing the prospective text throws NumberFormatException when nothing can be
				// parsed, such as an empty field after stripping or a value past
				// Integer.MAX_VALUE; the catch below then drops the insertion.
				int num = Integer.parseInt(new StringBuffer(getText(0, getLength())).insert(offs, numberString).toString());
				// MIN is exclusive and MAX is inclusive. With text "12", typing "a3" at offset 2
				// becomes "3", giving "123", which is inserted; typing "0" into an empty field
				// gives 0, which is dropped.
				if(!(min < num && num <= max)) {
					return;
				}
				super.insertString(offs, numberString, a);
			} catch (NumberFormatException e) {
				// nothing to do.
			}
		}

		private String getNumberString(String str) {
			char[] source = str.toCharArray();
			char[] result = new char[source.length];
			int j = 0;
			// Copies digits forward into result, with j counting how many were kept; result is as
			// long as the input, so it never needs to grow.
			for (int i = 0; i < result.length ; i++) {
				if (Character.isDigit(source[i])) {
					result[j++] = source[i];
				} 
			}
			return new String(result, 0, j);
		}
	}
}
