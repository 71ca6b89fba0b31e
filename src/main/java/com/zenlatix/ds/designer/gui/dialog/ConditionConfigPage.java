/*
 * Holds the wizard page of the condition dialog: a name field, a condition-setting panel and a
 * comment area. The constructor stores the script, the model (null when creating) and compatMode.
 * It then calls init, which builds the editors and fills them with either a generated name or the
 * model's name and comment. initContentPane puts the name above a mandatory tab and a comment tab,
 * and statusChanged ties the button state to the name field's status. The dialog reads results
 * back through getComponentName, getConditionConfigurator and getComment.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.ConditionalConfigPanel;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * ConditionConfigPageは {@link ConditionConfigDialog} のウィザードページです。
 */
public class ConditionConfigPage extends BasicWizardPage implements ScriptDesignerConstants {

  /** script モデル */
  private final ScriptModel script;

  /** condition モデル */
  private final ConditionModel model;

  /** 下位互換モード */
  private final boolean compatMode;

  /** 名前用フィールドコンポーネント */
  private TextFieldFieldEditor nameField;

  /** 条件設定用パネル */
  private ConditionalConfigPanel configPanel;

  /** コメントのエリア */
  private TextAreaFieldEditor commentArea;

  /**
   * コンストラクタ。
   * 
   * @param services サービス
   * @param script script モデル
   * @param model condition モデル
   * @param type ダイアログの種類
   * @param compatMode 下位互換モード
   */
  ConditionConfigPage(final Services services, 
      final ScriptModel script, final ConditionModel model,
      final int type, final boolean compatMode) throws Exception {

    // The title uses the operation label and the description uses LABEL. Unlike the catch page, no
    // non-null model is required.
    super(ConditionModel.OPERATION_LABEL, createDescription(ConditionModel.LABEL, type),
        ConditionModel.ICON);

    Assert.notNull(services, "Services"); //$NON-NLS-1$
    Assert.notNull(script, "Script"); //$NON-NLS-1$

    this.script = script;
    this.model = model;
    this.compatMode = compatMode;

    // The name, like the names given to its child components, identifies this page.
    setName("ConditionConfigPage"); //$NON-NLS-1$

    init(services);
  }

  /**
   * {@inheritDoc}
   */
  protected void initContentPane() {

    final JTabbedPane pane = new JTabbedPane();
    pane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
    pane.addTab(CATEGORY_COMMENT, createCommentTabContent());
    pane.setName("ConditionConfigPage.tabbedPane"); //$NON-NLS-1$

    // The layout has three columns (label, gap, growing field) and three rows. nextLine(2) skips
    // the gap row so that the tabbed pane fills the third row across every column.
    final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout(
        PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), //$NON-NLS-1$
        PlatformEncodedSpecs.translateRow("pref, rcp, pref"))); //$NON-NLS-1$
    formBuilder.append(MLABEL_NAME, this.nameField);
    formBuilder.nextLine(2);
    formBuilder.append(pane, formBuilder.getColumnCount());

    addComponent(formBuilder.getPanel());
  }

  /**
   * {@inheritDoc}
   */
  protected void statusChanged() {
    // Any status other than STATUS_OK disables all three buttons. Once the name is OK, only the
    // third is enabled again, matching initButtons.
    if (this.nameField.getStatus() != Status.STATUS_OK) {
      setButtonsEnabled(false, false, false);
    } else {
      setButtonsEnabled(false, false, true);
    }
  }

  /**
   * 初期フォーカスコンポーネントを返します。
   * 
   * @return 初期フォーカスコンポーネント
   */
  public JComponent getDefaultFocusComponent() {

    // The whole name is selected each time this is asked for, so typing replaces the generated or
    // existing name.
    this.nameField.selectAll();
    return this.nameField;
  }

  /**
   * {@inheritDoc}
   */
  protected void initButtons() {
    setButtonsEnabled(false, false, true);
  }

  /**
   * コンポーネント名を返します。
   * 
   * @return コンポーネント名
   */
  String getComponentName() {

    return this.nameField.getText();
  }

  /**
   * 条件設定を返します。
   * 
   * @return 条件設定
   */
  ConditionConfigurator getConditionConfigurator() {

    // Delegates to the panel, which holds the user's edits. doFinish installs the result on the
    // model.
    return this.configPanel.getConditionConfigurator();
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
   */
  private void init(final Services services) throws Exception {

    StringField nameStrField = null;
    // When creating, the name field is built from the script with the true flag. When editing, it
    // is bound to the existing model.
    if (this.model == null) {
      nameStrField = new ComponentModel.NameField(this.script, true);
    } else {
      nameStrField = new ComponentModel.NameField(this.model);
    }
    monitorStatusChangeEvent(nameStrField);
    this.nameField = new TextFieldFieldEditor(nameStrField);
    this.nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
    this.nameField.setName("ConditionConfigPage.nameField"); //$NON-NLS-1$

    // Creation passes a null configurator, and editing passes the model's current one. The panel
    // also receives the condition prefix, the condition suffix and the compatibility mode.
    final ConditionConfigurator configurator = this.model == null ? null : this.model
        .getConditionConfigurator();
    this.configPanel = new ConditionalConfigPanel(this.script, configurator, ConditionModel.CONDITION_PREFIX,
        ConditionModel.CONDITION_SUFFIX, this.compatMode);

    this.commentArea = new TextAreaFieldEditor(new StringField("comment")); //$NON-NLS-1$
    this.commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
    this.commentArea.setName("ConditionConfigPage.commentArea"); //$NON-NLS-1$

    if (model == null) {
      // Creation proposes a name from NamingManager, using the script's defined names and the
      // condition base name, and leaves the comment empty. Editing fills in the model's name and
      // comment.
      nameField.setText(new NamingManager(script.getAllDefinedNames()).newName(ConditionModel.BASE_NAME));
    } else {
      nameField.setText(model.getName());
      commentArea.setText(model.getComment());
    }
  }

  /**
   * タブ「必須項目」のコンポーネントを作成します。
   * 
   * @return タブ「必須項目」のコンポーネント
   */
  private JComponent createMandatoryTabContent() {

    final FormPanel panel = new FormPanel();
    panel.setDefaultDialogBorder();

    // Unlike the catch page, which returns its panel directly, this page wraps the condition panel
    // in a bordered form panel.
    panel.append(this.configPanel);

    return panel;
  }

  /**
   * タブ「コメント」のコンポーネントを作成します。
   * 
   * @return タブ「コメント」のコンポーネント
   */
  private JComponent createCommentTabContent() {

    final FormPanel panel = new FormPanel();
    panel.setDefaultDialogBorder();

    panel.appendWithTopLabel(MLABEL_COMMENT, this.commentArea);

    return panel;
  }

}
