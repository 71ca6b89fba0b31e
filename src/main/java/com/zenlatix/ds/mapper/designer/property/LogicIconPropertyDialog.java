/*
 * Provides a one-page wizard dialog that edits a working copy of a LogicIcon and copies the
 * results back to the original icon in finish. init makes the copy and attaches an edit context
 * that marks dialog editing and carries the original. It then builds the property page from the
 * copy's PropertySource adapter. finish writes every field value except type, x and y onto the
 * original between one start and one end notice, then disposes the copy; disposeContent disposes
 * any copy still held.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.dialog.DialogUtil;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.mapper.model.LogicIcon;

/**
 * {@link LogicIcon} を編集する Dialog です。
 */
public class LogicIconPropertyDialog extends BasicWizardDialogPane {

    /**
     * 編集元の logic icon です。
     */
    private final LogicIcon originalLogic;

    /**
     * 編集中の logic icon です。
     */
    private LogicIcon editingLogic;

    /**
     * 属性ページ
     */
    private LogicIconPropertyPage propertyPage;
    
    /**
     * {@link ModelModificationManager} です。
     */
	private ModelModificationManager modelModificationManager;

    /**
     * Dialog を作成します。
     * @param logic オリジナルの {@link LogicIcon}
     */
    private LogicIconPropertyDialog(LogicIcon logic, ModelModificationManager modelModificationManager) {
        // The title is built from the icon type's name, so logic must be non-null;
        // createEditDialog asserts this before calling here.
        super(logic.getLogicIconType().getName() + "ロジックのプロパティ");
        this.originalLogic = logic;
        this.modelModificationManager = modelModificationManager;
    }

    /*
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#finish()
     */
    protected boolean finish() {
    	// Start and end notices bracket all the field writes, and the finally block sends the end
    	// notice even if a write throws.
    	this.modelModificationManager.notifyModelModificationStart("mapper property dialog");
    	try {
    		for (Field editedField : editingLogic.getFields()) {
    			// type, x and y are left as they are on the original, so the copy's values for
    			// them are never written back.
    			if (LogicIconPropertyDialog.isNotEditableCommonField(editedField)) {
    				continue;
    			}
    			String id = editedField.getId();
    			// Fields are matched between copy and original by id.
    			Field originalField = originalLogic.getField(id);
    			originalField.setValueObject(editedField.getValueObject());
    		}
    	} finally {
    		this.modelModificationManager.notifyModelModificationEnd("mapper property dialog end");
    	}
        // 編集中の logic icon を破棄
        try {
            if (editingLogic != null) {
                // Disposing and nulling the copy here means disposeContent later finds no copy and
                // does not dispose it a second time.
                editingLogic.dispose();
                editingLogic = null;
            }
            return true;
        } catch (Exception e) {
            // A failed dispose is rethrown unchecked with its cause, after the original has
            // already been updated.
            throw new IllegalStateException("can't dispose the logic icon", e);
        }
    }

    /*
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(BasicPageList)
     */
    protected boolean init(BasicPageList pages) {
        try {
            // コピーした編集用ロジック icon を作成
            editingLogic = copyOriginalLogic(originalLogic);
            // 属性ページを作成
            LogicIconPropertySource source = (LogicIconPropertySource) editingLogic.getAdapter(PropertySource.class);
            // The property source comes from the copy, so edits on the page change only the copy
            // until finish.
            LogicIconPropertyEditContext editContext = new LogicIconPropertyEditContext(
                    LogicIconPropertyEditContext.TYPE_PROPERTY_DIALOG);
            // The original icon is carried as the user object, giving the source access to it
            // while it edits the copy.
            editContext.setUserObject(this.originalLogic);
            source.setEditContext(editContext);
            source.init(getServices());
            this.propertyPage = new LogicIconPropertyPage(source, source.getModel()
                    .getLogicIconType());
            pages.append(this.propertyPage);
            DialogUtil.installHelpAction(this, this.getServices(), editingLogic.getHelpContentId());
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG,
                    ScriptDesignerConstants.ERR_MSG_INIT_DIALOG, e);
            // Any failure during setup is shown in an error dialog and reported as false instead
            // of being thrown.
            return false;
        }
    }

    /**
     * オリジナルの logic icon をコピーして編集用のロジック icon を作成します。 編集状態はコピーされません。
     * 
     * @param original
     *            オリジナルの logic icon
     * @return コピーしたロジック icon
     */
    private LogicIcon copyOriginalLogic(LogicIcon original) {
        // オリジナルの logic icon をディープコピーします。
        LogicIcon copied = (LogicIcon) original.deepCopy();

        // 入力マッピング値をコピー
        copied.setMapping(original.getMapping());

        // 不要な編集状態をクリア
        for (Field field : copied.getFields()) {
            // The status is reset to its bare severity; fields with any other severity keep their
            // status as copied.
            if (field.getStatus().getSeverity() == Status.OK) {
                field.setStatus(Status.STATUS_OK);
            } else if (field.getStatus().getSeverity() == Status.WARNING) {
            	field.setStatus(new Status(Status.WARNING));
            } else if (field.getStatus().getSeverity() == Status.ERROR) {
            	field.setStatus(new Status(Status.ERROR));
            }
        }
        return copied;
    }

    /**
     * 新しい dialog を作成します。指定した logic icon の属性を編集する Dialog を作成します。
     * 
     * @param logic
     *            編集する元の {@link LogicIcon}
     */
    public static LogicIconPropertyDialog createEditDialog(LogicIcon logic , ModelModificationManager modelModificationManager) {
        // Only logic is checked; modelModificationManager is stored as given and used without a
        // guard in finish.
        Assert.notNull(logic, "logic");
        return new LogicIconPropertyDialog(logic, modelModificationManager);
    }

    /**
     * 破棄します。
     * 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#disposeContent()
     */
    public void disposeContent() {
        super.disposeContent();
        // A copy is still held here only when finish did not run or did not reach its dispose
        // step, because finish nulls the field after disposing.
        if (this.editingLogic != null) {
            try {
                this.editingLogic.dispose();
            } catch (Exception e) {
                throw new IllegalStateException("can't dispose an editing logic icon", e);
            }
        }
    }

    /**
     * 編集不可の共通フィールドかを判定します。
     * 
     * @param field
     *            判定するフィールド
     * @return 引数で指定したフィールドが共通フィールドのうち編集不可なフィールドの場合は true 、それ以外の場合は false
     */
    private static boolean isNotEditableCommonField(Field field) {
        String id = field.getId();
        return "type".equals(id) || "x".equals(id) || "y".equals(id);
    }

}
