/*
 * Configures a throw-exception component of a script, either creating a new one or editing an
 * existing one. Config type 0 comes from createCreationDialog, which records where the new
 * component goes. Config type 1 comes from createEditDialog, which records the model being edited.
 * init adds a single ThrowExceptionConfigPage plus a help action, and doFinish copies the page's
 * name, message and comment into the created or edited model.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.ThrowExceptionModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

public class ThrowExceptionConfigDialog extends DesignerConfigDialog implements
		ScriptDesignerConstants {

	private final ScriptModel script;

	private ThrowExceptionConfigPage configPage;

	private ThrowExceptionModel model;

	private Point location;

	/**
	 * Private so that only the two factories create instances and set the fields that match the
	 * chosen mode.
	 */
	private ThrowExceptionConfigDialog(ScriptModel script, int configType) {
		super(script, createTitle(ThrowExceptionModel.OPERATION_LABEL,
				configType), configType);
		setConfigType(configType);
		setName("ThrowExceptionConfigDialog");
		this.script = script;
	}

	public static ThrowExceptionConfigDialog createCreationDialog(
			ScriptModel script, Point location) {
		ThrowExceptionConfigDialog dialog = new ThrowExceptionConfigDialog(
				script, 0);
		dialog.setComponentLocation(location);
		return dialog;
	}

	public static ThrowExceptionConfigDialog createEditDialog(
			ThrowExceptionModel model) {
		ThrowExceptionConfigDialog dialog = new ThrowExceptionConfigDialog(
				model.getParentScript(), 1);
		dialog.setModel(model);
		return dialog;
	}

	protected boolean init(BasicPageList list) {
		try {
			// In creation mode model is still null when passed to the page.
			configPage = new ThrowExceptionConfigPage(getServices(), script,
					model, getConfigType());
			list.append(configPage);

			DialogUtil.installHelpAction(this, getServices(),
					"adapter.basic.exception");

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG,
					ERR_MSG_INIT_DIALOG, e);
			// Returning false after showing the error signals that the dialog could not be set up.
			return false;
		}
	}

	@Override
	protected boolean doFinish() {
		try {
			ThrowExceptionModel configuredModel = null;
			// Creation builds a new model in the script at the stored location with the entered
			// name, while editing only renames the existing model.
			if (getConfigType() == 0) {
				configuredModel = ComponentModelFactory.createThrowException(
						script, location, configPage.getComponentName());
			} else {
				configuredModel = model;
				configuredModel.setName(configPage.getComponentName());
			}

			// Message and comment are applied the same way in both modes.
			configuredModel.setMessage(configPage.getMessage());

			configuredModel.setComment(configPage.getComment());
			return true;
		} catch (Exception e) {
			// Any failure is reported with a title and message formatted with the operation label,
			// and false keeps the change from counting as finished.
			ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE,
					ThrowExceptionModel.OPERATION_LABEL), MessageFormat.format(
					ERR_MESSAGE, ThrowExceptionModel.OPERATION_LABEL), e);
			return false;
		}
	}

	private void setModel(ThrowExceptionModel model) {
		this.model = model;
	}

	private void setComponentLocation(Point location) {
		this.location = location;
	}
}
