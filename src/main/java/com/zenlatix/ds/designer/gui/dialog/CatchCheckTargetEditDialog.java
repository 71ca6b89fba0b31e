/*
 * Wraps the check-target panel in a closable internal frame with OK and Cancel buttons. The
 * constructor builds the inner pane, adds it to the content pane and then initialises it. The
 * inner pane owns the panel and a reference to the catch model. OK writes the checked names into
 * the model and closes the frame. Cancel closes the frame without touching the model.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * <code>try-catch</code> 部品の例外のチェック対象を指定するための編集ダイアログです。
 */
public class CatchCheckTargetEditDialog extends DataSpiderInternalFrame {

  /**
   * コンストラクタ。
   * @param parentFrame 親フレーム
   * @param model catch 用モデル
   * @param contentNames 子コンポーネント名
   */
  public CatchCheckTargetEditDialog(final DataSpiderInternalFrame parentFrame,
      final CatchModel model, final String[] contentNames) {

    super(parentFrame);

    this.setTitle(Messages.getString("CatchCheckTargetEditDialog.SetExceptionCheckTarget")); //$NON-NLS-1$
    this.setClosable(true);

    final OKCancelDialogPane dialogPane = new CheckTargetEditDialogPane(
        this, model, contentNames);
    getContentPane().add(dialogPane);
    // initComponents runs only after the pane has been added and its config panel has been built
    // in its constructor, because createContentPanel returns that panel.
    dialogPane.initComponents();
  }

  /**
   * {@link CheckTargetEditDialogPane} は チェック対象の編集ダイアログの {@link OKCancelDialogPane} 実装です。
   */
  private class CheckTargetEditDialogPane extends OKCancelDialogPane {

    /** catch用モデル  */
    private final CatchModel model;

    /** フレーム */
    private final DataSpiderInternalFrame frame;

    /** チェック対象の設定パネル */
    private final CatchCheckTargetConfigPanel configPanel;

    /**
     * コンストラクタ。
     * @param frame フレーム
     * @param model catch 用モデル
     * @param contentNames 子コンポーネント名
     */
    CheckTargetEditDialogPane(final DataSpiderInternalFrame frame, final CatchModel model,
        final String[] contentNames) {

      this.frame = frame;
      this.model = model;

      // The panel is created here so that createContentPanel can hand back the same instance. Its
      // constructor already checks the model's current targets.
      this.configPanel = new CatchCheckTargetConfigPanel(model, contentNames);
    }

    /**
     * {@inheritDoc}
     */
    protected Action createOKAction() {

      return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {
        public void actionPerformed(final ActionEvent event) {

          // The model changes only on OK. Its targets are replaced by whatever is checked at that
          // moment, which is an empty array if nothing is checked.
          model.setTargets(configPanel.getSelectedNames());
          // The frame is hidden and then disposed, so it is not reused after OK.
          frame.setVisible(false);
          frame.dispose();
        }
      };
    }

    /**
     * {@inheritDoc}
     */
    protected Action createCancelAction() {

      return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
        public void actionPerformed(final ActionEvent event) {

          // Cancel leaves the model untouched, and any checkbox changes are discarded along with
          // the frame.
          frame.setVisible(false);
          frame.dispose();
        }
      };
    }

    /**
     * {@inheritDoc}
     */
    public JComponent createContentPanel() {
      return this.configPanel;
    }

  }

}
