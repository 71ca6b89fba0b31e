/*
 * Designer model for the start of a foreach loop, tied to a server component whose module and
 * operation it always sets to "foreach_filter" and "foreach". The constructor loads the division
 * and separationPath fields from the component's operation properties. A field-change listener
 * then writes each edit back through setOperationProperty, which runs the properties through a
 * server-built configurator and stores the result on the server model. When the input data flow
 * changes, the shared ComponentIOListener moves to the new upstream source, so output changes
 * there rerun refreshComponentInput. Renamed variables are also rewritten inside both fields.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.LoopFlow;
import com.zenlatix.ds.script.model.Type;

import java.util.Properties;

import javax.swing.Icon;

/**
 * Loopの始まりを表すComponentModel
 * 
 * 注：本クラスはID「foreach」のデータ処理アダプタが直接持っているコンポーネントを操作するようになっている
 * そのため、データ処理アダプタのモジュールID、オペレーションIDが変更された場合、エラーとなる
 */
public class ForeachLoopStartModel extends LoopStartModel {

	/**
	 * ラベル
	 */
	public static final String LABEL = Messages.getString("ForeachLoopStartModel.Label"); //$NON-NLS-1$

	/**
	 * オペレーション表示ラベル
	 */
	public static final String OPERATION_LABEL = Messages
			.getString("ForeachLoopStartModel.OperationLabel"); //$NON-NLS-1$

	/**
	 * ベース名
	 */
	public static final String BASE_NAME = Messages
			.getString("ForeachLoopStartModel.BaseName"); //$NON-NLS-1$

	/**
	 * ICON
	 */
	public static final Icon ICON = ResourceManager
			.getImageIcon(ForeachLoopStartModel.class);

	/**
	 * モジュールID
	 */
	private static final String MODULE_NAME = "foreach_filter"; //$NON-NLS-1$

	/**
	 * オペレーションID
	 */
	private static final String OPERATION_NAME = "foreach"; //$NON-NLS-1$

	public static final String PROPERTY_LABEL_NAME = Messages
			.getString("ForeachLoopStartModel.PropertyNameLabel"); //$NON-NLS-1$

	/**
	 * Field ID that the change listener matches event IDs against, so edits to this field are
	 * written to the division operation property.
	 */
	public static final String FIELD_DIVISION = "division"; //$NON-NLS-1$

	public static final String FIELD_SEPARATION_PATH = "separationPath"; //$NON-NLS-1$

	/**
	 * Created with the default "1", which the constructor then overwrites with the stored value;
	 * the validator accepts blank-free integers of zero or more, or any value that includes a
	 * variable.
	 */
	private final StringField division = (StringField) addField(new DivisionField(
			"1")); //$NON-NLS-1$

	private final StringField separationPath = (StringField) addField(new SeparationPathField());

	/**
	 * Key of the server-side operation parameter; it has the same text as FIELD_DIVISION but names
	 * the stored property, not the designer field.
	 */
	private static final String KEY_DIVISION = "division"; //$NON-NLS-1$

	private static final String KEY_SEPARATION_PATH = "separationPath"; //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.iterative_loop"; //$NON-NLS-1$

	private final boolean canEditSchema = true;

	/**
	 * One shared instance, so removeComponentIOListener on an old source removes exactly the
	 * object that refreshInputDataFlow added to it.
	 */
	private final ComponentIOListener componentIOListener = new ComponentIOListenerImpl();

	/**
	 * Kept so setOperationProperty can read the current operation properties and store the rebuilt
	 * ones.
	 */
	private final ForeachDataProcessingCallComponent serverModel;

	ForeachLoopStartModel(ProjectModel parentProject,
			ForeachDataProcessingCallComponent serverModel, LoopFlow loopFlow)
			throws Exception {
		super(serverModel, loopFlow, OPERATION_NAME);

		this.serverModel = serverModel;

		// Overwrites whatever names the component was loaded with; the PSP lookups below read
		// these names back, so they must be set first.
		serverModel.setModuleName(MODULE_NAME);
		serverModel.setOperationName(OPERATION_NAME);

		// Propertiesから除数を取得
		Properties props = serverModel.getOperationProperties();
		// Both values are pushed into the fields before the change listener exists, so loading
		// them does not write them back to the server model.
		String division = ConfigurationUtil.getSimpleParameterValue(props,
				KEY_DIVISION);
		setDivision(division);

		setSeparationPath(ConfigurationUtil.getSimpleParameterValue(props,
				KEY_SEPARATION_PATH));

		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					// The old value is an array of LinkModel; detaching from each old source first
					// keeps sources that are no longer linked from triggering schema refreshes
					// here.
					if ("inputDataFlow".equals(e.getId())) { //$NON-NLS-1$
						Object oldValue = e.getOldValue();
						if (oldValue != null) {
							LinkModel[] oldLinks = (LinkModel[]) oldValue;
							for (LinkModel oldLink : oldLinks) {
								oldLink.getSource()
										.removeComponentIOListener(
												componentIOListener);
							}
						}

						refreshInputDataFlow();
					} else if (FIELD_DIVISION.equals(e.getId())) {
						// The string form of the field is stored; a null value later becomes "" in
						// setOperationProperty.
						setOperationProperty(KEY_DIVISION,
								getDivisionString());
					} else if (FIELD_SEPARATION_PATH.equals(e.getId())) {
						setOperationProperty(KEY_SEPARATION_PATH,
								getSeparationPath());
					}
				} catch (Exception ex) {
					// The listener cannot throw, so failures go to the exception handler, and the
					// underlying cause's stack trace is printed as well.
					getExceptionHandler()
							.error(ModelConstants.SERVERMODEL_UPDATE, ex);
					if (ex.getCause() != null) {
						ex.getCause().printStackTrace();
					}
				}
			}
		});

		// PSPサポートの設定
		ServerService serverService = parentProject.getServerService();
		String moduleName = serverModel.getModuleName();
		String operationName = serverModel.getOperationName();
		// Input and output PSP support are both asked for using the module and operation names
		// fixed above.
		setInputPSPSupported(serverService.isInputPSPSupported(moduleName,
				operationName));
		setOutputPSPSupported(serverService.isOutputPSPSupported(moduleName,
				operationName));
	}

	@Override
	protected void addContent() {
		// The parent content is added first, then one XML "main_data" input and output are
		// appended; addContent cannot throw checked exceptions, so they are wrapped in
		// IllegalStateException.
		super.addContent();
		try {
			refreshComponentInput();
			refreshComponentOutput();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * データ処理オペレーションのプロパティを上書き
	 * @param key キー
	 * @param value 値
	 */
	private void setOperationProperty(String key, String value)
			throws Exception {
		// Searches every group of a configurator built from the current properties for the first
		// element whose key matches, sets it, stores the configurator's properties back and marks
		// the script modified. For example, key "division" with value "3" sets that element to "3"
		// and returns. If no element has the key, IllegalStateException is thrown.
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}

		ProjectModel project = getParentProject();
		ServerService serverService = project.getServerService();
		DataProcessingOperationConfigElementContainer configurator = serverService
				.createOperationConfigurator(project, MODULE_NAME,
						OPERATION_NAME, this.serverModel.getOperationProperties());

		/* キーに一致するプロパティの設定 */
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement element : configurator.getElements(group.getKey())) {
				if (key.equals(element.getKey())) {
					// The matching element is assumed to be a PropertyConfigElement; any other
					// type raises ClassCastException, which reaches the listener's handler.
					PropertyConfigElement propertyConfigElement = (PropertyConfigElement) element;
					propertyConfigElement.setValue(value);
					serverModel.setOperationProperties(configurator.getProperties());
					this.getParentScript().modified();
					return;
				}
			}
		}
		throw new IllegalStateException("PropertyConfigElement is not found. key=" + key);
	}

	// ////////////////////////////////////////////////////////////
	// Implements abstract methods
	// ////////////////////////////////////////////////////////////

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public Icon getFoldedIcon() {
		// Loaded by file name, unlike ICON, which is looked up by class.
		return ResourceManager.getImageIcon("ForeachLoopModel.png"); //$NON-NLS-1$
	}

	@Override
	public void handleDesignerEvent(DesignerEvent event) {
		// Only name-change events are acted on; every other designer event is ignored.
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
		}
	}

	// ////////////////////////////////////////////////////////////
	// Logic methods
	// ////////////////////////////////////////////////////////////

	private void handleIdentifiableNameChangeEvent(
			IdentifiableNameChangedEvent event) {
		// Compared by identity, so renames raised for any other script object leave this component
		// unchanged.
		if (event.getParentScript() != getParentScript())
			return;

		String oldName = event.getOldName();
		String newName = event.getNewName();

		// Let division replace
		String division = getDivision();
		// For example, renaming "count" to "total" turns a division of "${count}" into "${total}",
		// which the field validator then accepts without parsing it as a number.
		if (ExpressionUtil.isVariableIncludedInExpression(division, oldName)) {
			// Only the "${old}" and "${old:" references are rewritten; other text is kept.
			this.setDivision(ExpressionUtil.replaceVariablesInExpression(division, oldName, newName));
		}

		// Let separationPath replace
		String separationPath = getSeparationPath();
		if (ExpressionUtil
				.isVariableIncludedInExpression(separationPath, oldName)) {
			this.setSeparationPath(ExpressionUtil.replaceVariablesInExpression(separationPath, oldName, newName));
		}
	}

	@Override
	public boolean canEditSchema() {
		// Always true, since the field is final and initialised to true.
		return canEditSchema;
	}

	@Override
	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	@Override
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	public void setSeparationPath(String separationPath) {
		this.separationPath.setValue(separationPath);
	}

	public String getSeparationPath() {
		return this.separationPath.getValue();
	}

	public void setDivision(String division) {
		this.division.setValue(division);
	}

	public String getDivision() {
		return this.division.getValue();
	}

	/**
	 * Uses getValueAsString rather than getValue; this is the form written to the operation
	 * property.
	 */
	public String getDivisionString() {
		return this.division.getValueAsString();
	}

	/**
	 * 関連ForeachLoopEndModelを取得する
	 * @return LoopEndModel
	 */
	public ForeachLoopEndModel getAssociatedForeachLoopEnd() {
		// The cast assumes the associated end created for this loop is a ForeachLoopEndModel.
		return (ForeachLoopEndModel) getAssociatedEnd();
	}

	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	// ////////////////////////////////////////////////////////////
	// Private methods
	// ////////////////////////////////////////////////////////////

	/**
	 * 入力フローの変換を処理する
	 * @throws Exception
	 */
	private void refreshInputDataFlow() throws Exception {
		// With no input flow nothing is done; otherwise the listener is attached to the new source
		// before the output is rebuilt, so the output schema follows that source.
		DataFlowModel inputDataFlow = getInputDataFlow();
		if (inputDataFlow != null) {
			inputDataFlow.getSource().addComponentIOListener(
					componentIOListener);
			refreshComponentOutput();
		}
	}

	/**
	 * 自身がもつComponentInputにXMLの入力データを追加する
	 * @throws Exception
	 */
	private void refreshComponentInput() throws Exception {
		// Appends one XML input keyed "main_data" after the inputs already present.
		ComponentInput xmlInput = new ComponentInput();
		xmlInput.setKey("main_data"); //$NON-NLS-1$
		xmlInput.setType(Type.XML);

		ComponentInput[] originalInputs = getComponentInput();
		// The array grows by one each call, but setComponentInput matches entries by key, so an
		// existing "main_data" input is updated rather than added again.
		ComponentInput[] inputs = new ComponentInput[originalInputs.length + 1];
		System.arraycopy(originalInputs, 0, inputs, 0, originalInputs.length);
		inputs[inputs.length - 1] = xmlInput;

		setComponentInput(inputs);
	}

	/**
	 * 自身がもつComponentOutputに自身の入力データを追加する
	 * @throws Exception
	 */
	private void refreshComponentOutput() throws Exception {
		ComponentOutput xmlOutput = new ComponentOutput();
		xmlOutput.setKey("main_data"); //$NON-NLS-1$
		xmlOutput.setType(Type.XML);

		ComponentOutput[] originalOutputs = getComponentOutput();
		// Same append pattern as refreshComponentInput, this time for the output.
		ComponentOutput[] outputs = new ComponentOutput[originalOutputs.length + 1];
		System.arraycopy(originalOutputs, 0, outputs, 0,
				originalOutputs.length);
		outputs[outputs.length - 1] = xmlOutput;

		DataFlowModel inputDataFlow = getInputDataFlow();
		// LoopStartの処理の都合上nullになる場合があるが想定された動作である
		if (inputDataFlow != null) {
			// The schema comes from the source's output named by this flow's output key; without
			// an input flow the new output is left with no schema.
			String sourceOutputKey = inputDataFlow.getSourceOutputKey();

			ComponentModel sourceComp = inputDataFlow.getSource();
			String schema = sourceComp.getOutputSchema(sourceOutputKey);
			xmlOutput.setSchema(schema);
		}

		setComponentOutput(outputs);
	}

	/**
	 * Only upstream output events matter, since the output schema is derived from them; input
	 * events on the source are ignored.
	 */
	private class ComponentIOListenerImpl implements ComponentIOListener {

		@Override
		public void componentInputAdded(ComponentIOEvent e) {
		}

		@Override
		public void componentInputRemoved(ComponentIOEvent e) {
		}

		@Override
		public void componentInputChanged(ComponentIOEvent e) {
		}

		@Override
		public void componentOutputAdded(ComponentIOEvent e) {
			refreshSchema();
		}

		@Override
		public void componentOutputRemoved(ComponentIOEvent e) {
			refreshSchema();
		}

		@Override
		public void componentOutputChanged(ComponentIOEvent e) {
			refreshSchema();
		}

		/**
		 * Rebuilds this component's input, not its output; failures go to the exception handler
		 * instead of propagating into the source's event dispatch.
		 */
		private void refreshSchema() {
			try {
				refreshComponentInput();
			} catch (Exception e) {
				getExceptionHandler().error(
						ModelConstants.SERVERMODEL_UPDATE, e);
			}
		}
	}

	public static class DivisionField extends StringField {

		private final Status DIVISION_NOT_DEFINED = new Status(Status.ERROR,
				Messages.getString("ForeachLoopStartModel.DivisionIsNotDefined")); //$NON-NLS-1$

		private final Status DIVISION_IS_NOT_A_NUMBER = new Status(
				Status.ERROR, Messages
						.getString("ForeachLoopStartModel.DivisionIsNotANumber")); //$NON-NLS-1$

		private final Status DIVISION_IS_NEGATIVE_NUMBER = new Status(
				Status.ERROR, Messages
						.getString("ForeachLoopStartModel.DivisionIsNegative")); //$NON-NLS-1$

		public DivisionField(String defaultValue) {
			super(FIELD_DIVISION, false);
			// The status starts as not defined, and the validator is registered before the default
			// is set, so setValue(defaultValue) is validated.
			setStatus(DIVISION_NOT_DEFINED);

			addFieldValueValidator(new FieldValueValidator() {
				@Override
				public Status validate(Object newValue) {
					// Traced outcomes: null or "  " gives not defined; "abc" fails parseInt and
					// gives not a number; "-1" gives negative; "0" and "${n}" give OK, the latter
					// without parsing.
					if (newValue == null
							|| ((String) newValue).trim().equals("")) { //$NON-NLS-1$
						return DIVISION_NOT_DEFINED;
					}

					try {
						String value = (String) newValue;

						if (!VariableUtil.isVariableIncluded(value)) {
							int division = Integer.parseInt(value);
							if (division < 0) {
								return DIVISION_IS_NEGATIVE_NUMBER;
							}
						}
					} catch (Exception e) {
						return DIVISION_IS_NOT_A_NUMBER;
					}

					return Status.STATUS_OK;
				}
			});

			// Setting default value
			setValue(defaultValue);
		}
	}

	public static class SeparationPathField extends StringField {
		public SeparationPathField() {
			super(FIELD_SEPARATION_PATH, false);
		}
	}
}
