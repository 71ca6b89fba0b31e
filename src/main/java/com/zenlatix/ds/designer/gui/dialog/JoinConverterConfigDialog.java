/*
 * Dialog that creates or edits a join converter inside a script. createCreationDialog uses config
 * type 0 with a placement point, and createEditDialog uses type 1 with an existing model. init
 * installs a single configuration page. doFinish copies that page's values into a new or existing
 * model, rewiring the left and right input data flows before storing the new input names. While
 * finishing, the mapper creation dialog is temporarily disabled and re-enabled later on the event
 * thread.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

public class JoinConverterConfigDialog extends DesignerConfigDialog {

	private final ScriptModel script;
	private JoinConverterConfigPage configPage;
	private JoinConverterModel model;
	private Point location;

	/**
	 * The script is asserted only after super has already received it.
	 */
	private JoinConverterConfigDialog(ScriptModel script, int configType) {
		super(script, createTitle(JoinConverterModel.operationLabel(), configType), configType);
		setName(JoinConverterConfigDialog.class.getSimpleName());
		setConfigType(configType);
		Assert.notNull(script, "Script");
		this.script = script;
	}

	/**
	 * The point is kept for doFinish, which places the new component there.
	 */
	public static JoinConverterConfigDialog createCreationDialog(ScriptModel script, Point location) {
		Assert.notNull(location, "Location");
		JoinConverterConfigDialog dialog = new JoinConverterConfigDialog(script, 0);
		dialog.setComponentLocation(location);
		return dialog;
	}

	/**
	 * The script comes from the model's parent, so the dialog edits the converter within its own
	 * script.
	 */
	public static JoinConverterConfigDialog createEditDialog(JoinConverterModel model) {
		Assert.notNull(model, "Model");
		JoinConverterConfigDialog dialog = new JoinConverterConfigDialog(model.getParentScript(), 1);
		dialog.setModel(model);
		return dialog;
	}

	/**
	 * The page receives model, which is null in creation mode. Any failure is shown as an init
	 * error, and false is returned.
	 */
	protected boolean init(BasicPageList list) {
		try {
			configPage = new JoinConverterConfigPage(getServices(), script, model, getConfigType());
			list.append(configPage);
			DialogUtil.installHelpAction(this, getServices(), "adapter.convert.join");
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
			return false;
		}
	}

	/**
	 * Returns true only when every setter succeeds. Any exception is shown with the operation
	 * label and returns false.
	 */
	@Override
	protected boolean doFinish() {
		ContextService contextService = getServices().find(ContextService.class);
		try {
			contextService.setMapperCreationDialogTemporaryDisabled();
			JoinConverterModel configuredModel = null;
			if (getConfigType() == 0) {
				configuredModel = ComponentModelFactory.createJoinConverter(
						script, location, configPage.getComponentName());
			} else {
				// An edit dialog built without setModel ends up here; the exception is caught
				// below and shown.
				if (model == null) {
					throw new IllegalStateException("Model is not set.");
				}
				configuredModel = model;
				configuredModel.setName(configPage.getComponentName());
			}

			configuredModel.setJoinType(configPage.getJoinType());
			configuredModel.setComment(configPage.getComment());

			// Connect data flows
			String leftInput = configPage.getLeftInput();
			ConverterConfigurationUtil.updateInputDataFlow
					(script, configuredModel, leftInput, configuredModel.getLeftInput(), "input_data_left");
			configuredModel.setLeftInput(configPage.getLeftInput());
			String rightInput = configPage.getRightInput();
			ConverterConfigurationUtil.updateInputDataFlow
					(script, configuredModel, rightInput, configuredModel.getRightInput(), "input_data_right");
			configuredModel.setRightInput(configPage.getRightInput());

			// JoinConverter specific
			configuredModel.setLeftInputColumnConfigs(configPage.getLeftInputDataColumns());
			configuredModel.setRightInputColumnConfigs(configPage.getRightInputDataColumns());
			configuredModel.setKeyConfigs(configPage.getKeyConfigs());
			configuredModel.setJoinType(configPage.getJoinType());
			configuredModel.setManualOutputSetup(configPage.isManualOutputSetupSelected());
			configuredModel.setOutputConfigs(configPage.getOutputConfigs());

			// Each port name must match the one used when wiring its data flow above.
			configuredModel.setInputSchema("input_data_left", configPage.getLeftSchema());
			configuredModel.setInputSchema("input_data_right", configPage.getRightSchema());

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(
					this,
					MessageFormat.format(ERR_TITLE, JoinConverterModel.operationLabel()),
					MessageFormat.format(ERR_MESSAGE, JoinConverterModel.operationLabel()),
					e);
			return false;
		} finally {
			// Queued in both the success and failure cases, so re-enabling happens after the
			// current event finishes.
			SwingUtilities.invokeLater(contextService::resetMapperCreationDialogTemporaryDisabled);
		}
	}

	private void setModel(JoinConverterModel model) {
		this.model = model;
	}

	private void setComponentLocation(Point location) {
		this.location = location;
	}
}
