/*
 * Shows a read-only preview of a text file fetched through a FileOperation, with a charset combo
 * under the text area that chooses how the file's bytes are decoded. configure accepts only files
 * whose names MimetypesUtil classes as plain text, CSV, HTML or XML; any other file gets a grey
 * not-accepted message. On a first configure of an XML file, the encoding declared in its header
 * is read and selected. Picking a charset in the combo calls reload, which re-reads the same file
 * with that charset and keeps the selection. Both paths share the file and charsetName fields.
 */
package com.zenlatix.ds.studio.common.comp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.common.MimetypesUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class DefaultTextPreviewer extends JPanel {
    /**
     * Grey background that marks that no accepted file is shown; it turns white once text has been
     * loaded.
     */
    private static final Color COLOR_NOT_ACCEPTED = new Color(212, 208, 200);

    /**
     * Cap on the number of characters kept. It is checked before each append, so the text can pass
     * it by up to one buffer of 1024 chars.
     */
    private static final int READ_BYTE_LIMIT = 1024 * 1024;

    private final FileOperation fileManager;

    private JTextArea previewArea;

    private JComboBox charsetCombo;

    /**
     * Charset handed to InputStreamReader; it is set by setPreviewCharset and by reload.
     */
    private String charsetName;

    /**
     * Last accepted file, which reload and the combo listener work on; a rejected file does not
     * replace it.
     */
    private DSFile file;

    public DefaultTextPreviewer(FileOperation fileManager) {
        Assert.notNull(fileManager, "FileOperation");
        this.fileManager = fileManager;
        initGUI();
    }

    public void setPreviewCharset(String charsetName) {
        this.charsetName = charsetName;
        charsetCombo.setSelectedItem(charsetName);
    }

    /**
     * Returns the combo's current selection, not the charsetName field.
     */
    public String getPreviewCharset() {
        return (String) charsetCombo.getSelectedItem();
    }

    public void configure(String path) throws Exception {
        configure(fileManager.getFileFor(path));
    }

    public void configure(DSFile file) throws Exception {
        doConfigure(file, false);
    }

    /**
     * When reload is true, the declared XML encoding is not read again, so a charset the user
     * picked in the combo is kept rather than reset to the file's declaration.
     */
    private void doConfigure(DSFile file, boolean reload) throws Exception {
        if (accept(file)) {
            this.file = file;
            if (!reload && MimetypesUtil.isTextXml(file.getName())) {
                setPreviewCharset(getDeclaredEncoding(file));
            }

            InputStream in = null;
            BufferedReader br = null;

            try {
                in = fileManager.getInputStream(file.getAbsolutePath());
                // An unknown charset name makes InputStreamReader throw
                // UnsupportedEncodingException. The catch below swallows it, so the previous text
                // and background stay in place.
                br = new BufferedReader(new InputStreamReader(in, this.charsetName));

                char[] buff = new char[1024];
                StringBuilder stBuffer = new StringBuilder(1024);

                // totalBytes counts the chars returned by read. If every read fills the buffer,
                // 1024 reads bring it to exactly 1,048,576, and the next read is dropped by the
                // break.
                int count, totalBytes = 0;
                while ((count = br.read(buff, 0, buff.length)) != -1) {
                    if (totalBytes < READ_BYTE_LIMIT) {
                        stBuffer.append(buff, 0, count);
                        totalBytes += count;
                    } else {
                        break;
                    }
                }
                previewArea.setBackground(Color.WHITE);
                previewArea.setText(stBuffer.toString());
                // Moves the caret to the start so the view shows the top of the text.
                previewArea.setCaretPosition(0);
            } catch (UnsupportedEncodingException e) {
                // do nothing
            } finally {
                // Both are closed even when reading throws; in is null only if getInputStream
                // failed.
                if (in != null)
                    in.close();
                if (br != null)
                    br.close();
            }
        } else {
            previewArea.setText(Messages.getString("message.not.accepted"));
            previewArea.setBackground(COLOR_NOT_ACCEPTED);
        }
    }

    public JTextArea getPreviewArea() {
        return previewArea;
    }

    // protected

    protected boolean accept(DSFile file) {
        // Null and directories are rejected first. After that, acceptance rests only on the file
        // name as judged by MimetypesUtil.
        if (file == null)
            return false;
        if (file.isDirectory())
            return false;

        String fileName = file.getName();
        return MimetypesUtil.isTextPlain(fileName)
                || MimetypesUtil.isTextCsv(fileName)
                || MimetypesUtil.isTextHtml(fileName)
                || MimetypesUtil.isTextXml(fileName);
    }

    /**
     * Called by the combo listener with the newly selected name. Read failures other than an
     * unknown charset are shown in an ErrorDialog instead of being thrown.
     */
    protected void reload(String charsetName) {
        try {
            this.charsetName = charsetName;
            doConfigure(file, true);
        } catch (Exception e) {
            new ErrorDialog(
                    this,
                    Messages.getString("error.read.title"),
                    Messages.getString("error.read.message", file.getName()),
                    e,
                    true).setVisible(true);
        }
    }

    // private

    private void initGUI() {
        previewArea = new JTextArea();
        previewArea.setText(Messages.getString("message.not.accepted"));
        previewArea.setEditable(false);
        previewArea.setBackground(COLOR_NOT_ACCEPTED);
        JScrollPane scrollPane = new JScrollPane(previewArea);

        JLabel charsetLabel = new JLabel(Messages.getString("label.charset"));
        charsetCombo = new JComboBox(CharsetUtil.getCharsetNames());
        setPreviewCharset(CharsetUtil.getDefaultCharsetName());
        charsetCombo.setEditable(true);
        // The listener is attached only after the initial selection, so that selection triggers no
        // reload while no file is set.
        charsetCombo.addActionListener(new CharsetComboActionListener());

        JPanel charsetPanel = new JPanel();
        charsetPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        charsetPanel.add(charsetLabel);
        charsetPanel.add(charsetCombo);

        setBorder(new EtchedBorder());
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        add(charsetPanel, BorderLayout.SOUTH);
    }

    /**
     * Makes one read call into a 1024-byte array and passes the array to XMLUtil to pull the
     * encoding from the XML declaration. Bytes beyond what read returned stay zero.
     */
    private String getDeclaredEncoding(DSFile xmlFile) throws Exception {
        InputStream in = null;
        try {
            in = fileManager.getInputStream(xmlFile.getAbsolutePath());
            byte[] header = new byte[1024];
            in.read(header);
            return XMLUtil.getDeclaredEncoding(header);
        } finally {
            if (in != null)
                in.close();
        }
    }

    // inner classes

    private class CharsetComboItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                reload((String) charsetCombo.getSelectedItem());
            }
        }
    }

    private class CharsetComboActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // With no selection, an XML file is configured again as on first load, so its declared
            // encoding is read and selected anew; other files are left as they are.
            String charsetName = (String) charsetCombo.getSelectedItem();
            if (charsetName != null) {
                reload(charsetName);
            } else {
                if (MimetypesUtil.isTextXml(file.getName())) {
                    try {
                        doConfigure(file, false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
