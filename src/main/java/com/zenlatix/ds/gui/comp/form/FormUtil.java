package com.zenlatix.ds.gui.comp.form;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Helpers for texts whose mnemonic is marked by '&amp;' (for example "&amp;Name" or "Name(&amp;N)").
 */
public class FormUtil {

	private static final char MNEMONIC_MARKER = '&';

	private FormUtil() {
	}

	/**
	 * Builds "label(&amp;S):" from a label and a shortcut letter.
	 *
	 * @param label the label
	 * @param shortcut the mnemonic letter, or null/empty for none
	 */
	public static String toGUITitleString(String label, String shortcut) {
		// Example: ("Name", "N") gives "Name(&N):".
		return toGUITitleString(label, shortcut, true);
	}

	/**
	 * Builds "label(&amp;S)" from a label and a shortcut letter, with a trailing colon if asked.
	 *
	 * @param label the label, or null for none (the title is then empty)
	 * @param shortcut the mnemonic letter, or null/empty for none
	 * @param colon whether to end with ':'
	 */
	public static String toGUITitleString(String label, String shortcut, boolean colon) {
		// A null label gives "" even when a shortcut is given.
		if (label == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(label);
		if (shortcut != null && shortcut.length() > 0) {
			sb.append('(').append(MNEMONIC_MARKER).append(shortcut).append(')');
		}
		if (colon) {
			sb.append(':');
		}
		return sb.toString();
	}

	/**
	 * Sets the text of a label or button, taking the letter after the first '&amp;' as its mnemonic
	 * and dropping the marker.
	 */
	public static void setTextWithMnemonic(JComponent component, String textWithMnemonic) {
		int index = textWithMnemonic.indexOf(MNEMONIC_MARKER);
		String text = textWithMnemonic;
		char mnemonic = 0;
		// A marker that is the last character is not treated as one; the text is then shown
		// unchanged, '&' included.
		if (index >= 0 && index < textWithMnemonic.length() - 1) {
			text = textWithMnemonic.substring(0, index) + textWithMnemonic.substring(index + 1);
			// After the marker is removed, the letter that followed it sits at the marker's old
			// index, e.g. "&Name" gives "Name" with 'N' at 0.
			mnemonic = text.charAt(index);
		} else {
			index = -1;
		}
		if (component instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) component;
			button.setText(text);
			if (index >= 0) {
				button.setMnemonic(mnemonic);
				button.setDisplayedMnemonicIndex(index);
			}
		} else if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			label.setText(text);
			if (index >= 0) {
				label.setDisplayedMnemonic(mnemonic);
				label.setDisplayedMnemonicIndex(index);
			}
		} else {
			// Only labels and buttons carry mnemonics; any other component is rejected.
			throw new IllegalArgumentException("Not a label or button.: " + component);
		}
	}
}
