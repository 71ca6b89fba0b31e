/*
 * Holds the single wizard page of the catch dialog: a name field, the check-target panel and a
 * comment area. The constructor checks its arguments and calls init, which builds the three
 * editors and fills them from the catch model. initContentPane then places the name above a tabbed
 * pane with a targets tab and a comment tab. The dialog reads the user's input back through
 * getComponentName, getTargets and getComment.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * catch モデル情報を設定するためのウィザードページです。
 * 
 */
class CatchConfigPage extends BasicWizardPage implements ScriptDesignerConstants {

  /** コンポーネント名用テキストフィールド */
  private TextFieldFieldEditor nameTextField;

  /** catch 用設定パネル */
  private CatchCheckTargetConfigPanel configPanel;

  /** コメント設定用領域 */
  private TextAreaFieldEditor commentArea;

  /**
   * コンストラクタ。
   * 
   * @param services サービス
   * @param script script モデル
   * @param model モデル
   * @param configType 設定ダイアログのタイプ
   */
  CatchConfigPage(final Services services, final ScriptModel script,
      final CatchModel model, final int configType) throws Exception {

    // The page title, description and icon come from the catch model's constants, and the
    // description changes with the config type.
    super(CatchModel.LABEL, createDescription(CatchModel.LABEL, configType),
        CatchModel.ICON);

    Assert.notNull(services, "Services"); //$NON-NLS-1$
    Assert.notNull(script, "Script"); //$NON-NLS-1$
    // This page needs an existing catch model, because init reads the model's name, targets,
    // comment and try-catch-start.
    Assert.notNull(model, "Model"); //$NON-NLS-1$

    init(services, script, model);
  }

  /**
   * {@inheritDoc}
   */
  protected void initContentPane() {

    final JTabbedPane pane = new JTabbedPane();
    pane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
    pane.addTab(CATEGORY_COMMENT, createCommentTabContent());

    // The layout has three columns (label, gap, growing field) and three rows (name, gap, tabs).
    // nextLine(2) skips the gap row, so the tabbed pane lands in the third row and spans every
    // column.
    final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout(
        PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), //$NON-NLS-1$
        PlatformEncodedSpecs.translateRow("pref, rcp, pref"))); //$NON-NLS-1$

    formBuilder.append(MLABEL_NAME, this.nameTextField);
    formBuilder.nextLine(2);
    formBuilder.append(pane, formBuilder.getColumnCount());

    addComponent(formBuilder.getPanel());
  }

  /**
   * {@inheritDoc}
   */
  protected void initButtons() {
    // Sets the button flags once. The condition page sets the same three values whenever its name
    // field status is OK.
    setButtonsEnabled(false, false, true);
  }

  /**
   * 初期フォーカスコンポーネントを返します。
   * 
   * @return 初期フォーカスコンポーネント
   */
  public JComponent getDefaultFocusComponent() {

    return this.nameTextField;
  }

  /**
   * コンポーネント名を返します。
   * 
   * @return コンポーネント名
   */
  String getComponentName() {

    return this.nameTextField.getText();
  }

  /**
   * 設定対象のコンポーネント名を返します。
   * 
   * @return 設定対象のコンポーネント名
   */
  String[] getTargets() {
    return this.configPanel.getSelectedNames();
  }

  /**
   * コメントを返します。
   * 
   * @return コメント
   */
  String getComment() {
    return this.commentArea.getText();
  }

  /**
   * 初期化処理を行います。
   * 
   * @param services サービス
   * @param script script モデル
   * @param model catch モデル
   */
  private void init(final Services services, final ScriptModel script, final CatchModel model)
      throws Exception {

    StringField nameField;
    // The name field is bound to the catch model. monitorStatusChangeEvent registers it with the
    // page so that its status changes are observed.
    nameField = new ComponentModel.NameField(model);
    monitorStatusChangeEvent(nameField);
    this.nameTextField = new TextFieldFieldEditor(nameField);
    this.nameTextField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

    // The candidate targets are the child component names of the try block associated with this
    // catch's try-catch-start.
    final String[] contentNames = model.getTryCatchStart().getAssociatedTry()
        .getChildComponentNames();
    // The panel constructor already checks the model's targets.
    this.configPanel = new CatchCheckTargetConfigPanel(model, contentNames);

    this.commentArea = new TextAreaFieldEditor(new StringField("comment")); //$NON-NLS-1$
    this.commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

    // 表示用の値の設定
    this.nameTextField.setText(model.getName());
    // Selecting the whole name means the first keystroke replaces it.
    this.nameTextField.selectAll();
    // setSelectedNames only adds checks, so applying the same targets a second time leaves the
    // checked set unchanged.
    this.configPanel.setSelectedNames(model.getTargets());
    this.commentArea.setText(model.getComment());
  }

  /**
   * タブ：必須項目のコンポーネントを作成します。
   * 
   * @return タブ：必須項目のコンポーネント
   */
  private JPanel createMandatoryTabContent() {

    // Returns the panel built in init instead of creating a new one, so init must run before
    // initContentPane.
    return this.configPanel;
  }

  /**
   * タブ：コメントのコンポーネントを作成します。
   * 
   * @return タブ：コメントのコンポーネント
   */
  private JComponent createCommentTabContent() {

    final FormPanel panel = new FormPanel();
    panel.setDefaultDialogBorder();
    panel.appendWithTopLabel(MLABEL_COMMENT, this.commentArea);
    return panel;
  }

}
