package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The document of the SQL wizard's statement panes: shows SQL keywords in bold blue, string
 * literals in dark red and the rest plain, updated on every edit.
 */
class SQLSyntaxDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;

	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "AND", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "EXISTS", "AS", "ON", "JOIN", "INNER", "OUTER", "LEFT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
			"RIGHT", "FULL", "CROSS", "ORDER", "GROUP", "BY", "HAVING", "ASC", "DESC", "DISTINCT", "UNION", "ALL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			"INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "CASE", "WHEN", "THEN", "ELSE", "END")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$

	private final SimpleAttributeSet plain = new SimpleAttributeSet();

	private final SimpleAttributeSet keyword = new SimpleAttributeSet();

	private final SimpleAttributeSet literal = new SimpleAttributeSet();

	SQLSyntaxDocument() {
		StyleConstants.setForeground(keyword, Color.BLUE);
		StyleConstants.setBold(keyword, true);
		StyleConstants.setForeground(literal, new Color(128, 0, 0));
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// The caller's attributes are ignored; text always goes in plain and highlight() colours
		// it afterwards.
		super.insertString(offset, str, plain);
		highlight();
	}

	@Override
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		highlight();
	}

	/**
	 * Colours the whole text again (statements are short).
	 */
	private void highlight() throws BadLocationException {
		String text = getText(0, getLength());
		// replace=true resets all styles first, so colouring left from deleted or changed text
		// does not survive.
		setCharacterAttributes(0, text.length(), plain, true);
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\'') {
				int end = text.indexOf('\'', i + 1);
				// An unclosed quote colours everything to the end of the text. A doubled quote, as
				// in 'it''s', becomes two literals next to each other, so all of it is still
				// coloured.
				end = end < 0 ? text.length() : end + 1;
				setCharacterAttributes(i, end - i, literal, true);
				i = end;
			} else if (Character.isLetter(c) || c == '_') {
				int end = i;
				// Digits and underscores continue a word, so "ORDER1" and "SELECT_X" are not
				// keywords.
				while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
					end++;
				}
				// Locale.ENGLISH keeps uppercasing locale-independent; under a Turkish default
				// locale "inner" would become "İNNER" and not match.
				if (KEYWORDS.contains(text.substring(i, end).toUpperCase(Locale.ENGLISH))) {
					setCharacterAttributes(i, end - i, keyword, true);
				}
				i = end;
			} else {
				i++;
			}
		}
	}
}
