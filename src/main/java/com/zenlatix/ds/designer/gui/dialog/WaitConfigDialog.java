/*
 * Dialog for creating or editing a wait component in a script. The static factories choose the
 * mode by passing config type 0 (create) or 1 (edit) and then store either the target location or
 * the existing model. init builds the single configuration page from these fields, and doFinish
 * copies the page's name, hour, minute, second, millisecond and comment onto a new or existing
 * model. In both steps, any exception is shown in an error dialog and the method returns false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

public class WaitConfigDialog extends DesignerConfigDialog implements ScriptDesignerConstants {

	private final ScriptModel script;

	private WaitConfigPage configPage;

	private WaitModel model;

	private Point location;

	/**
	 * Creates a instance with specified parameters.
	 * 
	 * @param script
	 *            the parent script.
	 * @param configType
	 *            the config type.
	 */
	private WaitConfigDialog(ScriptModel script, int configType) {

		// The title comes only from the static label and the config type, because it has to be
		// computed before the script null check can run.
		super(script, createTitle(WaitModel.OPERATION_LABEL, configType), configType);
		Assert.notNull(script, "Script");

		this.script = script;

		setName("WaitConfigDialog");
	}
	/**
	 * Creates a creation dialog with the specified parameters.
	 * 
	 * @param script
	 *            the parent script.
	 * @param location
	 *            the location of the new component.
	 * @return WaitConfigDialog
	 */
	public static WaitConfigDialog createCreationDialog(ScriptModel script, Point location) {

		Assert.notNull(location, "Location");
		// Type 0 selects creation mode; the location is stored after construction and is read
		// later in doFinish.
		WaitConfigDialog dialog = new WaitConfigDialog(script, 0);
		dialog.setComponentLocation(location);
		return dialog;
	}

	/**
	 * Creates a edit dialog with the specified parameters.
	 * 
	 * @param model
	 *            the model.
	 * @return WaitConfigDialog
	 */
	public static WaitConfigDialog createEditDialog(WaitModel model) {

		Assert.notNull(model, "Model");

		// The script is taken from the model, so editing always happens within the model's own
		// parent script.
		WaitConfigDialog dialog = new WaitConfigDialog(model.getParentScript(), 1);
		dialog.setModel(model);

		return dialog;
	}

	@Override
	protected boolean init(BasicPageList list) {

		try {
			// In creation mode the model is still null here, so the page gets null together with
			// the config type.
			configPage = new WaitConfigPage(getServices(), script, model, getConfigType());
			list.append(configPage);

			DialogUtil.installHelpAction(this, getServices(), "adapter.basic.wait"); //$NON-NLS-1$

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
			return false;
		}
	}

	@Override
	protected boolean doFinish() {

		WaitModel configuredModel = null;
		try {
			// 0: creation, otherwise edit
			if (getConfigType() == 0) {
				// In this branch the factory builds a new component at the stored location.
				configuredModel = ComponentModelFactory.createWait(script, location, configPage.getComponentName());
			} else {
				// Edit mode needs setModel, which only createEditDialog calls.
				if (model == null) {
					throw new IllegalStateException("Model is not set."); // $NON-NLS-1$
				}
				configuredModel = model;
				model.setName(configPage.getComponentName());
			}
			// The time and comment values are applied the same way whether the model is new or
			// existing.
			configuredModel.setHour(configPage.getHour());
			configuredModel.setMinute(configPage.getMinute());
			configuredModel.setSecond(configPage.getSecond());
			configuredModel.setMillisecond(configPage.getMillisecond());
			configuredModel.setComment(configPage.getComment());

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, WaitModel.LABEL),
					MessageFormat.format(ERR_MESSAGE, WaitModel.LABEL), e);
			return false;
		}
	}

	private void setModel(WaitModel model) {
		this.model = model;
	}

	private void setComponentLocation(Point location) {
		this.location = location;
	}
}
