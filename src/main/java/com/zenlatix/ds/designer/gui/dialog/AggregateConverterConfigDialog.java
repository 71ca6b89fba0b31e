/*
 * Creates a new aggregate converter at a given location or edits an existing one, with config type
 * 0 or 1 fixed by the two factory methods. init builds a single AggregateConverterConfigPage and
 * installs the help action; doFinish copies the page's name, comment, input flow, column, key,
 * target, output and schema settings into the new or existing model. While finishing, the context
 * service's mapper creation dialog is disabled, and its reset is queued on the event thread.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.AggregateConverterModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Aggregate Converter Configuration Dialog
 * 
 */
public class AggregateConverterConfigDialog extends DesignerConfigDialog {

	/**
	 * Created in init and read by doFinish, so init must run before finishing.
	 */
	private AggregateConverterConfigPage configPage;
	private final ScriptModel script;
	/**
	 * Null for creation dialogs; only createEditDialog sets it.
	 */
	private AggregateConverterModel model;
	/**
	 * Set only by createCreationDialog; edit dialogs leave it null.
	 */
	private Point location;

	/**
	 * Config type 0 means creation and 1 means editing, as doFinish tests; the script is
	 * null-checked only after super has already received it.
	 */
	private AggregateConverterConfigDialog(ScriptModel script, int configType) {
		super(script, createTitle(AggregateConverterModel.operationLabel(), configType), configType);
		setName("AggregateConverterConfigDialog"); //$NON-NLS-1$
		setConfigType(configType);
		Assert.notNull(script, "Script"); //$NON-NLS-1$
		this.script = script;
	}

	public static AggregateConverterConfigDialog createCreationDialog(ScriptModel script, Point location) {
		Assert.notNull(location, "Location"); //$NON-NLS-1$

		AggregateConverterConfigDialog dialog = new AggregateConverterConfigDialog(script, 0);
		dialog.setComponentLocation(location);

		return dialog;
	}

	public static AggregateConverterConfigDialog createEditDialog(AggregateConverterModel model) {
		Assert.notNull(model, "Model"); //$NON-NLS-1$

		AggregateConverterConfigDialog dialog = new AggregateConverterConfigDialog(
				model.getParentScript(), 1);
		// The model is stored after construction so that init can later pass it to the page.
		dialog.setModel(model);

		return dialog;
	}

	protected boolean init(BasicPageList list) {

		try {
			// The page receives the model, which is null in creation mode, together with the
			// config type.
			configPage = new AggregateConverterConfigPage(getServices(), script, model, getConfigType());
			list.append(configPage);
			DialogUtil.installHelpAction(this, getServices(), "adapter.convert.aggregate"); //$NON-NLS-1$
		} catch (Exception e) {
			// Returning false reports that the dialog could not be initialised.
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
			return false;
		}

		return true;
	}

	@Override
	protected boolean doFinish() {
		ContextService contextService = getServices().find(ContextService.class);

		try {
			// Disabled before any model is created or changed; the finally block queues the reset
			// on every path, success or failure.
			contextService.setMapperCreationDialogTemporaryDisabled();
			AggregateConverterModel configuredModel = null;

			// Creation builds a new model at the stored location; editing renames the existing
			// model in place.
			if (getConfigType() == 0) {
				configuredModel = ComponentModelFactory.createAggregateConverter(script, location, configPage.getComponentName());
			} else {
				if (model == null) {
					throw new IllegalStateException("Model is not set."); //$NON-NLS-1$
				}
				configuredModel = model;
				configuredModel.setName(configPage.getComponentName());
			}
			configuredModel.setComment(configPage.getComment());
			String input = configPage.getInputFrom();
			// Read before updateInputDataFlow so the utility gets both the previous and the new
			// input source.
			String oldInput = configuredModel.getInputData();
			// specify default port name
			ConverterConfigurationUtil.updateInputDataFlow(script, configuredModel, input, oldInput, "main_data"); //$NON-NLS-1$
			// configure column data
			configuredModel.setInputColumnConfigs(configPage.getInputDataColumns());

			// configure keys
			configuredModel.setKeyConfigs(configPage.getKeyConfigs());
			// outputs
			configuredModel.setTargetConfigs(configPage.getTargetConfigs());

			// ////////
			// Mapper
			// ///////

			configuredModel.setManualOutputSetup(configPage.isManualOutputSetupSelected());
			configuredModel.setOutputConfigs(configPage.getOutputConfigs());

			// default schema for manual mapper setup
			configuredModel.setDefaultInputSchema(configPage.getInputSchema());

			return true;

		} catch (Exception e) {
			// Setters that already ran before the failure stay applied, so an edited model may be
			// left partly updated.
			ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, AggregateConverterModel.operationLabel()), MessageFormat.format(ERR_MESSAGE, AggregateConverterModel.operationLabel()), e);
			return false;

		} finally {
			// invokeLater runs the reset after events already queued, so anything those changes
			// triggered still sees the flag set.
			SwingUtilities.invokeLater(() -> contextService.resetMapperCreationDialogTemporaryDisabled());
		}
	}

	private void setModel(AggregateConverterModel model) {
		this.model = model;
	}

	private void setComponentLocation(Point location) {
		this.location = location;
	}

}
