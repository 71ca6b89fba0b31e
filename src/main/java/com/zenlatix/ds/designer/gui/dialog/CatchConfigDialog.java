/*
 * Adds a new catch component or edits an existing one, depending on whether the config type is 0
 * or 1. Each factory calls the private constructor and then sets exactly one of the placement
 * point, the try-catch-start component or the catch model. init builds the single wizard page from
 * the script and that model. doFinish reads the page's name, targets and comment into either a
 * newly created catch or the edited model. A failure in either step is shown in an error dialog,
 * and the method returns false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.TryCatchStartModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

/**
 * catch 用設定ダイアログです。
 * 
 */
public class CatchConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {

  /** script モデル */
  private final ScriptModel script;

  /** 各種設定を行うウィザードページ */
  private CatchConfigPage configPage;

  /** 挿入対象となる try-catch-start 部品 */
  private TryCatchStartModel tryCatchStart;

  /** catch モデル */
  private CatchModel model;

  /** catch 部品の配置点 */
  private Point location;

  /**
   * コンストラクタ。
   * 
   * @param script script モデル
   * @param configType 設定ダイアログのタイプ
   */
  private CatchConfigDialog(final ScriptModel script, final int configType) {

    // The title is built from the catch operation label and the config type. setConfigType then
    // stores the type that init and doFinish check.
    super(script, createTitle(CatchModel.OPERATION_LABEL, configType), configType);

    setConfigType(configType);

    // The script is checked for null only after the superclass constructor has already received
    // it.
    Assert.notNull(script, "Script"); //$NON-NLS-1$

    this.script = script;
  }

  /**
   * catch 付加用のダイアログを作成します。
   * 
   * @param script script モデル
   * @param location catch 部品の配置点
   * @return catch 設定ダイアログ
   */
  public static CatchConfigDialog createCreationDialog(final ScriptModel script,
      final Point location) {

    Assert.notNull(script, "Script"); //$NON-NLS-1$
    Assert.notNull(location, "Location"); //$NON-NLS-1$

    // 0: 作成用
    final CatchConfigDialog dialog = new CatchConfigDialog(script, 0);
    // Only the location is set, so tryCatchStart stays null and doFinish creates a new try-catch
    // at this point.
    dialog.setComponentLocation(location);
    return dialog;
  }

  /**
   * catch 付加用のダイアログを作成します。 
   * 
   * @param script script モデル
   * @param tcStart try-catch-start 部品モデル
   * @return catch 設定ダイアログ
   */
  public static CatchConfigDialog createCreationDialog(final ScriptModel script,
      final TryCatchStartModel tcStart) {

    Assert.notNull(script, "Script"); //$NON-NLS-1$
    Assert.notNull(tcStart, "TryCatchStart"); //$NON-NLS-1$

    final CatchConfigDialog dialog = new CatchConfigDialog(script, 0);
    // With an existing try-catch-start, doFinish adds the catch to it instead of creating a new
    // one, and location stays null.
    dialog.setTryCatchStart(tcStart);
    return dialog;
  }

  /**
   * catch 編集用のダイアログを作成します。
   * 
   * @param model catch モデル
   * @return catch 設定ダイアログ
   */
  public static CatchConfigDialog createEditDialog(final CatchModel model) {

    Assert.notNull(model, "Model"); //$NON-NLS-1$

    // 1: 編集用
    final CatchConfigDialog dialog = new CatchConfigDialog(model.getParentScript(), 1);
    // Edit mode keeps the existing model, so doFinish renames and updates it in place.
    dialog.setModel(model);
    return dialog;
  }

  /**
   * {@inheritDoc}
   */
  protected boolean init(final BasicPageList pageList) {

    try {

      // The page receives this.model, which only createEditDialog sets. In the creation factories
      // it is still null here.
      this.configPage = new CatchConfigPage(getServices(), this.script, this.model, getConfigType());
      pageList.append(this.configPage);

      // Registers the help topic for try-catch on this dialog.
      DialogUtil.installHelpAction(this, getServices(), "adapter.basic.try_catch"); //$NON-NLS-1$

      return true;

    } catch (Exception ex) {

      // Returning false reports to the caller that initialisation failed after the error has been
      // shown.
      ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, ex);

      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean doFinish() {

    try {

      CatchModel finalModel = null;

      if (getConfigType() == 0) {
        // When no try-catch-start was supplied, a new one is created at the stored location. Its
        // name comes from NamingManager, which uses all names already defined in the script and
        // the try-catch-start base name.
        if (this.tryCatchStart == null) {
          final String name = new NamingManager(this.script.getAllDefinedNames())
              .newName(TryCatchStartModel.BASE_NAME);
          this.tryCatchStart = ComponentModelFactory.createTryCatch(this.script, this.location, name);
        }

        // The try-catch-start itself creates the new catch, using the name typed on the page.
        finalModel = this.tryCatchStart.createCatch(this.configPage.getComponentName());

      } else {

        // Edit mode depends on the model set by createEditDialog. If it is missing, the
        // IllegalStateException lands in the catch block below and is reported like any other
        // failure.
        if (this.model == null) {
          throw new IllegalStateException("Model is not set."); //$NON-NLS-1$
        }
        finalModel = this.model;
        this.model.setName(this.configPage.getComponentName());
      }

      // Both branches end here, so targets and comment are written the same way for new and edited
      // catches.
      finalModel.setTargets(this.configPage.getTargets());
      finalModel.setComment(this.configPage.getComment());

      return true;

    } catch (Exception ex) {
      // Any exception, including a missing model, is shown with the catch operation label filled
      // into the title and message patterns.
      ErrorDialogUtil.showDialog(
          this,
          MessageFormat.format(ERR_TITLE, CatchModel.OPERATION_LABEL),
          MessageFormat.format(ERR_MESSAGE, CatchModel.OPERATION_LABEL), ex);
      return false;
    }
  }

  /**
   * catch モデルを設定します。
   * 
   * @param model catch モデル
   */
  private void setModel(final CatchModel model) {
    this.model = model;
  }

  /**
   * try-catch-start コンポーネントモデルを設定します。
   * 
   * @param tryCatchStart try-catch-start コンポーネントモデル
   */
  private void setTryCatchStart(final TryCatchStartModel tryCatchStart) {
    this.tryCatchStart = tryCatchStart;
  }
  
  /**
   * catch 部品の配置点を設定します。
   * 
   * @param location catch 部品の配置点
   */
  private void setComponentLocation(final Point location) {
    this.location = location;
  }

}
