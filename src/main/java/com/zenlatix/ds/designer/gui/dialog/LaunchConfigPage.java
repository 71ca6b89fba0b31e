/*
 * Builds the single wizard page that edits a launcher: a name field above three tabs, one for the
 * command and its argument table, one for execution settings and one for a comment. init creates
 * every field editor and, in edit mode, loads the given LaunchModel's values into them;
 * initContentPane then lays out those already built editors, so it needs init to have run first.
 * The package-private getters read the entered values at call time, and the dialog's finish step
 * copies them onto a model. Status changes of the name and timeout fields go to statusChanged,
 * which enables Finish only while both are OK. The synchronous check box switches the three
 * wait-dependent settings on and off.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.LaunchModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.pe.editor.DataSpiderDirectoryFieldEditor;
import com.zenlatix.ds.studio.pe.editor.DataSpiderFileFieldEditor;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * ランチャーの定義ウィザードページ。
 * 
 */
class LaunchConfigPage extends BasicWizardPage implements ScriptDesignerConstants {

    /**
     * Kept for createMandatoryTabContent, which builds the argument cell editor after init; the
     * other editors get services through init's parameter.
     */
    private final Services services;

    private TextFieldFieldEditor launchNameTextField;
    private DataSpiderFileFieldEditor commandField;
    private CheckBoxFieldEditor synchronousCheckBox;
    private CheckBoxFieldEditor checkExitStatusEnabledCheckBox;
    private CheckBoxFieldEditor holdStdoutCheckBox;
    private TextFieldFieldEditor timeoutFieldEditor;
    private DataSpiderDirectoryFieldEditor workingDirectoryField;
    private TextAreaFieldEditor commentArea;

    /** 引数指定域のテーブルモデル。 */
    private DefaultTableModel argumentTableModel;

    /**
     * コンストラクタ。
     * 
     * @param services サービスロケータ。
     * @param script ランチャーが定義されるスクリプト。
     * @param model 設定データ
     * @throws Exception
     *     ページの構築に失敗した場合。
     */
    LaunchConfigPage(Services services, ScriptModel script, LaunchModel model, int configType) throws Exception {
        super(LaunchModel.OPERATION_LABEL, 
                createDescription(LaunchModel.OPERATION_LABEL, configType), 
                LaunchModel.ICON); // アイコンを取得
        
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");
        
        this.services = services;
        // model is null in creation mode; init then fills defaults instead of loading values.
        init(services, script, model);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#statusChanged()
     */
    protected void statusChanged() {
        // The name and timeout fields' status blocks Finish. Next and Back are always off because
        // this is a single-page wizard.
        if (launchNameTextField.getStatus() != Status.STATUS_OK
                || (timeoutFieldEditor != null && timeoutFieldEditor.getStatus() != Status.STATUS_OK)) {
            // 次ステップ、前ステップ、完了状態
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
     */
    protected void initButtons() {
        // Finish starts enabled before any status event arrives; statusChanged later turns it off
        // whenever the name or timeout status is not OK.
        setButtonsEnabled(false, false, true);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
     */
    protected void initContentPane() {
        // タブを構築
        final JTabbedPane tabbedPane = new JTabbedPane();
        // 必須・主要設定
        tabbedPane.addTab(
                CATEGORY_MANDATORY,
                createMandatoryTabContent());
        // 実行設定
        tabbedPane.addTab(
                Messages.getString("LaunchConfigPage.ExecutionSetting"), //$NON-NLS-1$
                createExecutionSettingTabContent());
        // コメント
        tabbedPane.addTab(
                CATEGORY_COMMENT, 
                createCommentTabContent());
        
        // メインレイアウトを構築
        final DefaultFormBuilder builder = new DefaultFormBuilder(
                new FormLayout(
                        PlatformEncodedSpecs.translateColumn(
                                "pref, rcp, pref:grow"),
                        PlatformEncodedSpecs.translateRow(
                                "pref, rcp, pref")));

        // With rows "pref, rcp, pref", the name row takes the first row, nextLine(2) skips the rcp
        // gap row, and the tabbed pane lands in the third row.
        builder.append(MLABEL_NAME, launchNameTextField);
        builder.nextLine(2);
        // Spanning builder.getColumnCount() columns, all three here, makes the tabs run under both
        // the label and the field.
        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#getDefaultFocusComponent()
     */
    public JComponent getDefaultFocusComponent() {
        // Focus goes to the name field, whose text init has already selected, so typing replaces
        // the default or existing name.
        return launchNameTextField;
    }
    
    /**
     * ランチャーの定義コンポーネントを初期化します。
     * 
     * @param services サービスロケータ。
     * @param script ランチャーが定義されるスクリプト。
     * @param model 設定データ
     * @throws Exception
     *     コンポーネントの初期化に失敗した場合。
     */
    private void init(Services services, ScriptModel script, LaunchModel model) throws Exception {

        // ランチャー名フィールドを生成
        StringField name = null;
        // Without a model the name field is tied to the script; with one it is tied to the
        // launcher being edited.
        if(model == null) {
        	name = new ComponentModel.NameField(script, true);
        } else {
        	name = new ComponentModel.NameField(model);
        }
        // The name field's status is monitored before launchNameTextField is assigned and before
        // the timeout editor is built further down; statusChanged's null test on
        // timeoutFieldEditor covers status events raised while the timeout editor does not exist
        // yet.
        monitorStatusChangeEvent(name);
        launchNameTextField = new TextFieldFieldEditor(name);
        launchNameTextField.setEditorPopupMenu(
        		EditorPopupFactory.createBasicPopupMenu());

        // 実行ファイルフィールドを生成
        commandField = new DataSpiderFileFieldEditor(
                new LaunchModel.CommandField(), 
                true, null, null, null, false);
        // The file editor receives services before its action provider and popup are attached; the
        // same order is used for the working directory editor below.
        commandField.init(services);
        commandField.setEditorActionProvider(new VariableInsertActionProvider(services));
        commandField.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));

        // 同期チェックボックスを生成
        BooleanField synchronousField = new BooleanField("synchronous", true);
        synchronousCheckBox = new CheckBoxFieldEditor(synchronousField);

        // 終了ステータスチェックボックスを生成
        BooleanField checkExitStatusField = 
            new BooleanField("checkExitStatusEnabled", true);
        checkExitStatusEnabledCheckBox = 
            new CheckBoxFieldEditor(checkExitStatusField);
        // Indented one level so the exit status option reads as dependent on the synchronous
        // option; hold stdout and timeout get the same depth.
        checkExitStatusEnabledCheckBox.setIndentDepth(1);
        
        // 標準出力を保持チェックボックスを生成
        BooleanField holdStdoutField = 
	        new BooleanField("holdStdout", false);
	    holdStdoutCheckBox = 
	        new CheckBoxFieldEditor(holdStdoutField);
	    holdStdoutCheckBox.setIndentDepth(1);

        // タイムアウトフィールドを生成
        StringField timeoutField = new LaunchModel.TimeoutField();
        // Timeout status changes go to statusChanged too, which checks both the name and timeout
        // fields.
        monitorStatusChangeEvent(timeoutField);
        // The timeout is edited as text, not as a number, so variables can be inserted; whether
        // the text is acceptable shows only through the field's status, which statusChanged
        // checks.
        timeoutFieldEditor = new TextFieldFieldEditor(timeoutField);
        timeoutFieldEditor.setEditorActionProvider(new VariableInsertActionProvider(services));
        timeoutFieldEditor.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));
        timeoutFieldEditor.setIndentDepth(1);

        // 引数テーブルモデル生成
        argumentTableModel = new DefaultTableModel(
                new String[] {Messages.getString("LaunchConfigPage.Argument")}, 0); //$NON-NLS-1$

        // ワーキングディレクトリを生成
        workingDirectoryField = new DataSpiderDirectoryFieldEditor(
                new LaunchModel.WorkingDirectoryField(), true);
        workingDirectoryField.init(services);
        workingDirectoryField.setEditorActionProvider(new VariableInsertActionProvider(services));
        workingDirectoryField.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));
        
        // コメント領域を生成
        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(
        		EditorPopupFactory.createBasicPopupMenu());

        // イベントリスナを登録
        synchronousField.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                checkExitStatusEnabledCheckBox.setEnabled(
                		synchronousField.getValue());
                holdStdoutCheckBox.setEnabled(
                		synchronousField.getValue());
                timeoutFieldEditor.setEnabled(
                		synchronousField.getValue());
            }
        });
        
        // In creation mode only the name gets a value: a default derived from
        // LaunchModel.BASE_NAME and the names already defined in the script.
        if(model == null) {
	        // 名前フィールドのデフォルト値をセットし全選択
	        String defaultName = new NamingManager(script.getAllDefinedNames())
	        .newName(LaunchModel.BASE_NAME);
	        launchNameTextField.setText(defaultName);
	        // Selecting the whole name lets the user overwrite it by typing at once.
	        launchNameTextField.selectAll();
        } else {
        	launchNameTextField.setText(model.getName());
        	launchNameTextField.selectAll();

			// In edit mode every editor is loaded from the model, the same set of values that the
			// getters later return.
			commandField.setSelectedFilePath(model.getCommand());

            synchronousCheckBox.setSelected(model.isSynchronous());
			checkExitStatusEnabledCheckBox.setSelected(model.isCheckExitStatsEnable());
			holdStdoutCheckBox.setSelected(model.isHoldStdout());
			timeoutFieldEditor.setText(model.getTimeout());
			// A null argument array leaves the table empty, and getArguments then returns a
			// zero-length array rather than null.
			if(model.getArguments() != null) {
				String args[] = model.getArguments();
				int length = args.length;
				for(int i = 0 ; i < length ; i++) {
					// The table starts empty, so inserting at index i appends in order; arguments
					// {"-v", "in.txt"} become row 0 "-v" and row 1 "in.txt".
					argumentTableModel.insertRow(i, new String[] {args[i]});
				}
			}
			workingDirectoryField.setSelectedFilePath(model.getWorkingDirectory());
			commentArea.setText(model.getComment());
        }

    }
    
    /**
     * 定義された名前を返します。
     * 
     * @return 定義された名前。
     */
    String getComponentName() {
        // The getters do no validation of their own; Finish is kept disabled by statusChanged
        // while the name or timeout status is not OK.
        return launchNameTextField.getText();
    }
    
    /**
     * 定義された実行ファイルを返します。
     * 
     * @return 定義された実行ファイル。
     */
    String getCommand() {
        return commandField.getSelectedFilePath();
    }
    
    /**
     * {@code synchronous} をチェックするチェックボックスの設定値を
     * 返します。
     * 
     * @return ランチャーが同期的に実行されるか否か。
     */
    boolean isSynchronous() {
        return synchronousCheckBox.isSelected();
    }
    
    /**
     * {@code checkExitStatusEnabled} をチェックするチェックボックスの
     * 設定値を返します。
     * 
     * @return プロセスの終了ステータスをチェックするか否か。
     */
    boolean isCheckExitStatus() {
        return checkExitStatusEnabledCheckBox.isSelected();
    }
    
    /**
     * {@code holdStdout} をチェックするチェックボックスの
     * 設定値を返します。
     * 
     * @return 標準出力を保持するか否か。
     */
    boolean isHoldStdout() {
        return holdStdoutCheckBox.isSelected();
    }
    
    /**
     * {@code timeout} フィールドの設定値を返します。
     * 
     * @return タイムアウト時間設定値。
     */
    String getTimeout() {
        return timeoutFieldEditor.getText();
    }
    
    /**
     * {@code arguments} の設定値を返します。
     * 
     * @return 引数配列。
     */
    String[] getArguments() {
        // The array is sized from the current row count, so rows the user added or removed in the
        // table are reflected; an empty table gives length 0.
        final int argumentCount = argumentTableModel.getRowCount();
        
        final String[] args = new String[argumentCount];
        for (int i = 0; i < argumentCount; i++) {
            // Column 0 is the only column, and the rows loaded in init hold Strings, hence the
            // cast.
            args[i] = (String) argumentTableModel.getValueAt(i, 0);
        }
        
        return args;
    }
    
    /**
     * {@code workingDirectory} の設定値を返します。
     * 
     * @return ワーキングディレクトリ。
     */
    String getWorkingDirectory() {
        return workingDirectoryField.getSelectedFilePath();
    }

    /**
     * {@code comment} の設定値を返します。
     * 
     * @return コメント。
     */
    String getComment() {
        return commentArea.getText();
    }

    /**
     * The argument table shares argumentTableModel with init and getArguments, so rows loaded
     * there appear here and edits made here are what getArguments returns.
     */
    private JComponent createMandatoryTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        // 引数の Editor を生成
        final TablePane tablePane = new TablePane();
        tablePane.setModel(argumentTableModel);
        // Each argument cell is edited through its own text field that supports variable
        // insertion; the empty border lets it sit flush inside a table cell.
        final TextFieldFieldEditor editor = new TextFieldFieldEditor(
                new StringField("arg"));
        editor.setEditorActionProvider(new VariableInsertActionProvider(services));
        editor.setEditorPopupMenu(
        		EditorPopupFactory.createVariableInsertablePopupMenu(services));
        editor.setBorder(BorderFactory.createEmptyBorder());
        // DefaultCellEditor wraps the text field, so the value committed from it becomes the cell
        // value stored in argumentTableModel.
        TableCellEditor cellEditor = new DefaultCellEditor(editor);
        tablePane.setCellEditor(cellEditor);
            
        panel.appendWithTopLabel(
                Messages.getString("LaunchConfigPage.CommandLabel"), commandField);
        panel.appendWithTopLabel(
                Messages.getString("LaunchConfigPage.ArgumentLabel"), tablePane);

        return panel;
    }
    
    private JComponent createCommentTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        panel.appendWithTopLabel(MLABEL_COMMENT, commentArea);

        return panel;
    }

    /**
     * The execution tab holds the working directory, then the three check boxes each separated by
     * an unrelated gap, then the timeout field.
     */
    private JComponent createExecutionSettingTabContent() {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        
        panel.append(
                Messages.getString("LaunchConfigPage.WorkingDirectoryLabel"), workingDirectoryField);

        // The check box captions and mnemonics are set here at layout time, not in init, so they
        // exist only once initContentPane has run.
        FormUtil.setTextWithMnemonic(
                synchronousCheckBox,
                Messages.getString("LaunchConfigPage.WaitLabel")); //$NON-NLS-1$
        panel.appendUnrelated(synchronousCheckBox);
        
        FormUtil.setTextWithMnemonic(
                checkExitStatusEnabledCheckBox,
                Messages.getString("LaunchConfigPage.0")); //$NON-NLS-1$
        panel.appendUnrelated(checkExitStatusEnabledCheckBox);
        
        FormUtil.setTextWithMnemonic(
        		holdStdoutCheckBox,
                Messages.getString("LaunchConfigPage.HoldStdout")); //$NON-NLS-1$
        panel.appendUnrelated(holdStdoutCheckBox);
        
        panel.append(
                Messages.getString("LaunchConfigPage.Timeout"), timeoutFieldEditor); //$NON-NLS-1$

        return panel;
    }

}
