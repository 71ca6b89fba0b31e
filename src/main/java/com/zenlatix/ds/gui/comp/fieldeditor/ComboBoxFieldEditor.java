/*
 * Binds a combo box two ways to a ListField, which is also its model. Picks from the list, and
 * typed text when editable, reach the field through updateFieldValue. Typed text is written either
 * on every document change or held by a BufferedDocumentListener until Enter or focus loss.
 * Changes to the field's value, list contents and status flow back as a new selection, a reset
 * model or a repaint. One FieldEditorErrorChecker, refreshed after every write and status change,
 * supplies the status popup, the icon painted in the corner and the tooltip text. dispose detaches
 * everything registered on the field.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class ComboBoxFieldEditor extends JComboBox
  implements TitledComponent, IndentableComponent, Disposable, TextEditableComponent {
  private final ListField field;
  private final ListDataListener listDataListener = new ListDataListenerImpl();
  private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
  private final FieldEditorErrorChecker errorChecker;

  private TextComponentActionHandler actionHandler;

  private String title = "";
  private int titlePosition = 0;
  private int indentDepth;

  private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();
  private final boolean isBuffered;
  private BufferedDocumentListener bufferedDocumentListener;

  public ComboBoxFieldEditor(ListField field) {
    this(field, false);
  }

  public ComboBoxFieldEditor(ListField field, boolean editable) {
    this(field, editable, true);
  }

  public ComboBoxFieldEditor(ListField field, boolean editable, boolean isBuffered) {
    // The ListField is passed straight in as the ComboBoxModel, so the list contents and the
    // selection live in the field itself.
    super(field);
    // Editability must be set before setupUserInputListener runs, because that method checks
    // isEditable to decide whether to attach text listeners. Changing it later adds none.
    setEditable(editable);

    Assert.notNull(field, "Field");

    this.field = field;
    this.isBuffered = isBuffered;

    // The selection is made before any action listener is added, so showing the initial value does
    // not write it back into the field.
    setSelectedItem(field.getValue());
    setupUserInputListener();
    setupModelChangeListener();

    // When editable, focus goes to the inner text component rather than the combo box. The error
    // checker therefore listens for focus there, while still placing its popup against the combo
    // box.
    Component editorComponent = editable ? getEditor().getEditorComponent() : this;
    this.errorChecker = new FieldEditorErrorChecker(this, editorComponent, field);

    // fixed preferred width so the combo box does not resize itself to its content
    this.setPreferredSize(new Dimension(30, getPreferredSize().height));
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public int getTitlePosition() {
    return titlePosition;
  }

  public void setTitlePosition(final int position) {
    this.titlePosition = position;
  }

  public void setIndentDepth(final int depth) {
    this.indentDepth = depth;
  }

  public int getIndentDepth() {
    return indentDepth;
  }

  @Override
  public void setEditorActionProvider(final TextComponentActionProvider actionProvider) {
    // Does nothing if combo box is not editable
    if (isEditable()) {
      Component editor = getEditor().getEditorComponent();
      if (editor instanceof JTextComponent) {
        // The earlier handler is disposed first, so repeated calls leave only one handler attached
        // to the editor.
        if (actionHandler != null) {
          actionHandler.dispose();
        }
        actionHandler = new TextComponentActionHandler((JTextComponent) editor, this,
            actionProvider);
      }
    }
  }

  public void setEditorPopupMenu(final JPopupMenu popup) {
    // For a non-editable combo box, or one whose editor is not a text component, the popup is
    // silently not installed.
    if (isEditable()) {
      Component editor = getEditor().getEditorComponent();
      if (editor instanceof JTextComponent) {
        PopupMenuHandler.installPopupMenu((JTextComponent) editor, popup);
      }
    }
  }

  private void setupUserInputListener() {
    addActionListener(new ActionListener() {
      // The selected item is cast to String, so the field's list is expected to hold strings or
      // null. The status popup is refreshed after each write.
      public void actionPerformed(final ActionEvent e) {
        updateFieldValue((String) getSelectedItem());
        errorChecker.updateMessage();
      }
    });

    // Typed text is tracked only for a BasicComboBoxEditor, whose editor component is the
    // JTextField cast on the next line.
    if (isEditable() && (getEditor() instanceof BasicComboBoxEditor)) {
      final JTextField textField = (JTextField) getEditor().getEditorComponent();

      if (isBuffered) {
        // In buffered mode the listener owns the write into the field, and afterUpdated is the
        // point where the status popup is refreshed.
        bufferedDocumentListener = new BufferedDocumentListener(field) {
          @Override
          protected void afterUpdated() {
            errorChecker.updateMessage();
          }
        };

        textField.getDocument().addDocumentListener(bufferedDocumentListener);

        // Enter and focus loss both flush pending text through forceToUpdate. These listeners are
        // registered on the combo box itself.
        addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(final KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
              forceToUpdate();
            }
          }
        });

        addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(final FocusEvent e) {
            forceToUpdate();
          }
        });
      } else {
        // In unbuffered mode, every insert, remove or attribute change writes the whole current
        // text into the field at once.
        textField.getDocument().addDocumentListener(new DocumentListener() {
          public void changedUpdate(final DocumentEvent e) {
            update();
          }

          public void insertUpdate(final DocumentEvent e) {
            update();
          }

          public void removeUpdate(final DocumentEvent e) {
            update();
          }

          private void update() {
            // While an input method is still composing, the intermediate text is not written, so
            // only finished input reaches the field.
            if (DocumentUtil.isIMEConverting(textField.getDocument())) {
              return;
            }

            updateFieldValue(textField.getText());
            errorChecker.updateMessage();
          }
        });
      }
    }
  }

  /**
   * This does nothing when the editor is unbuffered or not editable, because then no buffered
   * listener was created.
   */
  public void forceToUpdate() {
    if (bufferedDocumentListener != null) {
      bufferedDocumentListener.forceToUpdate();
    }
  }

  /**
   * A failing setValue is reported in an error dialog instead of being thrown into the Swing event
   * code. The field keeps its previous value, but the text shown is not reset.
   */
  private void updateFieldValue(final String newValue) {
    try {
      field.setValue(newValue);
    } catch (Exception ex) {
      ErrorDialogUtil.showDialog(this,
          Messages.getString("ComboBoxFieldEditor.Error.SetValue.Title"),
          Messages.getString("ComboBoxFieldEditor.Error.SetValue.Message"),
          ex);
    }
  }

  private void setupModelChangeListener() {
    field.addListDataListener(listDataListener);
    field.addFieldValueChangeListener(fieldValueChangeListener);
    field.addStatusChangeListener(statusChangeListener);
  }

  /**
   * Call this when the editor is discarded. Otherwise the field keeps references to this component
   * through its listeners.
   */
  public void dispose() {
    field.removeListDataListener(listDataListener);
    field.removeFieldValueChangeListener(fieldValueChangeListener);
    field.removeFieldValueChangeListener(fieldValueChangeListener);
    field.removeStatusChangeListener(statusChangeListener);
    errorChecker.dispose();
    if (actionHandler != null) {
      actionHandler.dispose();
    }
    if (bufferedDocumentListener != null) {
      bufferedDocumentListener.dispose();
    }
  }

  private class ListDataListenerImpl implements ListDataListener {
    /**
     * Setting the same field as the model again makes the combo box re-read the whole contents.
     * Added and removed intervals are ignored.
     */
    public void contentsChanged(final ListDataEvent e) {
      setModel(field);
    }

    public void intervalAdded(final ListDataEvent e) {
    }

    public void intervalRemoved(final ListDataEvent e) {
    }
  }

  private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
    public void fieldValueChanged(final FieldValueChangeEvent e) {
      setSelectedItem(e.getNewValue());
    }
  }

  private class StatusChangeListenerImpl implements StatusChangeListener {
    /**
     * The status affects both the painted icon and the popup, so both are refreshed.
     */
    public void statusChanged(final StatusChangeEvent event) {
      repaint();
      errorChecker.updateMessage();
    }
  }

  public Status getStatus() {
    return field.getStatus();
  }

  @Override
  public void paint(final Graphics g) {
    super.paint(g);
    Icon icon = errorChecker.getMessageIcon();
    // The icon is null when the status is neither ERROR nor WARNING, so nothing is drawn then. For
    // example, a 200x24 box with a 16x16 icon draws it at (169, 8), 15 pixels in from the right
    // edge and flush with the bottom.
    if ((icon != null) && isEnabled()) {
      icon.paintIcon(this, g, getWidth() - (icon.getIconWidth() + 15), getHeight()
          - icon.getIconHeight());
    }
  }

  @Override
  public String getToolTipText(final MouseEvent event) {
    Icon icon = errorChecker.getMessageIcon();

    // A message appears only while the pointer is in the bottom-right rectangle the size of the
    // icon. For 200x24 with a 16x16 icon, that means x >= 184 and y >= 8.
    if (getStatus().getSeverity() != Status.OK) {
      if (((getWidth() - icon.getIconWidth()) <= event.getPoint().x)
          && ((getHeight() - icon.getIconHeight()) <= event.getPoint().y)) {
        return getStatus().getMessage();
      }
    }
    return null;
  }

  @Override
  public Point getToolTipLocation(final MouseEvent event) {
    // The tooltip starts just past the right edge, level with the top of the icon row.
    return new Point(getWidth(), getHeight() - errorChecker.getMessageIcon().getIconHeight());
  }
}
