/*
 * Keeps a designer model of a logging step in step with its LoggingComponent, holding the logger,
 * category, level and message in typed fields. The constructor copies the component's values into
 * the fields and then registers a listener that writes each later change back to the same
 * component, using the event's new value. Variable renames within the same script are applied to
 * the message and category through their setters, which sends the new text through that listener.
 * The logger field carries a validator that reports an error while it is blank.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.LoggingComponent;

import javax.swing.Icon;

/**
 * LOG_LEVEL_LIST and LOG_LEVEL_DEFAULT come from LoggingComponent; the list constant refers to the
 * same int array object rather than a copy of it.
 */
public class LoggingModel extends ProcessComponentModel {

    /** ログアイコン */
    public static final Icon ICON = ResourceManager.getImageIcon(LoggingModel.class);
    
    /** ログラベル */
    public static final String LABEL = Messages.getString("LoggingModel.Label"); //$NON-NLS-1$

    /** ログ操作ラベル */
    public static final String OPERATION_LABEL = Messages.getString("LoggingModel.OperationLabel"); //$NON-NLS-1$

    /** ログベース名 */
    public static final String BASE_NAME = Messages.getString("LoggingModel.BaseName"); //$NON-NLS-1$

    /** 詳細ヘルプID */
    public static final String HELP_CONTENT_ID = "adapter.basic.log"; //$NON-NLS-1$

    /** ログ出力先フィールドの識別子 */
    public static final String FIELD_LOGGER = "logger"; //$NON-NLS-1$
    
    /** ログカテゴリーフィールドの識別子 */
    public static final String FIELD_CATEGORY = "category"; //$NON-NLS-1$
    
    /** ログレベルフィールドの識別子 */
    public static final String FIELD_LEVEL = "level"; //$NON-NLS-1$
    
    /** メッセージフィールドの識別子 */
    public static final String FIELD_MESSAGE = "message"; //$NON-NLS-1$

    /** ログレベルリスト */
    public static final int[] LOG_LEVEL_LIST = LoggingComponent.LOG_LEVEL_LIST;
    
    /** ログレベルデフォルト */
    public static final int LOG_LEVEL_DEFAULT = LoggingComponent.LOG_LEVEL_DEFAULT;
    
    /** ログ出力先 */
    private final StringField logger = (StringField)addField(new LoggerField());

    /** ログカテゴリー */
    private final StringField category = addField(new StringField(FIELD_CATEGORY, false));
    
    /** ログレベル */
    private final IntField level = addField(new IntField(FIELD_LEVEL, false));
    
    /** メッセージ */
    private final StringField message = addField(new StringField(FIELD_MESSAGE, false));
    
    /**
     * LoggingModelを構築します。
     * 
     * @param logging ログサーバモデル
     * @throws Exception 例外
     */
    LoggingModel(final LoggingComponent logging) throws Exception {
        super(logging);
        // Values are loaded before the listener is added, so filling the fields here does not
        // write them back into logging.
        setLogger(logging.getLogger());
        setCategory(logging.getCategory());
        setLevel(logging.getLevel());
        setMessage(logging.getMessage());
        // The listener writes to the captured logging parameter directly and takes each value from
        // the event's new value.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    if (FIELD_LOGGER.equals(e.getId())) {
                        // Each branch casts the new value to its field's type: String for logger,
                        // category and message, and Integer for level.
                        logging.setLogger((String)e.getNewValue());
                    } else if (FIELD_CATEGORY.equals(e.getId())) {
                        logging.setCategory((String)e.getNewValue());
                    } else if (FIELD_LEVEL.equals(e.getId())) {
                        // The Integer is unboxed for setLevel, so a null new value would throw
                        // NullPointerException, which the catch below handles.
                        logging.setLevel((Integer)e.getNewValue());
                    }
                    if (FIELD_MESSAGE.equals(e.getId())) {
                        logging.setMessage((String)e.getNewValue());
                    }
                } catch (Exception ex) {
                    // A failing update is reported to the exception handler under
                    // SERVERMODEL_UPDATE instead of escaping the listener.
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE);
                }
            }
        });
    }

    @Override
    public void handleDesignerEvent(DesignerEvent event) {
        // Only rename events are acted on; every other designer event is ignored.
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent)event);
        }
    }

    private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
        // Scripts are compared by reference, so renames in another script leave this model alone.
        if (event.getParentScript() != getParentScript()) {
            return;
        }
        String oldName = event.getOldName();
        String newName = event.getNewName();
        // Only the message and category are scanned for oldName, and each is set again only when
        // it contains that name, which sends the rewritten text to the component through the
        // listener.
        String message = getMessage();
        if (ExpressionUtil.isVariableIncludedInExpression(message, oldName)) {
            String newMessage = ExpressionUtil.replaceVariablesInExpression(message, oldName, newName);
            setMessage(newMessage);
        }
        String category = getCategory();
        if (ExpressionUtil.isVariableIncludedInExpression(category, oldName)) {
            String newCategory = ExpressionUtil.replaceVariablesInExpression(category, oldName, newName);
            setCategory(newCategory);
        }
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
     * Any component may be a flow source or target, and multiple outgoing flows are reported as
     * unsupported.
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
     * ログ出力先を設定します。
     * 
     * @param logger ログ出力先
     */
    public void setLogger(String logger) {
        this.logger.setValue(logger);
    }
    
    /**
     * ログ出力先を取得します。
     * 
     * @return ログ出力先
     */
    public String getLogger() {
        return this.logger.getValue();
    }
    
    /**
     * ログカテゴリーを設定します。
     * 
     * @param category ログカテゴリー
     */
    public void setCategory(String category) {
        this.category.setValue(category);
    }
    
    /**
     * ログカテゴリーを取得します。
     * 
     * @return ログカテゴリー
     */
    public String getCategory() {
        return this.category.getValue();
    }
    
    /**
     * ログレベルを設定します。
     * 
     * @param level ログレベル
     */
    public void setLevel(int level) {
        // This setter makes no range check against LOG_LEVEL_LIST.
        this.level.setValue(level);
    }
    
    /**
     * ログレベルを取得します。
     * 
     * @return ログレベル
     */
    public int getLevel() {
        return this.level.getValue();
    }
    
    /**
     * メッセージを設定します。
     * 
     * @param message メッセージ
     */
    public void setMessage(String message) {
        this.message.setValue(message);
    }
    
    /**
     * メッセージを取得します。
     * 
     * @return メッセージ
     */
    public String getMessage() {
        return this.message.getValue();
    }

    /**
     * ログ出力先フィールドを表します。
     */
    public static class LoggerField extends StringField {

        /** ログ出力先が未設定 */
        private static final Status LOGGER_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("LoggingModel.TargetIsNotDefined")); //$NON-NLS-1$
        
        public LoggerField() {
            super(FIELD_LOGGER, false);
            // The field starts in the error status, so a logger that was never set is flagged
            // before the first validation.
            setStatus(LOGGER_NOT_DEFINED);
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    // Blank counts as missing: null, "" and "   " return LOGGER_NOT_DEFINED, while
                    // any text with a non-whitespace character returns STATUS_OK.
                    if (newValue == null || ((String)newValue).trim().equals("")) { //$NON-NLS-1$
                        return LOGGER_NOT_DEFINED;
                    }
                    return Status.STATUS_OK;
                }
            });
        }
        
    }

}
