/*
 * Shows a yes/no/cancel confirmation whose window title comes from the message bundle. The string
 * passed as title becomes the label text in the center panel, which has a 10-pixel border on every
 * side.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.gui.comp.dialog.XYesNoCancelDialog;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ChangeSaveConfDialog extends XYesNoCancelDialog {

    ChangeSaveConfDialog(final Component frame, final String title) {
        super(frame, Messages.getString("dialog.change.save.conf.title"));
        initGUI(title);
    }

    private void initGUI(final String title) {
        final JPanel panel = getCenterPanel();
        final JLabel label = new JLabel(title);
        panel.add(label);
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        pack();
    }
}
