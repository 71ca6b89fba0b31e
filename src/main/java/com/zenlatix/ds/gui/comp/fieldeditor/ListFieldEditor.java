/*
 * Shows a ListField in a scrollable JList that uses the field as its model. A pick in the list is
 * written to the field's selected item. A change of the field's value moves the list selection, on
 * the event thread. A refresh request rebuilds the JList and reattaches its selection listener.
 * dispose removes the two listeners registered on the field.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListElementRefreshHandler;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;

import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListFieldEditor extends JPanel
  implements TitledComponent, IndentableComponent, Disposable {
  private final ListField field;
  private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
  private final ListElementRefreshHandler listElementRefreshHandler = new ListElementRefreshHandlerImpl();

  private String title;
  private int titlePosition = 0;
  private int indentDepth;

  private JList list;

  public ListFieldEditor(final ListField field) {
    Assert.notNull(field, "Field");
    this.field = field;
    initializeComponent();

    setupUserInputListener();
    setupModelChangeListener();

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

  /**
   * Returns the model of the current JList, which is replaced whenever the list is rebuilt.
   */
  public ListModel getModel() {
    return list.getModel();
  }

  private void initializeComponent() {
    // Clearing the panel first lets a rebuild replace the old scroll pane instead of adding a
    // second one.
    removeAll();

    list = new JList(field);
    setLayout(new GridLayout(1, 1));
    add(new JScrollPane(list));
    // The initial selection is made before any selection listener exists, so it is not written
    // back. Passing true also scrolls the value into view.
    list.setSelectedValue(field.getValue(), true);
  }

  private void setupUserInputListener() {
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        try {
          // A cleared selection passes null to the field. Failures are shown in a dialog and are
          // not rethrown.
          field.setSelectedItem(list.getSelectedValue());
        } catch (Exception ex) {
          ErrorDialogUtil.showDialog(ListFieldEditor.this,
              Messages.getString("ListFieldEditor.Error.SetValue.Title"),
              Messages.getString("ListFieldEditor.Error.SetValue.Message"),
              ex);
        }
      }
    });
  }

  private void setupModelChangeListener() {
    field.addFieldValueChangeListener(fieldValueChangeListener);
    field.addListElementRefreshHandler(listElementRefreshHandler);
  }

  public void dispose() {
    field.removeFieldValueChangeListener(fieldValueChangeListener);
    field.removeListElementRefreshHandler(listElementRefreshHandler);
  }

  private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
    public void fieldValueChanged(final FieldValueChangeEvent e) {
      // Changes from other threads are passed to the event thread. Selecting the value the list
      // already shows fires no selection event, so a pick in the list is not written back.
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(() -> fieldValueChanged(e));
        return;
      }

      // The field is read at run time rather than from the event, so a call deferred to the event
      // thread shows the latest value.
      list.setSelectedValue(field.getSelectedItem(), true);
    }
  }

  private class ListElementRefreshHandlerImpl implements ListElementRefreshHandler {
    public void refreshRequired(final ListField source) {
      // The rebuilt JList needs its own selection listener, so user picks still reach the field.
      initializeComponent();
      setupUserInputListener();
    }
  }
}
