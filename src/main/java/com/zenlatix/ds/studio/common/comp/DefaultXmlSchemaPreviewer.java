/*
 * Shows a caller-supplied string in a read-only, scrollable text area, with no file reading and no
 * charset choice. Until configure gets non-null data, the area holds the not-accepted message on a
 * grey background.
 */
package com.zenlatix.ds.studio.common.comp;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class DefaultXmlSchemaPreviewer extends JPanel {
    private static final Color COLOR_NOT_ACCEPTED = new Color(212, 208, 200);

    private static final int READ_BYTE_LIMIT = 1024 * 1024;

    private JTextArea previewArea;

    public DefaultXmlSchemaPreviewer() {
        initGUI();
    }

    public void configure(String data) throws Exception {
        doConfigure(data);
    }

    /**
     * Null data puts the area back in its initial not-accepted state. Any other string, empty
     * included, replaces the text, turns the background white and moves the caret to the top so
     * the view starts at the first line.
     */
    private void doConfigure(String data) throws Exception {
        if (data != null) {
            previewArea.setBackground(Color.WHITE);
            previewArea.setText(data);
            previewArea.setCaretPosition(0);

        } else {
            previewArea.setText(Messages.getString("message.not.accepted"));
            previewArea.setBackground(COLOR_NOT_ACCEPTED);
        }
    }

    public JTextArea getPreviewArea() {
        return previewArea;
    }

    // private

    private void initGUI() {
        previewArea = new JTextArea();
        previewArea.setText(Messages.getString("message.not.accepted"));
        previewArea.setEditable(false);
        previewArea.setBackground(COLOR_NOT_ACCEPTED);
        JScrollPane scrollPane = new JScrollPane(previewArea);

        setBorder(new EtchedBorder());
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

}
