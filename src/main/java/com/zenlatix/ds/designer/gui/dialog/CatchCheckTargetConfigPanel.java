/*
 * Shows candidate component names as a check-box list, checks the ones the catch model already
 * targets, and reads the checked names back as a string array. The constructor places the list in
 * a form with a help message and raises the panel's size hints to at least 400 by 275. It then
 * applies the model's targets through setSelectedNames. Callers exchange the selection only
 * through setSelectedNames and getSelectedNames.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListCellRenderer;
import com.jidesoft.swing.CheckBoxListSelectionModel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.lang.reflect.Array;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

class CatchCheckTargetConfigPanel extends JPanel {

  /** リスト */
  private final CheckBoxList list;

  /**
   * コンストラクタ。
   * 
   * @param caModel catch 用モデル
   * @param contentNames 例外のチェック対象の候補となる子コンポーネント名
   */
  public CatchCheckTargetConfigPanel(final CatchModel caModel, String[] contentNames) {

    Assert.notNull(caModel, "Model"); //$NON-NLS-1$

    // A null candidate array is replaced by an empty one, so the list is built with no rows
    // instead of failing.
    if (contentNames == null) {
      contentNames = new String[] {};
    }

    // The anonymous subclass installs the flat-border renderer defined at the bottom of this class
    // for every row.
    list = new CheckBoxList(contentNames) {
      protected CheckBoxListCellRenderer createCellRenderer() {
        return new CheckBoxListCellRendererEx();
      }
    };

    FormPanel configPanel = new FormPanel();
    configPanel.setDefaultDialogBorder();
    configPanel.appendWithTopLabel(Messages.getString("CatchCheckTargetConfigPanel.CheckTarget.Label"), //$NON-NLS-1$
        new JScrollPane(list));

    configPanel.append(new MessagePane(0, Messages
        .getString("CatchCheckTargetConfigPanel.CheckTarget.Help.Title"), //$NON-NLS-1$
        Messages.getString("CatchCheckTargetConfigPanel.CheckTarget.Help.Content.1") //$NON-NLS-1$
            + Messages.getString("CatchCheckTargetConfigPanel.CheckTarget.Help.Content.2") //$NON-NLS-1$
            + Messages.getString("CatchCheckTargetConfigPanel.CheckTarget.Help.Content.3"))); //$NON-NLS-1$

    setLayout(new GridLayout(1, 1));
    add(configPanel);

    // Each of the three size hints takes the larger of the laid-out value and the 400 by 275
    // floor. For example, a preferred size of 350 by 300 becomes 400 by 300. This runs after add
    // so that the current sizes already include the form content.
    this.setMinimumSize(new Dimension(Math.max(400, this.getMinimumSize().width), Math.max(
        275, this.getMinimumSize().height)));

    this.setPreferredSize(new Dimension(Math.max(400, this.getPreferredSize().width), Math.max(
        275, this.getPreferredSize().height)));

    this.setMaximumSize(new Dimension(Math.max(400, this.getMaximumSize().width), Math.max(
        275, this.getMaximumSize().height)));

    setSelectedNames(caModel.getTargets());
  }

  /**
   * 選択中の例外のチェック対象コンポーネント名を返します。
   * 
   * @return 選択中の例外のチェック対象コンポーネント名
   */
  String[] getSelectedNames() {

    final Object[] values = list.getCheckBoxListSelectedValues();

    // Copies the checked values into a String[] of the same length, or an empty array when nothing
    // is checked. This works because every list element comes from the String candidate array.
    return (String[]) Arrays.asList(values).toArray(
        (Object[]) Array.newInstance(String.class, values.length));
  }

  /**
   * 選択中の例外のチェック対象コンポーネント名を設定します。
   * 
   * @param selectedNames 選択中の例外のチェック対象コンポーネント名
   */
  void setSelectedNames(final String[] selectedNames) {

    // Each row is matched by equals against every given name, so names not in the list are ignored
    // and a repeated name re-adds the same one-row interval. Existing checks are never cleared, so
    // calls only add to the selection. The array itself must be non-null, but null entries in it
    // are skipped.
    final ListModel listModel = list.getModel();
    final CheckBoxListSelectionModel selectionModel = list.getCheckBoxListSelectionModel();

    final int size = listModel.getSize();
    for (int i = 0; i < size; i++) {

      final Object element = listModel.getElementAt(i);

      for (String selectedName : selectedNames) {
        if (selectedName != null && selectedName.equals(element)) {
          selectionModel.addSelectionInterval(i, i);
        }
      }
    }
  }

  /**
   * リストのセルレンダラです。
   * 
   */
  private static class CheckBoxListCellRendererEx extends CheckBoxListCellRenderer {

    /**
     * Only the inherited check box's border is changed, so each row paints it flat.
     */
    public CheckBoxListCellRendererEx() {
      ((JCheckBox) _checkBox).setBorderPaintedFlat(true);
    }
  }

}
