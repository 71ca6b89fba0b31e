/*
 * Builds the wizard page that edits a logging component: a name field above three tabs, one for
 * logger, level and message, one for the category and one for a comment. init creates every
 * editor, fills the logger list from the LoggingManager reached through the studio shell, fills
 * the level list from LoggingModel.LOG_LEVEL_LIST, and in edit mode loads the given LoggingModel's
 * values. initContentPane lays out those editors. The package-private getters return the entered
 * values, converting the chosen level name back to its integer. Only the name field's status
 * decides whether Finish is enabled.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.LoggingModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * ロギングの定義ページ。
 * 
 */
public class LoggingConfigPage extends BasicWizardPage 
	implements ScriptDesignerConstants {

    private TextFieldFieldEditor nameTextField;
    /**
     * Its entries are the logger names fetched in init; the list can end up empty if fetching them
     * fails.
     */
    private ComboBoxFieldEditor loggerComboBox;    
    private ComboBoxFieldEditor logLevelComboBox;    
    private TextAreaFieldEditor messageArea;
    private TextFieldFieldEditor categoryField;
    private TextAreaFieldEditor commentArea;

    /**
     * コンストラクタ。
     * 
     * @param services サービスロケータ。
     * @param script ロギングが定義されているスクリプト。
     * @param model 設定データ
     * @throws Exception
     *     ページの構築に失敗した場合。
     */
    LoggingConfigPage(Services services, ScriptModel script, LoggingModel model, int configType)
            throws Exception {
	    super(LoggingModel.OPERATION_LABEL, 
                createDescription(LoggingModel.OPERATION_LABEL, configType), 
                LoggingModel.ICON); // アイコンを取得
        
	    // Unlike the launcher page, services is not kept in a field; it is needed only while init
	    // builds the editors.
	    Assert.notNull(services, "Services");
	    Assert.notNull(script, "Script");
	    
	    init(services, script, model);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#statusChanged()
     */
    protected void statusChanged() {
        // The name field is the only one monitored, so no other field can disable Finish.
        if (nameTextField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {            
            setButtonsEnabled(false, false, true);
        }
    }

    /* (非 Javadoc) 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons() 
     */ 
    protected void initButtons() {
        // Finish starts enabled, before any status event from the name field arrives.
        setButtonsEnabled(false, false, true); 
    } 
    
    /* (非 Javadoc) 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane() 
     */ 
    protected void initContentPane() { 
        // ContentPane を構築 
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(
        		CATEGORY_MANDATORY, 
        		createMandatoryTabContent());
        tabbedPane.addTab(
        		Messages.getString("LoggingConfigPage.DetailSetting"), //$NON-NLS-1$
        		createDetailTabContent());
        tabbedPane.addTab(
        		CATEGORY_COMMENT, 
        		createCommentTabContent());
            
        // メインレイアウト
        DefaultFormBuilder builder = new DefaultFormBuilder(
        		new FormLayout(
        				PlatformEncodedSpecs.translateColumn(
        						"pref, rcp, pref:grow"), 
        				PlatformEncodedSpecs.translateRow(
        						"pref, rcp, pref")));
        
        // The name row fills the first row, nextLine(2) skips the rcp gap row, and the tabbed pane
        // takes the third row across all three columns.
        builder.append(Messages.getString("LoggingConfigPage.NameLabel"), nameTextField);//$NON-NLS-1$
        builder.nextLine(2);
        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#getDefaultFocusComponent()
     */
    public JComponent getDefaultFocusComponent() {
        // The whole name is selected every time focus is requested, so typing replaces it.
        nameTextField.selectAll();
        return nameTextField;
    }
    
    /**
     * ロギングの定義コンポーネントを初期化します。
     * 
     * @param services サービスロケータ。
     * @param script ロギングが定義されているスクリプト。
     * @param model 設定データ
     * @throws Exception
     *     コンポーネントの初期化に失敗した場合。
     */
    private void init(Services services, ScriptModel script, LoggingModel model)
        throws Exception {
        
        // ロギング名フィールドを生成
        StringField name = null;
        // Without a model the name field is tied to the script; with one it is tied to the logging
        // component being edited.
        if(model == null) {
        	name = new ComponentModel.NameField(script, true);
        } else {
        	name = new ComponentModel.NameField(model);
        }
        monitorStatusChangeEvent(name);
        nameTextField = new TextFieldFieldEditor(name);
        nameTextField.setEditorPopupMenu(
        		EditorPopupFactory.createBasicPopupMenu());
        
        // Logger のコンボボックスを生成
        StudioService studioService = services.find(StudioService.class);

        ListField loggerListField = new ListField("logger");
        try {
            LoggingManager loggingManager = 
                studioService.getShell().getProxy(LoggingManager.class);

            // One entry per LoggerInfo, taken from its configuration's name and added in the order
            // the manager returns them.
            for (LoggerInfo logger : loggingManager.getLoggerInfo()) {
                loggerListField.addElement(logger.getConf().getName());
            }
        } catch (Exception e) {
            // The failure is logged and the page is still built; the list keeps whatever entries
            // were added before the failure, possibly none.
            Res.designer().error("Failed to get LoggerInfos.", e);
        }
        
        loggerComboBox = new ComboBoxFieldEditor(loggerListField);
        
        // LogLevel のコンボボックスを生成
        ListField logLevelField = new ListField("logLevel");
        // Each level integer becomes its display string; getLogLevel parses these same strings,
        // and edit mode must produce a matching string for the selection to apply.
        for(int logLevel : LoggingModel.LOG_LEVEL_LIST) {
            logLevelField.addElement(LogLevel.toString(logLevel)); 
        }
        logLevelComboBox = new ComboBoxFieldEditor(logLevelField);
        // The default level is preselected; edit mode overwrites it below with the stored level.
        logLevelComboBox.setSelectedItem(LogLevel.toString(LoggingModel.LOG_LEVEL_DEFAULT));
        
        // メッセージ area を生成
        messageArea = new TextAreaFieldEditor(new StringField("message"));
        messageArea.setEditorActionProvider(new VariableInsertActionProvider(services));
        messageArea.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // カテゴリーフィールドを生成
        categoryField = new TextFieldFieldEditor(new StringField("category"));
        categoryField.setEditorActionProvider(new VariableInsertActionProvider(services));
        categoryField.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // コメント領域を生成
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(
        		EditorPopupFactory.createBasicPopupMenu());

        // In creation mode only the name is set, from LoggingModel.BASE_NAME and the names already
        // defined in the script; the other editors keep their defaults.
        if(model == null) {
	        // 名前フィールドのデフォルト値をセット
	        String defaultName = new NamingManager(script.getAllDefinedNames())
	        .newName(LoggingModel.BASE_NAME);
	        nameTextField.setText(defaultName);
        } else {
        	nameTextField.setText(model.getName());

        	// The logger is selected by name among the entries fetched above.
        	loggerComboBox.setSelectedItem(model.getLogger());

        	// The stored level is turned into a LogLevel and then into its string, so it is
        	// compared in the same form as the entries built from LogLevel.toString.
        	logLevelComboBox.setSelectedItem(
                    LogLevel.toLevel(model.getLevel()).toString());

            categoryField.setText(model.getCategory());

        	messageArea.setText(model.getMessage());
        	
        	commentArea.setText(model.getComment());
        }
    }

    /**
     * 定義された名前を返します。
     * 
     * @return 定義された名前。
     */
    String getComponentName() {
        return nameTextField.getText();
    }
    
    /**
     * 定義された Logger を返します。
     * 
     * @return 定義された Logger。
     */
    String getLogger() {
        // The cast matches the entries, which were all added as Strings in init.
        return (String) loggerComboBox.getSelectedItem();
    }
    
    /**
     * 定義された LogLevel を返します。
     * 
     * @return 定義された LogLevel。
     */
    int getLogLevel() {
        String logLevelString = (String) logLevelComboBox.getSelectedItem();
        // Parses the selected level name with LogLevel.toLevel and returns its integer, the
        // counterpart of the LogLevel.toString conversion used to fill the list.
        return LogLevel.toLevel(logLevelString).toInt();
    }
    
    /**
     * 定義されたカテゴリーを返します。
     * 
     * @return 定義されたカテゴリー。
     */
    String getCategory() {
        return categoryField.getText();
    }
    
    /**
     * 定義されたメッセージを返します。
     * 
     * @return 定義されたメッセージ。
     */
    String getMessage() {
        return messageArea.getText();
    }
    
    /**
     * 定義されたコメントを返します。
     * 
     * @return 定義されたコメント。
     */
    String getComment() {
        return commentArea.getText();
    }

    /**
     * The first tab holds the logger, the level and the message; the message gets its label on top
     * because it is a multi-line area.
     */
    private JComponent createMandatoryTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        panel.append(
                Messages.getString("LoggingConfigPage.TargetDirectoryLabel"), loggerComboBox); //$NON-NLS-1$
        panel.append(
                Messages.getString("LoggingConfigPage.LogLevelLabel"), logLevelComboBox); //$NON-NLS-1$
        panel.appendWithTopLabel(
                Messages.getString("LoggingConfigPage.MessageLabel"), messageArea); //$NON-NLS-1$
        
        return panel;
    }
    
    /**
     * The detail tab holds only the category field.
     */
    private JComponent createDetailTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        panel.append(
                Messages.getString("LoggingConfigPage.CategoryLabel"), categoryField); //$NON-NLS-1$

        return panel;
    }

    /**
     * The comment tab holds only the comment area, labelled on top.
     */
    private JComponent createCommentTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        panel.appendWithTopLabel(
                Messages.getString("LoggingConfigPage.CommentLabel"), commentArea); //$NON-NLS-1$
        
        return panel;
    }

}
