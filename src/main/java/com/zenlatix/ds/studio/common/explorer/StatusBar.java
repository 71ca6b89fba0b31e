package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Status bar showing a fixed-width file-count message; subclasses supply the wording for a
 * singular or zero count and for a plural one.
 */
public abstract class StatusBar extends JPanel {

  /**
   * Minimum, preferred and maximum are all this size, so BoxLayout keeps the label at 300x16 and
   * the horizontal glue takes the leftover space.
   */
  private static final Dimension LABEL_SIZE = new Dimension(300, 16);

  private final JLabel fileCountLabel = createFileCountLabel();

  public StatusBar() {
    setBorder(new EmptyBorder(3, 3, 3, 3));
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    add(fileCountLabel);
    add(createSeparator());
    add(Box.createHorizontalGlue());
  }

  /**
   * Hook method to display no or exactly one selected file.
   * 
   * @param fileCount - the file count
   * @return String
   */
  protected abstract String getMessageFor0Or1File(int fileCount);

  /**
   * Hook method to display more than one selected file.
   * 
   * @param fileCount - the file count
   * @return String
   */
  protected abstract String getMessageForMoreThan1Files(int fileCount);

  /**
   * Sets the file count.<br/>
   * 
   * @param count - the file count
   */
  public void setFileCount(int count) {
    // Negative counts are rejected. 0 and 1 share one message, and 2 or more use the plural one.
    Assert.notLessThan(0, count, "File Count"); //$NON-NLS-1$
    String message;
    if (count == 0 || count == 1) {
      message = getMessageFor0Or1File(count);
    } else {
      message = getMessageForMoreThan1Files(count);
    }
    setFileCountLabelText(message);
  }

  /**
   * Sets the message to display in the file count label.<br/>
   * 
   * @param message - a message
   */
  public void setFileCountLabelText(String message) {
    Assert.notNull(message, "Message"); //$NON-NLS-1$
    this.fileCountLabel.setText(message);
  }

  private JLabel createFileCountLabel() {
    JLabel label = new JLabel();
    label.setPreferredSize(LABEL_SIZE);
    label.setMaximumSize(LABEL_SIZE);
    label.setMinimumSize(LABEL_SIZE);
    return label;
  }

  private JSeparator createSeparator() {
    JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
    separator.setMaximumSize(new Dimension(3, 16));
    return separator;
  }
}
