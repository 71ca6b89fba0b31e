/*
 * Static helpers for the SQL wizard panels. They count '?' placeholders in a statement and
 * non-blank IN_PARAMETER entries in a Properties object, and commit an in-progress table cell
 * edit. They also build read-only message components, set tab stops and highlight a keyword in a
 * text pane, and show an error dialog parented to the enclosing SQLWizard. Apart from the two
 * fixed button sizes, no state is kept, and each method works only on its arguments.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

class SQLWizardUtil {
    private SQLWizardUtil() {
    }

    static final Dimension BUTTON_SIZE = new Dimension(78, 24);
    static final Dimension BUTTON_SIZE_BIG = new Dimension(96, 24);

    /**
     * Counts every '?' character, with no SQL parsing, so a '?' inside a quoted literal or a
     * comment is counted too; "a = ? AND b = ?" gives 2.
     */
    static int getInParameterCountInStatement(String sqlStatement) {
        Assert.notNull(sqlStatement, "sqlStatement");

        int count = 0;
        char[] chars = sqlStatement.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '?') {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts properties, defaults included through propertyNames, whose name starts with
     * IN_PARAMETER and whose value is non-blank after trimming; IN_PARAMETER1="x" and
     * IN_PARAMETER2="  " give 1.
     */
    static int getInParameterCountInProperties(Properties props) {
        Assert.notNull(props, "props");

        int count = 0;
        Enumeration enumeration = props.propertyNames();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            if (name.startsWith("IN_PARAMETER")) {
                String inParameter = props.getProperty(name);
                if (inParameter != null && inParameter.trim().length() != 0) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Commits the value of the cell being edited into the table, so code that reads the table next
     * sees it; returns at once when no cell is being edited.
     */
    static void stopEditing(JTable table) {
        Assert.notNull(table, "table");

        // Row and column are read before stopping the edit, because stopping it removes the editor
        // and resets the table's editing row and column to -1.
        int row = table.getEditingRow();
        int column = table.getEditingColumn();

        if (row == -1 || column == -1) {
            return;
        }

        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            Object value = editor.getCellEditorValue();
            table.setValueAt(value, row, column);
        }
    }

    static JTextArea createMessageTextArea() {
        return createMessageTextArea(null);
    }

    /**
     * Builds a transparent, non-editable, word-wrapped area that reads as a label; a null message
     * leaves it empty.
     */
    static JTextArea createMessageTextArea(String message) {
        JTextArea textArea = new JTextArea();
        if (message != null) {
            textArea.setText(message);
        }
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        return textArea;
    }

    static JTextPane createMessageTextPane() {
        return createMessageTextPane(null);
    }

    static JTextPane createMessageTextPane(String message) {
        JTextPane textPane = new JTextPane();
        if (message != null) {
            textPane.setText(message);
        }
        textPane.setOpaque(false);
        textPane.setEditable(false);

        return textPane;
    }

    /**
     * Places a tab stop every charactersPerTab widths of 'm' in the pane's current font, applied
     * to the text already in the document, and returns the same pane for chaining.
     */
    static JTextPane setTabsFor(JTextPane textPane, int charactersPerTab) {
        Assert.notNull(textPane, "textPane");
        Assert.greaterThan(0, charactersPerTab, "charactersPerTab");

        FontMetrics fm = textPane.getFontMetrics(textPane.getFont());
        int charWidth = fm.charWidth('m');
        int tabWidth = charWidth * charactersPerTab;

        // Builds enough stops to span 700 pixels plus one; with 'm' 8 pixels wide and 4 characters
        // per tab, tabWidth is 32 and 700 / 32 + 1 = 22 stops at 32, 64, up to 704.
        int tabCount = 700 / tabWidth + 1;
        TabStop[] tabs = new TabStop[tabCount];
        for (int j = 0; j < tabs.length; j++) {
            int tab = j + 1;
            tabs[j] = new TabStop(tab * tabWidth);
        }

        TabSet tabSet = new TabSet(tabs);
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setTabSet(attributes, tabSet);
        int length = textPane.getDocument().getLength();
        // With replace set to false, the tab set is merged into the existing paragraph attributes
        // rather than replacing them.
        textPane.getStyledDocument().setParagraphAttributes(0, length,
                attributes, false);

        return textPane;
    }

    static void colorKeywordBackground(JTextPane textPane, String keyword) {
        // The default highlight is an amber with alpha 200, so it is partly transparent.
        Color background = new Color(255, 204, 51, 200);
        colorKeywordBackground(textPane, keyword, background);
    }

    /**
     * Highlights only the first, case-sensitive occurrence of keyword; when keyword is absent, the
     * document is left unchanged.
     */
    static void colorKeywordBackground(JTextPane textPane, String keyword,
            Color background) {
        Assert.notNull(textPane, "textPane");
        Assert.notNull(keyword, "keyword");
        Assert.notNull(background, "background");

        try {
            StyledDocument doc = textPane.getStyledDocument();
            String text = doc.getText(0, doc.getLength());
            int index = text.indexOf(keyword);
            if (index == -1) {
                return;
            }

            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setBackground(attributes, background);
            doc.setCharacterAttributes(index, keyword.length(), attributes,
                    false);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Parents the dialog to the nearest SQLWizard ancestor of comp; if comp is not inside one,
     * null is passed as the parent.
     */
    static void showErrorDialog(Component comp, String title, String message,
            Throwable e) {
        Container wizard = SwingUtilities.getAncestorOfClass(SQLWizard.class,
                comp);
        ErrorDialogUtil.showDialog(wizard, title, message, e);
    }
}
