/*
 * Handles the dialog that either creates a new script-call component (config type 0) or edits an
 * existing one (config type 1) in a script. The two static factories store a drop location or the
 * model to edit before the wizard runs init, which builds the single configuration page. On
 * finish, doFinish copies the page's values into a new or existing model and rebuilds that model's
 * IO. It rebuilds the XML input data flows only when their sources changed, then stores the
 * remaining input values. Mapper-creation dialogs are suspended for the whole finish step.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentInput;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.script.model.Type;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * ScriptCall編集/生成
 */
public class ScriptCallConfigDialog extends DesignerConfigDialog implements
		ScriptDesignerConstants {

	/**
	 * Owning script of the component; used to resolve XML input sources by component or variable
	 * name and to reach its start component.
	 */
	private final ScriptModel script;
	private ScriptCallConfigPage configPage;
	/**
	 * Model being edited; stays null for a creation dialog, and is then passed as the "original"
	 * model, so change detection sees no prior inputs.
	 */
	private ScriptCallModel model;
	/**
	 * Drop position of a new component; only set by the creation factory and only read when config
	 * type is 0.
	 */
	private Point location;

	/**
	 * コンストラクタ。
	 * 
	 * @param script スクリプトモデル。
	 * @param configType 設定タイプ
	 */
	private ScriptCallConfigDialog(final ScriptModel script, final int configType) {
		super(script, createTitle(ScriptCallModel.OPERATION_LABEL, configType),
				configType);
		setConfigType(configType);
		Assert.notNull(script, "Script");
		this.script = script;
	}

	/**
	 * Builds a dialog with config type 0 that creates a new component at the given location; the
	 * location must be non-null.
	 */
	public static ScriptCallConfigDialog createCreationDialog(
			final ScriptModel script, final Point location) {
		Assert.notNull(location, "Location");
		ScriptCallConfigDialog dialog = new ScriptCallConfigDialog(script,
				0);
		dialog.setComponentLocation(location);
		return dialog;
	}

	/**
	 * Builds a dialog with config type 1 that edits the given model in its parent script; the
	 * model must be non-null.
	 */
	public static ScriptCallConfigDialog createEditDialog(
			final ScriptCallModel scriptCall) {
		Assert.notNull(scriptCall, "Model");
		ScriptCallConfigDialog dialog = new ScriptCallConfigDialog(scriptCall
				.getParentScript(), 1);
		dialog.setModel(scriptCall);
		return dialog;
	}

	/**
	 * Builds the configuration page from the current model (null when creating) and installs help;
	 * any failure is shown in an error dialog and reported by returning false.
	 */
	protected boolean init(final BasicPageList list) {
		try {
			configPage = new ScriptCallConfigPage(getServices(), script, model,
					getConfigType());
			list.append(configPage);
			DialogUtil.installHelpAction(this, getServices(),
					"adapter.basic.script");
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG,
					ERR_MSG_INIT_DIALOG, e);
			return false;
		}
	}

	@Override
	protected boolean doFinish() {
		ContextService contextService = getServices().find(
			ContextService.class);
		try {
			// Mapper-creation dialogs are suspended before any model or data flow changes below;
			// the finally block re-enables them on every path.
			contextService.setMapperCreationDialogTemporaryDisabled();
			configPage.refreshNonManualScriptIO();

			ScriptCallModel configuredModel;
			// Creation passes every page field to the factory; editing writes the same fields onto
			// the existing model in place.
			if (getConfigType() == 0) {
				configuredModel = ComponentModelFactory.createScriptCall(
					script, location, configPage.getComponentName(),
					configPage.getServiceName(), configPage.isSharedProject(),
					configPage.getProjectOwner(),
					configPage.getOtherProjectName(),
					configPage.getScriptName());
			} else {
				// A missing model raises an exception that the catch block below turns into an
				// error dialog and a false result.
				if (model == null) {
					throw new IllegalStateException("Model is not set.");
				}
				configuredModel = model;
				model.setName(configPage.getComponentName());
				model.setSharedProject(configPage.isSharedProject());
				model.setProjectOwner(configPage.getProjectOwner());
				model.setOtherProjectName(configPage.getOtherProjectName());
				model.setServiceName(configPage.getServiceName());
				model.setScriptName(configPage.getScriptName());
			}

			// These values hold literal parameter values and, under XML input keys, the name of a
			// component or variable that feeds that input.
			Properties scriptParam = configPage.getInputValues();

			configuredModel.setIOManualConfiguration(configPage
					.isIOManualConfiguration());
			configuredModel.setInputTypes(configPage.getInputTypes());
			configuredModel.setInputRequireds(configPage.getInputRequireds());
			// IO is refreshed after the input types are set, so getComponentInput in the data-flow
			// steps sees the newly configured input types.
			configuredModel.refreshIO();

			// The original model is passed, not the configured one: when creating it is null, so
			// any XML input that has a value counts as changed.
			refreshInputDataFlows(model, configuredModel, scriptParam);

			// At this point the XML input keys have already been removed, so only non-XML values
			// are stored as literal input values.
			configuredModel.setInputValues(scriptParam);

			configuredModel.setOutputTypes(configPage.getOutputTypes());
			// A second refresh picks up the output types set just above.
			configuredModel.refreshIO();
			configuredModel.setComment(configPage.getComment());
			configuredModel.validateMandatoryConfigurations();
			configuredModel.takeIOSnapshot();
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(
				this,
				MessageFormat.format(ERR_TITLE,
					new Object[] { ScriptCallModel.OPERATION_LABEL }),
				MessageFormat.format(ERR_MESSAGE,
					new Object[] { ScriptCallModel.OPERATION_LABEL }), e);
			return false;
		} finally {
			// The reset is queued on the Swing event thread instead of run at once, so it happens
			// after events already queued by the changes above.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					contextService.resetMapperCreationDialogTemporaryDisabled();
				}

			});
		}

	}

	private void setModel(final ScriptCallModel model) {
		this.model = model;
	}

	private void setComponentLocation(final Point location) {
		this.location = location;
	}

	/**
	 * Rebuilds the XML input data flows only when their sources differ from the existing ones,
	 * then removes the XML keys from scriptParam in either case.
	 */
	private void refreshInputDataFlows(ScriptCallModel originalModel,
			final ScriptCallModel configuredModel, final Properties scriptParam)
			throws Exception {

		if (isInputChanged(originalModel, configuredModel, scriptParam)) {
			recreateDataFlow(configuredModel, scriptParam);
		}
		cleanseScriptParam(configuredModel, scriptParam);
	}

	/**
	 * Drops all existing input data flows and creates one per XML input whose value names a
	 * component or a global variable; inputs naming neither get no flow.
	 */
	private void recreateDataFlow(final ScriptCallModel configuredModel,
			final Properties scriptParam) throws Exception {
		// remove original dataflows
		configuredModel.removeInputDataFlows();

		// set dataflow if input is xml type
		ComponentInput[] componentInput = configuredModel.getComponentInput();
		for (int i = 0, l = componentInput.length; i < l; i++) {
			ComponentIO input = componentInput[i];
			if (input.getType() == Type.XML) {
				String key = input.getKey();
				String value = scriptParam.getProperty(key);
				// A value naming a component, e.g. "Reader1", links that component's default
				// output to the input; otherwise the value is tried as a global variable name.
				ComponentModel newInputFrom = script.getComponentByName(value);
				if (newInputFrom != null) {
					newInputFrom.createDataFlow(configuredModel, newInputFrom
							.getDefaultOutputKey(), key);
				} else {// using global variable
					VariableModel variable = script.getVariable(value);
					if (variable != null) {
						StartModel start = script.getStart();
						// A variable-backed input gets a flow from the start component, with the
						// variable name used as the output key.
						start.createDataFlow(configuredModel, value, key);
					}
				}
			}
		}
	}

	/**
	 * Removes each XML input's key from scriptParam, since those inputs are carried by data flows
	 * rather than literal values.
	 */
	private void cleanseScriptParam(final ScriptCallModel configuredModel,
			final Properties scriptParam) throws Exception {
		// remove xml input value
		ComponentInput[] componentInput = configuredModel.getComponentInput();
		for (int i = 0, l = componentInput.length; i < l; i++) {
			ComponentIO input = componentInput[i];
			if (input.getType() == Type.XML) {
				String key = input.getKey();
				scriptParam.remove(key);
			}
		}
	}

	/**
	 * Compares the input key-to-source-name map of the current flows with the XML entries of
	 * scriptParam; e.g. flow {in1→Reader1} and params {in1=Reader1, p=5}, where p is a non-XML
	 * input, are equal, so the flows are kept.
	 */
	private boolean isInputChanged(final ScriptCallModel originalModel,
			final ScriptCallModel configuredModel, final Properties scriptParam) {
		Properties originalXmlInput = toOriginalModelInputProperties(originalModel);
		Properties configuredXmlInput = toConfiguredModelInputProperties(
				configuredModel, scriptParam);
		return !originalXmlInput.equals(configuredXmlInput);
	}

	/**
	 * Maps each input data flow's target input key to its source name; a null model yields an
	 * empty map.
	 */
	private Properties toOriginalModelInputProperties(
			final ScriptCallModel model) {
		Properties props = new Properties();
		if (model == null) {
			return props;
		}
		for (DataFlowModel dataFlow : model.getInputDataFlows()) {
			String targetKey = dataFlow.getTargetInputKey();
			props.setProperty(targetKey, ComponentModelUtil
					.getSourceName(dataFlow));
		}
		return props;
	}

	/**
	 * Keeps only the XML-typed inputs that have a value in the given properties, so non-XML
	 * parameters never affect the comparison.
	 */
	private Properties toConfiguredModelInputProperties(
			final ScriptCallModel model,
			final Properties xmlContainingInputValueProperties) {
		Properties props = new Properties();
		ComponentInput[] componentInput = model.getComponentInput();
		for (int i = 0, l = componentInput.length; i < l; i++) {
			ComponentIO input = componentInput[i];
			if (input.getType() == Type.XML) {
				String key = input.getKey();
				String value = xmlContainingInputValueProperties
						.getProperty(key);
				if (value != null) {
					props.setProperty(key, value);
				}
			}
		}
		return props;
	}

}
