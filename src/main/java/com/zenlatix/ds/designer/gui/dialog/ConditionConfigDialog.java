/*
 * Adds or edits a generic condition component, choosing between them by config type 0 or 1. The
 * two-argument creation factories default compatMode to false. Creation starts from either a
 * placement point or an existing branch-start, and editing copies compatMode from the model. init
 * turns off the script's modification listener firing while the page is built and the dialog is
 * open, and cancel and doFinish turn it back on. doFinish applies name, condition configurator,
 * compatibility mode and comment to either a new condition or the edited one. It also adds one
 * operation history event per sub-condition compiler.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.BranchStartModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;

import java.awt.Point;
import java.text.MessageFormat;

/**
 * 汎用条件判定用の設定ダイアログです。
 */
public class ConditionConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {

  /** script モデル */
  private final ScriptModel script;

  /** 下位互換モード */
  private final boolean compatMode;

  /** branch-start 部品 */
  private BranchStartModel branchStart;

  /** condition 部品 */
  private ConditionModel model;

  /** 新規 condition 部品の配置点 */
  private Point location;

  /** 各種設定を行うウィザードページ */
  private ConditionConfigPage configPage;

  /**
   * コンストラクタ。
   * 
   * @param script script モデル
   * @param type ダイアログの種類
   * @param compatMode 下位互換モード
   */
  private ConditionConfigDialog(ScriptModel script, int type, boolean compatMode) {

    // The title is built from the condition operation label and the dialog type. setConfigType
    // stores the type that doFinish checks.
    super(script, createTitle(ConditionModel.OPERATION_LABEL, type), type);

    setConfigType(type);

    Assert.notNull(script, "Script"); //$NON-NLS-1$
    this.script = script;
    // compatMode is fixed for the life of the dialog and is passed to the page and written to the
    // final model.
    this.compatMode = compatMode;

    // The component name gives the dialog a fixed identifier that can be used to look it up.
    this.setName("ConditionConfigDialog"); //$NON-NLS-1$
  }

  /**
   * 条件判定付加用のダイアログを作成します。
   * 
   * @param script script モデル
   * @param location 配置点
   * @return condition 設定ダイアログ
   */
  public static ConditionConfigDialog createCreationDialog(ScriptModel script, Point location) {

    // Delegates with compatMode false.
    return createCreationDialog(script, location, false);
  }

  /**
   * 条件判定付加用のダイアログを作成します。 
   * 
   * @param script script モデル
   * @param location 配置点
   * @param compatMode 下位互換モード
   * @return condition 設定ダイアログ
   */
  public static ConditionConfigDialog createCreationDialog(ScriptModel script, Point location,
      boolean compatMode) {

    Assert.notNull(script, "Script"); //$NON-NLS-1$
    Assert.notNull(location, "Location"); //$NON-NLS-1$

    // 0: 作成用
    ConditionConfigDialog dialog = new ConditionConfigDialog(script, 0,
        compatMode);
    // Only the location is set, so branchStart stays null and doFinish creates a new branch at
    // this point.
    dialog.setComponentLocation(location);
    return dialog;
  }

  /**
   * 条件判定付加用のダイアログを作成します。 
   * 
   * @param script script モデル
   * @param branchStart branch-start 部品
   * @return condition 設定ダイアログ
   */
  public static ConditionConfigDialog createCreationDialog(ScriptModel script,
      BranchStartModel branchStart) {

    // Delegates with compatMode false.
    return createCreationDialog(script, branchStart, false);
  }

  /**
   * 条件判定付加用のダイアログを作成します。 
   * 
   * @param script script モデル
   * @param branchStart branch-start 部品
   * @param compatMode 下位互換モード
   * @return condition 設定ダイアログ
   */
  public static ConditionConfigDialog createCreationDialog(ScriptModel script,
      BranchStartModel branchStart, boolean compatMode) {

    Assert.notNull(script, "Script"); //$NON-NLS-1$
    Assert.notNull(branchStart, "BranchStart"); //$NON-NLS-1$

    final ConditionConfigDialog dialog = new ConditionConfigDialog(script,
        0, compatMode);
    // With an existing branch-start, doFinish adds the condition to it, and location stays null.
    dialog.setBranchStart(branchStart);
    return dialog;
  }

  /**
   * 条件判定編集用のダイアログを作成します。
   * 
   * @param model 編集対象の condition モデル
   * @return condition 設定ダイアログ
   */
  public static ConditionConfigDialog createEditDialog(ConditionModel model) {

    Assert.notNull(model, "Model"); //$NON-NLS-1$

    // 1: 編集用
    ConditionConfigDialog dialog = new ConditionConfigDialog(model.getParentScript(),
        1, model.isCompatMode());
    dialog.setModel(model);
    return dialog;
  }

  /**
   * {@inheritDoc}
   */
  protected boolean init(final BasicPageList pageList) {

    // Modification events from the script are suppressed from here until cancel or doFinish
    // re-enables them.
    this.script.setFireModificationListener(false);

    try {

      // configPage is assigned inline. For creation dialogs this.model is null, and the page
      // builds its name field from the script instead.
      pageList.append(this.configPage = new ConditionConfigPage(getServices(),
          this.script, this.model, getConfigType(), this.compatMode));

      DialogUtil.installHelpAction(this, getServices(), "adapter.basic.condition"); //$NON-NLS-1$
      return true;

    } catch (Exception e) {
      ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void cancel() {
    super.cancel();
    // Firing is restored after the base cancel handling runs.
    this.script.setFireModificationListener(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean doFinish() {

    // Firing is re-enabled before any model changes, so the updates below fire modification
    // events. This happens even if finishing then fails.
    this.script.setFireModificationListener(true);

    try {

      ConditionModel finalModel = null;

      if (getConfigType() == 0) {

        // When no branch-start was supplied, a new branch is created at the stored location. Its
        // name comes from NamingManager, which uses the script's defined names and the
        // branch-start base name.
        if (this.branchStart == null) {
          final String name = new NamingManager(this.script.getAllDefinedNames())
              .newName(BranchStartModel.BASE_NAME);
          this.branchStart = ComponentModelFactory.createBranch(this.script, this.location, name);
        }
        // The branch-start itself creates the condition, using the name from the page.
        finalModel = this.branchStart.createCondition(this.configPage.getComponentName());

      } else {

        // Without a model from createEditDialog, the IllegalStateException is caught below and
        // reported like any other failure.
        if (this.model == null) {
          throw new IllegalStateException("Model is not set."); //$NON-NLS-1$
        }
        finalModel = this.model;
        finalModel.setName(this.configPage.getComponentName());
      }

      final ConditionConfigurator configurator = this.configPage.getConditionConfigurator();

      // The page's configurator is installed on the model before its sub-condition compilers are
      // recorded.
      finalModel.setConditionConfigurator(this.script, configurator, true);
      final SubConditionCompiler[] sccs = configurator.getSubConditionCompilers();
      // For each sub-condition compiler at index i, one event linking it to the configurator's
      // main compiler is added to the script's operation history. For example, three
      // sub-conditions add events with indices 0, 1 and 2, and none add nothing.
      for (int i = 0; i < sccs.length; i++) {
        final ClientContainerEvent event = new ClientContainerEvent(sccs[i], configurator.getCompiler(), i);
        this.script.getOperationHistoryList().addOperation(event);
      }

      // In edit mode this writes back the value read from the model.
      finalModel.setCompatMode(this.compatMode);
      finalModel.setComment(this.configPage.getComment());

      return true;

    } catch (Exception ex) {
      // Any exception is shown with the condition operation label in the title and message, and
      // the method returns false.
      ErrorDialogUtil.showDialog(
          this,
          MessageFormat.format(ERR_TITLE, ConditionModel.OPERATION_LABEL),
          MessageFormat.format(ERR_MESSAGE, ConditionModel.OPERATION_LABEL), ex);
      return false;
    }
  }

  /**
   * condition モデルを設定します。
   * 
   * @param model condition モデル
   */
  private void setModel(final ConditionModel model) {
    this.model = model;
  }

  /**
   * 新規 condition 部品の配置点を設定します。
   * 
   * @param location 新規 condition 部品の配置点
   */
  private void setComponentLocation(final Point location) {
    this.location = location;
  }

  /**
   * branch-start 部品を設定します。
   * 
   * @param branchStart branch-start 部品
   */
  private void setBranchStart(final BranchStartModel branchStart) {
    this.branchStart = branchStart;
  }

}
