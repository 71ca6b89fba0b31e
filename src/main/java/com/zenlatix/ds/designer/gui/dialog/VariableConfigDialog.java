/*
 * Builds a single-page dialog that either creates a new script variable or edits an existing one,
 * chosen by the config type given to the private constructor: 0 for creation and 1 for editing.
 * init adds one VariableConfigPage, and doFinish reads that page's getters to create or update a
 * VariableModel. It then selects the result through the SelectionService. init hands the model
 * field to the page, so for edit dialogs setModel has to run before the page list is initialized.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.text.MessageFormat;

/**
 * @see VariableConfigPage
 */
public class VariableConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {
	private VariableConfigPage configPage;

	private final ScriptModel script;

	private VariableModel model;

	private VariableConfigDialog(ScriptModel script, int configType) {
		super(script, createTitle(VariableModel.LABEL, configType), configType);

		setConfigType(configType);

		// Assert rejects a null script, so the dialog always has a script to create variables in.
		Assert.notNull(script, "Script");
		this.script = script;
	}

	/**
	 * 需要选择变量类型的对话框
	 * 
	 * @param script 脚本
	 * @return VariableConfigDialog对话框
	 */
	public static VariableConfigDialog createCreationDialog(ScriptModel script) {
		// Config type 0 makes the page propose a generated name and makes doFinish create a fresh
		// variable.
		return new VariableConfigDialog(script, 0);
	}

	/**
	 * 已经选择变量类型的对话框
	 * 
	 * @param model　变量模型
	 * @return VariableConfigDialog对话框
	 */
	public static VariableConfigDialog createEditDialog(VariableModel model) {
		// The script comes from the model itself. Config type 1 makes doFinish write back into
		// this same model instance instead of creating one.
		VariableConfigDialog dialog = new VariableConfigDialog(model.getParentScript(), 1);

		dialog.setModel(model);

		return dialog;
	}

	/**
	 * Any failure while building the page is shown in an error dialog and turned into false
	 * instead of propagating.
	 */
	protected boolean init(BasicPageList list) {
		try {
			configPage = new VariableConfigPage(getServices(), script, model, getConfigType());

			list.append(configPage);

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);

			return false;
		}
	}

	@Override
	protected boolean doFinish() {
		try {
			VariableModel var = null;
			if (getConfigType() == 0) {
				var = ComponentModelFactory.createVariable(script, configPage.getVariableName(), configPage.getVariableType());
				var.setInitialValue(configPage.getInitialValue());

				// input or output or inout
				int ioType = VariableModel.IO_TYPE_INNER;
				if (configPage.isInput()) {
					ioType |= VariableModel.IO_TYPE_INPUT;
				}

				if (configPage.isOutput()) {
					ioType |= VariableModel.IO_TYPE_OUTPUT;
				}

				var.setIoType(ioType);
			} else {
				// The edit path needs setModel to have run. This exception is caught below and
				// reported like any other failure.
				if (model == null) {
					throw new IllegalStateException("model is null.");
				}

				var = model;
				var.setName(configPage.getVariableName());
				var.setType(configPage.getVariableType());
				var.setInitialValue(configPage.getInitialValue());

				// input or output or inout
				int ioType = VariableModel.IO_TYPE_INNER;
				if (configPage.isInput()) {
					ioType |= VariableModel.IO_TYPE_INPUT;
				}

				if (configPage.isOutput()) {
					ioType |= VariableModel.IO_TYPE_OUTPUT;
				}

				var.setIoType(ioType);
			}

			// The required flag and comment are copied in both paths, whatever the input setting.
			var.setInputParamRequired(configPage.isInputRequired());
			var.setComment(configPage.getComment());

			// Select the variable
			SelectionService selectionService = getServices().find(SelectionService.class);
			// Selecting the created or edited variable makes it the current selection once the
			// dialog finishes.
			selectionService.select(new Selection(var));

			return true;
		} catch (Exception e) {
			// Any exception from creation, update or selection ends up here: the error dialog
			// names the variable label, and false reports the finish as failed.
			ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, VariableModel.LABEL), MessageFormat.format(ERR_MESSAGE, VariableModel.LABEL), e);

			return false;
		}
	}

	private void setModel(VariableModel model) {
		this.model = model;
	}
}
