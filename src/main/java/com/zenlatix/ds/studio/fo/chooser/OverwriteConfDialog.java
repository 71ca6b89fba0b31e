/*
 * A confirmation dialog that shows a message label in its center panel. Its input handler always
 * yields the OK value.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Simple dialog that shows a confirmation message.
 */
class OverwriteConfDialog extends XSimpleInputDialog {

  /**
   * Returned by handleUserInput regardless of what the user did in the dialog.
   */
  static Integer OK = Integer.valueOf(0);
  
  OverwriteConfDialog(Component owner, String title, String message) {
    super(owner, title);
    initGUI(message);
  }
  
  protected Object handleUserInput() {
    return OK;
  }
  
  private void initGUI(String message) {
    this.getCenterPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
    this.getCenterPanel().setLayout(new BorderLayout());
    this.getCenterPanel().add(new JLabel(message));
    // Packing after the label is added sizes the dialog to the message.
    this.pack();
  }
}
