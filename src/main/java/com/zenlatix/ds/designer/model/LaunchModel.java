/*
 * Keeps a designer model of a process step that launches an external command in step with its
 * LaunchComponent: command, synchronous flag, arguments, working directory, exit-status check,
 * stdout holding and timeout each live in a typed field. The constructor copies the component's
 * values into those fields and then registers one listener that writes each later field change
 * back to the component. Variable renames within the same script reach handleDesignerEvent and are
 * rewritten into the string settings through the setters, so they reach the component by way of
 * the same listener. The command and timeout fields attach validators that return error statuses
 * for bad input.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.LaunchComponent;

import javax.swing.Icon;

/**
 * Each public getter and setter below reads or writes exactly one registered field, and the
 * component itself is reached only through getLaunchComponent.
 */
public class LaunchModel extends ProcessComponentModel {

    /** ベース名 */
    public static final String BASE_NAME = Messages.getString("LaunchModel.BaseName"); //$NON-NLS-1$

    /** ラベル */
    public static final String LABEL = Messages.getString("LaunchModel.Label"); //$NON-NLS-1$
    
    /** 操作ラベル */
    public static final String OPERATION_LABEL = Messages.getString("LaunchModel.OperationLabel"); //$NON-NLS-1$

    /** アイコン */
    public static final Icon ICON = ResourceManager.getImageIcon(LaunchModel.class);
    
    /** ヘルプコンテンツID */
    public static final String HELP_CONTENT_ID = "adapter.basic.launch"; //$NON-NLS-1$
    
    /** コマンドフィールド名 */
    public static final String FIELD_COMMAND = "command"; //$NON-NLS-1$
    
    /** 同期処理フィールド名 */
    public static final String FIELD_SYNCHRONOUS = "synchronous"; //$NON-NLS-1$

    /** コマンド引数フィールド名 */
    public static final String FIELD_ARGUMENTS = "arguments"; //$NON-NLS-1$

    /** 作業フォルダフィールド名 */
    public static final String FIELD_WORKING_DIRECTORY = "workingDirectory"; //$NON-NLS-1$

    /** 終了ステータスチェックフィールド名 */
    public static final String FIELD_CHECK_EXIT_STATUS_ENABLED = "checkExitStatusEnabled"; //$NON-NLS-1$
    
    /** 標準出力保持フィールド名 */
    public static final String FIELD_HOLD_STDOUT = "holdStdout"; //$NON-NLS-1$
    
    /** タイムアウトフィールド名 */
    public static final String FIELD_TIMEOUT = "timeout"; //$NON-NLS-1$
    
    /** コマンド */
    private final StringField command = (StringField)addField(new CommandField());

    /** 同期処理 */
    private final BooleanField synchronous = addField(new BooleanField(FIELD_SYNCHRONOUS, true, false));
    
    /** コマンド引数 */
    private final StringArrayField arguments = addField(new StringArrayField(FIELD_ARGUMENTS, false));

    /** 作業フォルダ */
    private final StringField workingDirectory = (StringField)addField(new WorkingDirectoryField());

    /** 終了ステータスチェック */
    private final BooleanField checkExitStatusEnabled = addField(new BooleanField(FIELD_CHECK_EXIT_STATUS_ENABLED, true, false));

    /** 標準出力保持 */
    private final BooleanField holdStdout = addField(new BooleanField(FIELD_HOLD_STDOUT, false, false));
    
    /** タイムアウト */
    private final StringField timeout = (StringField)addField(new TimeoutField());
    
    /**
     * LaunchModelを構築します。
     * 
     * @param serverModel サーバモデル
     * @throws Exception 例外
     */
    LaunchModel(LaunchComponent serverModel) throws Exception {
        super(serverModel);
        // The values are loaded before the listener is added, so filling the fields here does not
        // write the same values back into serverModel.
        setCommand(serverModel.getCommand());
        // The component stores the opposite flag, so it is negated here and negated again when the
        // listener writes it back: asynchronous false becomes synchronous true.
        setSynchronous(! serverModel.isAsynchronous());
        setArguments(serverModel.getArgs());
        setWorkingDirectory(serverModel.getWorkingDirectory());
        setCheckExitStatusEnabled(serverModel.isCheckExitStatusEnabled());
        setHoldStdout(serverModel.isHoldStdout());
        setTimeout(serverModel.getTimeout());
        // Each change is matched by field id to one component setter; an id that matches none of
        // the seven names does nothing.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    if (FIELD_COMMAND.equals(e.getId())) {
                        // The branches read the current value through the model's getter rather
                        // than taking it from the event.
                        getLaunchComponent().setCommand(getCommand());
                    } else if (FIELD_SYNCHRONOUS.equals(e.getId())) {
                        getLaunchComponent().setAsynchronous(! isSynchronous());
                    } else if (FIELD_ARGUMENTS.equals(e.getId())) {
                        getLaunchComponent().setArgs(getArguments());
                    } else if (FIELD_WORKING_DIRECTORY.equals(e.getId())) {
                        getLaunchComponent().setWorkingDirectory(getWorkingDirectory());
                    } else if (FIELD_CHECK_EXIT_STATUS_ENABLED.equals(e.getId())) {
                        // isCheckExitStatsEnable is the getter for the checkExitStatusEnabled
                        // field.
                        getLaunchComponent().setCheckExitStatusEnabled(isCheckExitStatsEnable());
                    } else if (FIELD_HOLD_STDOUT.equals(e.getId())) {
                        getLaunchComponent().setHoldStdout(isHoldStdout());
                    } else if (FIELD_TIMEOUT.equals(e.getId())) {
                        getLaunchComponent().setTimeout(getTimeout());
                    }
                } catch (Exception ex) {
                    // A failing component setter is reported to the exception handler under
                    // SERVERMODEL_UPDATE instead of propagating out of the listener.
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });
    }

    public String getLabel() {
        return LABEL;
    }
    
    public String getBaseName() {
        return BASE_NAME;
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }

    public boolean isNameRequired() {
        return true;
    }
    
    /**
     * Only IdentifiableNameChangedEvent is acted on; every other designer event is ignored.
     */
    public void handleDesignerEvent(DesignerEvent event) {
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent)event);
        }
    }

    private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
        // Scripts are compared by reference, so a rename in another script, even of a variable
        // with the same name, leaves this model untouched.
        if (event.getParentScript() != getParentScript()) {
            return;
        }
        String oldName = event.getOldName();
        String newName = event.getNewName();
        String command = getCommand();
        // Each string setting is set again only when it mentions oldName, so a setting without the
        // variable causes no setter call and no write to the component.
        if (ExpressionUtil.isVariableIncludedInExpression(command, oldName)) {
            String newCommand = ExpressionUtil.replaceVariablesInExpression(command, oldName, newName);
            // Going through setCommand lets the field validate the new text and lets the
            // constructor's listener copy it to the LaunchComponent.
            setCommand(newCommand);
        }
        String workingDirectory = getWorkingDirectory();
        if (ExpressionUtil.isVariableIncludedInExpression(workingDirectory, oldName)) {
            String newWorkingDirectory = ExpressionUtil.replaceVariablesInExpression(workingDirectory, oldName, newName);
            setWorkingDirectory(newWorkingDirectory);
        }
        // The arguments are scanned first so that setArguments is called at most once per rename,
        // and not at all when no argument mentions oldName.
        boolean variableIncludedInArgument = false;
        String[] arguments = getArguments();
        for (String argument : arguments) {
            if (ExpressionUtil.isVariableIncludedInExpression(argument, oldName)) {
                variableIncludedInArgument = true;
                break;
            }
        }
        if (variableIncludedInArgument) {
            // Every element is run through the replacement into a fresh array of the same length,
            // so each argument keeps its position, and the whole array is then set in one call.
            String[] newArguments = new String[arguments.length];
            int length = arguments.length;
            for (int i = 0; i < length; ++ i) {
                newArguments[i] = ExpressionUtil.replaceVariablesInExpression(arguments[i], oldName, newName); 
            }
            setArguments(newArguments);
        }
        // The timeout is rewritten too, because its validator accepts text containing a variable
        // reference, so it can hold a variable name.
        String timeout = getTimeout();
        if (ExpressionUtil.isVariableIncludedInExpression(timeout, oldName)) {
            String newTimeout = ExpressionUtil.replaceVariablesInExpression(timeout, oldName, newName);
            setTimeout(newTimeout);
        }
    }
    
    /**
     * Any component is accepted as a flow source or target, and multiple outgoing flows are
     * reported as unsupported.
     */
    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }

    public boolean supportsMultipleOutputFlow() {
        return false;
    }

    /**
     * コマンドをセットします。
     * 
     * @param command コマンド
     */
    public void setCommand(String command) {
        // Each setter stores into its field; the constructor's listener, keyed on the field id,
        // forwards the change to the LaunchComponent.
        this.command.setValue(command);
    }
    
    /**
     * コマンドを取得します。
     * 
     * @return コマンド
     */
    public String getCommand() {
        return this.command.getValue();
    }

    /**
     * 同期処理をセットします。
     * 
     * @param synchronous 同期処理
     */
    public void setSynchronous(boolean synchronous) {
        this.synchronous.setValue(synchronous);
    }

    /**
     * 同期処理であるかを返します。
     * 
     * @return 同期処理のときtrue
     */
    public boolean isSynchronous() {
        return this.synchronous.getValue();
    }

    /**
     * 終了ステータスチェック有効をセットします。
     * 
     * @param checkExitStatusEnabled 終了ステータスチェック有効のときtrue
     */
    public void setCheckExitStatusEnabled(boolean checkExitStatusEnabled) {
        this.checkExitStatusEnabled.setValue(checkExitStatusEnabled);
    }

    /**
     * 終了ステータスチェック有効であるかを返します。
     * 
     * @return 終了ステータスチェック有効のときtrue
     */
    public boolean isCheckExitStatsEnable() {
        return this.checkExitStatusEnabled.getValue();
    }

    /**
     * 標準出力保持有効をセットします。
     * 
     * @param holdStdout 標準出力保持有効のときtrue
     */
    public void setHoldStdout(boolean holdStdout) {
        this.holdStdout.setValue(holdStdout);
    }

    /**
     * 標準出力保持有効であるかを返します。
     * 
     * @return 標準出力保持有効のときtrue
     */
    public boolean isHoldStdout() {
        return this.holdStdout.getValue();
    }

    /**
     * タイムアウトをセットします。
     * 
     * @param timeout タイムアウト
     */
    public void setTimeout(String timeout) {
        this.timeout.setValue(timeout);
    }
    
    /**
     * タイムアウトを取得します。
     * 
     * @return タイムアウト
     */
    public String getTimeout() {
        return this.timeout.getValue();
    }
    
    /**
     * コマンド引数をセットします。
     * 
     * @param args コマンド引数
     */
    public void setArguments(String[] args) {
        this.arguments.setValue(args);
    }
    
    /**
     * コマンド引数を取得します。
     * 
     * @return コマンド引数
     */
    public String[] getArguments() {
        return this.arguments.getValue();
    }

    /**
     * 作業フォルダをセットします。
     * 
     * @param workingDirectory 作業フォルダ
     */
    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory.setValue(workingDirectory);
    }

    /**
     * 作業フォルダを取得します。
     * 
     * @return 作業フォルダ
     */
    public String getWorkingDirectory() {
        return this.workingDirectory.getValue();
    }
    
    /**
     * プロセスコンポーネントを取得します。
     * 
     * @return プロセスコンポーネント
     */
    LaunchComponent getLaunchComponent() {
        // The process component held by the superclass is cast to LaunchComponent, the type this
        // model is constructed from.
        return (LaunchComponent)getProcessComponent();
    }

    /**
     * コマンドフィールドを表します。
     */
    public static class CommandField extends StringField {

        /** コマンドが未定義 */
        private static final Status COMMAND_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("LaunchModel.CommandNotSpecified")); //$NON-NLS-1$
        
        public CommandField() {
            super(FIELD_COMMAND, false);
            // The field starts in the error status, so a command that was never set is flagged
            // before any value is validated.
            setStatus(COMMAND_NOT_DEFINED);
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    // Blank counts as missing: null, "" and "   " (which trims to "") return
                    // COMMAND_NOT_DEFINED, while any text with a non-whitespace character returns
                    // STATUS_OK.
                    if (newValue == null || ((String)newValue).trim().equals("")) { //$NON-NLS-1$
                        return COMMAND_NOT_DEFINED;
                    }
                    return Status.STATUS_OK;
                }
            });
        }

    }

    /**
     * 作業フォルダフィールドを表します。
     */
    public static class WorkingDirectoryField extends StringField {

        public WorkingDirectoryField() {
            // No validator is added here, so this field imposes no rule of its own on the working
            // directory text.
            super(FIELD_WORKING_DIRECTORY, false);
        }

    }

    /**
     * タイムアウトフィールドを表します。
     */
    public static class TimeoutField extends StringField {

        /**
         * TimeoutFieldを構築します
         */
        public TimeoutField() {
            super(FIELD_TIMEOUT, false);
            // Each TimeoutField gets its own TimeoutValidator instance, while the error statuses
            // that validator returns are shared static constants.
            TimeoutValidator timeoutValidator = new TimeoutValidator();
            addFieldValueValidator(timeoutValidator);
        }

    }

    /**
     * Validates timeout text: empty text and text with a variable reference pass, and any other
     * text must parse as a non-negative int.
     */
    private static class TimeoutValidator extends FieldValueValidator{
        
        private static final Status TIMEOUT_NOT_A_NUMBER;
        private static final Status TIMEOUT_NEGATIVE;
        
        static{
            TIMEOUT_NOT_A_NUMBER = new Status(Status.ERROR, Messages.getString("LaunchModel.TimeoutIsNotANumber")); //$NON-NLS-1$
            TIMEOUT_NEGATIVE = new Status(Status.ERROR, Messages.getString("LaunchModel.TimeoutIsNegative")); //$NON-NLS-1$
        }
        
        @Override
        public Status validate(Object newValue) {
            String stringValue = (String) newValue;
            // Having no timeout is valid: null or "" returns STATUS_OK before any parsing.
            if (stringValue == null || stringValue.isEmpty()) {
                return Status.STATUS_OK;
            }
            // Text containing a variable reference cannot be checked as a number here, so it
            // passes unparsed.
            if(VariableUtil.isVariableIncluded(stringValue)){
                return Status.STATUS_OK;
            }
            int timeout;
            try {
                // Integer.parseInt takes an optional sign and decimal digits only: "30" gives 30,
                // while " 30", "1.5" and "3000000000" (beyond Integer.MAX_VALUE) all throw and
                // return TIMEOUT_NOT_A_NUMBER.
                timeout = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                return TIMEOUT_NOT_A_NUMBER;
            }
            // Zero is allowed; "-1" parses to -1 and returns TIMEOUT_NEGATIVE.
            if(timeout < 0){
                return TIMEOUT_NEGATIVE;
            }
            // A non-negative number, such as 0 or 30, gets whatever the base validator returns.
            return super.validate(newValue);
        }

    }
}
