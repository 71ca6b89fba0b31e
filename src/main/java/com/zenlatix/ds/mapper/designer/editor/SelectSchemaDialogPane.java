/*
 * Builds a single-page wizard dialog for choosing a schema for a data icon within a script. init
 * creates the page and adds it to the page list; if that throws, it shows an error dialog and
 * returns false. finish brackets the page's completion between modification start and end
 * notifications on the script.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.mapper.model.DataIcon;

/**
 * スキーマ選択ダイアログで使用するクラスです。
 * 
 */
public class SelectSchemaDialogPane extends BasicWizardDialogPane {

	/**
	 * Assigned only in init, and finish dereferences it, so finish relies on init having
	 * succeeded.
	 */
	private SelectSchemaPage mainPage;
	private final ScriptModel script;
	private final DataIcon data;

	/**
	 * SelectSchemaDialogPaneのコンストラクタです。
	 * @param script ScriptModelです
	 * @param data DataIconです。
	 */
	public SelectSchemaDialogPane(ScriptModel script, DataIcon data) {
		super(Messages.getString("SelectSchemaDialogPane.Title")); //$NON-NLS-1$
		this.script = script;
		this.data = data;
	}

	@Override
	protected boolean init(BasicPageList list) {
		try {
			mainPage = new SelectSchemaPage(getServices(), script, data);
			list.append(mainPage);
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages
					.getString("SelectSchemaDialogPane.InitError.Title"), Messages //$NON-NLS-1$
					.getString("SelectSchemaDialogPane.InitError.Message"), e); //$NON-NLS-1$
			return false;
		}
	}

	protected boolean finish() {
		script.notifyModelModificationStart("select schema dialog"); //$NON-NLS-1$
		try {
			return mainPage.doFinish();
		} finally {
			// Runs even when doFinish throws, so the start notification is always followed by a
			// matching end notification.
			script.notifyModelModificationEnd("select schema dialog"); //$NON-NLS-1$
		}
	}
}
