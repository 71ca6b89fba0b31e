/*
 * Designer model for a process component that calls another script, backed by a
 * ScriptCallComponent server model. The constructor loads the server model's values into editable
 * fields, then adds a listener that writes each later field change back to the server model.
 * refreshIO finds the called script's inputs and outputs and publishes them as component IO. They
 * come from the same project, from another project downloaded through ServerService, from a
 * deployed service, or from manually stored type properties. Designer events such as renames,
 * deletions, type changes and builds keep names, stored values and IO in step. Nested field
 * classes validate the names and required inputs, and IOSnapshot keeps copies of the IO
 * properties.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableDeletedEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.ScriptNameChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableDeletedEvent;
import com.zenlatix.ds.designer.model.event.VariableIOTypeChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableTypeChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * The target kind is never stored; it is derived from which of otherProjectName and serviceName is
 * non-null (see getSelectedScriptType), so those two fields also act as mode flags.
 */
public class ScriptCallModel extends ProcessComponentModel implements
		OpenScriptModel {
	public static final String LABEL = Messages.getString("ScriptCallModel.Label"); //$NON-NLS-1$
	public static final String OPERATION_LABEL = Messages
			.getString("ScriptCallModel.OperationLabel"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages
			.getString("ScriptCallModel.BaseName"); //$NON-NLS-1$
	public static final Icon ICON = ResourceManager
			.getImageIcon(ScriptCallModel.class);
	public static final String HELP_CONTENT_ID = "adapter.basic.script";

	/**
	 * Field ids; the constructor's change listener compares event ids against these to decide
	 * which server-model property to update.
	 */
	private static final String FIELD_SHARED_PROJECT = "sharedProject";
	private static final String FIELD_PROJECT_OWNER = "projectOwner";
	private static final String FIELD_OTHER_PROJECT_NAME = "otherProjectName";
	private static final String FIELD_SERVICE_NAME = "serviceName";
	private static final String FIELD_SCRIPT_NAME = "scriptName";
	private static final String FIELD_INPUT_VALUES = "inputValues";
	private static final String FIELD_MANUAL_IO_CONFIGURATION = "manualIOConfiguration";
	private static final String FIELD_INPUT_REQUIREDS = "inputRequireds";
	private static final String FIELD_INPUT_TYPES = "inputTypes";
	private static final String FIELD_OUTPUT_TYPES = "outputTypes";
	private static final String FIELD_INPUT_VALUES_VALIDATION = "inputValuesValidation";

	/**
	 * Fields created here are registered by addField in declaration order; the three name fields
	 * that need the server service or the script model are created in the constructor instead.
	 */
	private final BooleanField sharedProject = addField(createSharedProjectField());
	private final StringField projectOwner = addField(createProjectOwnerField());
	private final OtherProjectField otherProjectName;
	private final ServiceNameField serviceName;
	private final ScriptNameField scriptName;
	private final PropertiesField inputValues = addField(new PropertiesField(
			FIELD_INPUT_VALUES, false));
	private final BooleanField ioManualConfiguration = addField(new BooleanField(
			FIELD_MANUAL_IO_CONFIGURATION, true, false));
	private final PropertiesField inputRequireds = addField(new PropertiesField(
			FIELD_INPUT_REQUIREDS, false));
	private final PropertiesField inputTypes = addField(new PropertiesField(
			FIELD_INPUT_TYPES, false));
	private final PropertiesField outputTypes = addField(new PropertiesField(
			FIELD_OUTPUT_TYPES, false));
	private final InputValuesValidationField inputValuesValidator = addField(new InputValuesValidationField());

	/**
	 * Keys under which the manual IO settings live in the server model's Attributes; IOSnapshot
	 * reads the same keys.
	 */
	private static final String KEY_MANUAL_IO_CONFIGURATION = "manualIOConfiguration";
	private static final String KEY_INPUT_TYPES = "inputTypes";

	private static final String KEY_INPUT_REQUIREDS = "inputRequireds";
	private static final String KEY_OUTPUT_TYPES = "outputTypes";

	/**
	 * Last resolved input and output variables of the called script, set by the refreshIO paths
	 * and emptied by clearIOVariables; they stay null until one of these runs.
	 */
	private ScriptCallIO[] inputVariables;
	private ScriptCallIO[] outputVariables;

	/**
	 * Copies of the IO properties taken at construction, replaced only by takeIOSnapshot.
	 */
	private IOSnapshot ioSnapshot;

	/**
	 * The fields are filled from the server model before the change listener is added, so these
	 * initial setters do not write back into the server model.
	 */
	ScriptCallModel(ScriptModel script, ScriptCallComponent serverModel)
			throws Exception {
		super(serverModel);

		ServerService serverService = script.getParentProject()
				.getServerService();
		// Suppliers rather than values are passed, so each validation reads the current shared
		// flag and owner.
		otherProjectName = addField(new OtherProjectField(
				script.getParentProject(), serverService,
				this::isSharedProject, this::getProjectOwner));
		serviceName = addField(new ServiceNameField(serverService));

		// Taken straight from the server model, before any field has been set.
		ioSnapshot = new IOSnapshot(serverModel);

		// Existence check for the script-name validator. It branches on the target kind at
		// validation time, so changing the service or other-project name changes what is checked.
		// Example: with otherProjectName null and serviceName "svc", the SERVICE branch asks the
		// server for the scripts deployed under "svc".
		Predicate<String> scriptExists = (scriptName) -> {
			switch (getSelectedScriptType()) {
			case SAME_PROJECT:
				return scriptExists(script.getParentProject(), scriptName);
			case OTHER_PROJECT:
				return scriptExists(serverService, otherProjectName.getValue(),
						scriptName, this::isSharedProject,
						this::getProjectOwner);
			case SERVICE:
				return scriptExistsInService(serverService, getServiceName(),
						scriptName);
			default:
				throw new AssertionError();
			}
		};
		ScriptNameField scriptNameField = new ScriptNameField(
				this::getSelectedScriptType, scriptExists);
		this.scriptName = addField(scriptNameField);

		// Initialize fields model.
		setSharedProject(serverModel.isSharedProject());
		setProjectOwner(serverModel.getProjectOwner());
		setOtherProjectName(serverModel.getOtherProjectName());
		// The server model's project name is what this model calls the service name.
		setServiceName(serverModel.getProjectName());
		setScriptName(serverModel.getScriptName());
		// A missing attribute falls back to automatic IO configuration.
		setIOManualConfiguration(serverModel.getAttributes().getBoolean(
				KEY_MANUAL_IO_CONFIGURATION, false));
		setInputTypes(serverModel.getAttributes().getProperties(KEY_INPUT_TYPES));
		setInputRequireds(serverModel.getAttributes().getProperties(
				KEY_INPUT_REQUIREDS));
		// Input values come from the server model's script parameters, not from Attributes.
		setInputValues(serverModel.getScriptParam());
		setOutputTypes(serverModel.getAttributes().getProperties(
				KEY_OUTPUT_TYPES));

		// Mirrors each field change into the server model by field id; ids not listed here, such
		// as the input-values validation field, are ignored. Failures go to the exception handler
		// rather than back to the field that fired the change.
		addFieldValueChangeListener(e -> {
			try {
				if (FIELD_SERVICE_NAME.equals(e.getId())) {
					getScriptCallComponent().setProjectName(getServiceName());
				} else if (FIELD_SCRIPT_NAME.equals(e.getId())) {
					getScriptCallComponent().setScriptName(getScriptName());
				} else if (FIELD_MANUAL_IO_CONFIGURATION.equals(e.getId())) {
					getScriptCallComponent().getAttributes().setBoolean(
							KEY_MANUAL_IO_CONFIGURATION,
							isIOManualConfiguration());
				} else if (FIELD_INPUT_TYPES.equals(e.getId())) {
					getScriptCallComponent().getAttributes().setProperties(
							KEY_INPUT_TYPES, getInputTypes());
				} else if (FIELD_INPUT_REQUIREDS.equals(e.getId())) {
					getScriptCallComponent().getAttributes().setProperties(
							KEY_INPUT_REQUIREDS, getInputRequireds());
				} else if (FIELD_INPUT_VALUES.equals(e.getId())) {
					getScriptCallComponent().setScriptParam(getInputValues());
				} else if (FIELD_OUTPUT_TYPES.equals(e.getId())) {
					getScriptCallComponent().getAttributes().setProperties(
							KEY_OUTPUT_TYPES, getOutputTypes());
				} else if (FIELD_OTHER_PROJECT_NAME.equals(e.getId())) {
					getScriptCallComponent().setOtherProjectName(
							getOtherProjectName());
				} else if (FIELD_SHARED_PROJECT.equals(e.getId())) {
					getScriptCallComponent().setSharedProject(isSharedProject());
				} else if (FIELD_PROJECT_OWNER.equals(e.getId())) {
					getScriptCallComponent().setProjectOwner(getProjectOwner());
				}
			} catch (Exception ex) {
				getExceptionHandler().error(
						ModelConstants.SERVERMODEL_UPDATE, ex);
			}
		});

	}

	/**
	 * Returns true when the project name is blank or the project is unreadable, which leaves those
	 * cases to OtherProjectField's own status. It returns false only when the downloaded project
	 * lacks the script or when a step throws.
	 */
	private static boolean scriptExists(ServerService serverService,
			String projectName, String scriptName, BooleanSupplier shared,
			Supplier<String> owner) {

		if (projectName == null || projectName.trim().isEmpty()) {
			// No project specified; the script is treated as existing.
			return true;
		}
		try {
			String repositoryPath = getRepositoryPath(serverService,
					projectName, shared, owner);
			if (!serverService.isProjectReadable(repositoryPath)) {
				// Unreadable project; the script is treated as existing.
				return true;
			}

			// The whole project is downloaded just to list its script entries, so each check in
			// OTHER_PROJECT mode costs a server round trip.
			LocalProject localProject = serverService
					.downloadLocalProject(repositoryPath);
			return scriptExists(localProject, scriptName);
		} catch (Exception e) {
			Res.designer().warn(
					"Failed to judge whether the script exists."
							+ " projectName=" + projectName, e);
			return false;
		}
	}

	/**
	 * Chooses the lookup by the shared flag: a shared project is looked up with true, a private
	 * one by owner. The suppliers are evaluated on every call.
	 */
	public static String getRepositoryPath(ServerService serverService,
			String projectName, BooleanSupplier sharedSupplier,
			Supplier<String> ownerSupplier) throws Exception {

		if (sharedSupplier.getAsBoolean()) {
			return serverService.getProjectRepositoryPath(projectName, true);
		} else {
			return serverService.getProjectRepositoryPath(projectName,
					ownerSupplier.get());
		}
	}

	/**
	 * Judges whether the script exists in the project.
	 */
	public static boolean scriptExists(ProjectModel project, String scriptName) {

		// Compares against each script's full path, so scriptName must be a full path to match.
		ScriptModel[] scripts = project.getAllScripts();
		return Arrays.stream(scripts)
				.map(ScriptModel::getScriptFullPath)
				.anyMatch(path -> path.equals(scriptName));
	}

	/**
	 * Compares against local entry names; a project with no entries yields false.
	 */
	public static boolean scriptExists(LocalProject project, String scriptName) {

		return getProjectScriptNameStream(project)
				.anyMatch(n -> n.equals(scriptName));
	}

	/**
	 * Returns true when the service is not deployed or the deployment check fails, because
	 * serviceExists then returns false; ServiceNameField reports that case. Only a failure while
	 * listing the deployed scripts yields false here.
	 */
	public static boolean scriptExistsInService(ServerService serverService,
			String serviceName, String scriptName) {
		Assert.notNull(serverService, "serverService");

		if (!serviceExists(serverService, serviceName)) {
			return true;
		}

		try {
			String[] scriptNames = serverService
					.getDeployedScriptNames(serviceName);
			return Arrays.stream(scriptNames).anyMatch(n -> n.equals(scriptName));
		} catch (Exception e) {
			Res.designer().warn(
							"Failed to judge whether the script is deployed."
							+ " serviceName="
							+ serviceName
							+ ", scriptName=" + scriptName, e);
			return false;
		}
	}

	/**
	 * Entry names of the downloaded project, in entry order.
	 */
	public static String[] getProjectScriptNames(LocalProject localProject) {
		return getProjectScriptNameStream(localProject).toArray(String[]::new);
	}

	private static Stream<String> getProjectScriptNameStream(
			LocalProject localProject) {
		return Arrays.stream(localProject.getScriptEntries())
				.map(LocalEntry::getName);
	}

	public String getLabel() {
		return LABEL;
	}

	/**
	 * The base name follows the called script's name rather than BASE_NAME.
	 */
	public String getBaseName() {
		return getScriptName();
	}

	/**
	 * Example: name "call1" and key "x" give "call1:x".
	 */
	public String getDisplayNameForKey(String key) {
		return getName() + ":" + key;
	}

	public Icon getIcon() {
		return ICON;
	}

	public boolean isNameRequired() {
		return true;
	}

	/**
	 * Resolves the called script's IO and recomputes the input-values status after the base
	 * initialization.
	 */
	public void initialize() throws Exception {
		super.initialize();
		refreshIO();
		inputValuesValidator.updateStatus();
	}

	/**
	 * Only the first matching instanceof branch runs, so an event that is both an
	 * IdentifiableDeletedEvent and a VariableDeletedEvent is handled by
	 * handleIdentifiableDeleteEvent alone.
	 */
	public void handleDesignerEvent(DesignerEvent event) throws Exception {

		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
		} else if (event instanceof IdentifiableDeletedEvent) {
			handleIdentifiableDeleteEvent((IdentifiableDeletedEvent) event);
		} else if (event instanceof ScriptNameChangedEvent) {
			handleScriptNameChangeEvent((ScriptNameChangedEvent) event);
		} else if (event instanceof VariableTypeChangedEvent) {
			handleVariableTypeChangeEvent((VariableTypeChangedEvent) event);
		} else if (event instanceof VariableIOTypeChangedEvent) {
			handleVariableIOTypeChangeEvent((VariableIOTypeChangedEvent) event);
		} else if (event instanceof VariableDeletedEvent) {
			handleVariableDeleteEvent((VariableDeletedEvent) event);
		} else if(event instanceof BuildingEvent) {
			handleBuildingEvent((BuildingEvent) event);
		}
	}

	public boolean displayMultipleDataFlowMenu() {
		return true;
	}

	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	public boolean isMultipleInputDataFlowSupported() {
		return true;
	}

	/**
	 * Many inputs may flow in, but only one output flow is supported.
	 */
	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	public ScriptCallIO[] getInputVariables() {
		return inputVariables;
	}

	public ScriptCallIO[] getOutputVariables() {
		return outputVariables;
	}

	/**
	 * Reads the service and script names from the server model, not from the fields. Exceptions
	 * from any path are logged and swallowed, leaving the previous IO in place.
	 */
	public void refreshIO() {
		String serviceName = getScriptCallComponent().getProjectName();
		String scriptName = getScriptCallComponent().getScriptName();

		// Setting component IO below would otherwise fire the parent script's modification
		// listener; the finally block turns it back on for every exit, including the early return.
		getParentScript().setFireModificationListener(false);

		try {
			if (!isIOManualConfiguration()) {
				// In automatic mode, names holding variable references cannot be resolved at
				// design time, so IO is left exactly as it was.
				if (ExpressionUtil.isAnyVariableIncludedInExpression(serviceName)
						|| ExpressionUtil.isAnyVariableIncludedInExpression(scriptName)) {
					return;
				}
				SelectedScriptType selectedScriptType = getSelectedScriptType();
				switch (selectedScriptType) {
				case SAME_PROJECT:
					refreshIO_autoConfiguration_sameProject();
					break;
				case OTHER_PROJECT:
					refreshIO_autoConfiguration_otherProject();
					break;
				case SERVICE:
					refreshIO_autoConfiguration_service();
					break;
				default:
					break;
				}
			} else {
				refreshIO_manualConfiguration();
			}
		} catch (Exception e) {			
			ErrorLogPrinter.warn("Failed to refreshIO. serviceName="
					+ serviceName + ", scriptName=" + scriptName, e);
		} finally {
			getParentScript().setFireModificationListener(true);
		}
	}

	/**
	 * IO configuration is manual.
	 * 
	 * @throws Exception
	 */
	private void refreshIO_manualConfiguration() throws Exception {
		// Builds IO from the stored type properties, not from any script; the required flags are
		// applied to inputs only.
		Properties inputTypes = getInputTypes();
		Properties outputTypes = getOutputTypes();
		
		ComponentInput[] inputVariables = ComponentModelUtil.getInputVariables(
				this, inputTypes);
		ComponentOutput[] outputVariables = ComponentModelUtil
				.getOutputVariables(this, outputTypes);
		this.inputVariables = ScriptCallIO
				.createArrayFrom(inputVariables, getInputRequireds());
		this.outputVariables = ScriptCallIO
				.createArrayFrom(outputVariables);

		// Component output is the declared outputs followed by the process component's model
		// variables.
		setComponentInput(inputVariables);

		List<ComponentIO> outputList = new ArrayList<>();
		Collections.addAll(outputList, outputVariables);
		Collections.addAll(outputList, ComponentModelUtil
				.toComponentOutput(getProcessComponent().getModelVariables()));
		setComponentOutput(outputList.toArray(new ComponentIO[] {}));
	}

	/**
	 * IO configuration is automatic and execute script defined in the same project.
	 * 
	 * @throws Exception
	 */
	private void refreshIO_autoConfiguration_sameProject() throws Exception {

		// Finds the script by full path. If the name is empty or no script matches, the previous
		// IO is kept, while the other-project path clears its arrays.
		String scriptName = getScriptCallComponent().getScriptName();
		if (scriptName == null || scriptName.isEmpty()) {
			return;
		}
		
		for (ScriptModel script : this.getParentProject().getAllScripts()) {
			if (script.getScriptFullPath().equals(scriptName)) {
				refreshIO_configureWithVariables(script.getScript());
				break;
			}
		}
	}
	
	/**
	 * IO configuration is automatic and execute script defined in another project.
	 * 
	 * @throws Exception
	 */
	private void refreshIO_autoConfiguration_otherProject() throws Exception {

		// Every failure to locate the script (no project, no script name, unreadable project,
		// missing entry) empties the cached arrays. It does not call setComponentInput or
		// setComponentOutput, so the component's published IO stays as it was set before.
		ScriptCallComponent serverModel = getScriptCallComponent();
		String projectName = serverModel.getOtherProjectName();
		if (projectName == null || projectName.isEmpty()) {
			clearIOVariables();
			return;
		}

		String scriptName = serverModel.getScriptName();
		if (scriptName == null || scriptName.isEmpty()) {
			clearIOVariables();
			return;
		}

		ServerService serverService = getParentProject()
				.getServerService();
		String repositoryPath = getRepositoryPath(serverService, projectName,
				serverModel::isSharedProject, serverModel::getProjectOwner);
		if (!serverService.isProjectReadable(repositoryPath)) {
			clearIOVariables();
			return;
		}

		LocalProject localProject = serverService
				.downloadLocalProject(repositoryPath);

		// Entries are matched by entry name here, whereas the same-project path matches by full
		// path.
		Optional<ScriptEntry> optScriptEntry = Arrays
				.stream(localProject.getScriptEntries())
				.filter(entry -> entry.getName().equals(scriptName)).findFirst();

		if (!optScriptEntry.isPresent()) {
			clearIOVariables();
			return;
		}

		ScriptEntry scriptEntry = optScriptEntry.get();
		Script script = scriptEntry.getScript();
		refreshIO_configureWithVariables(script);
	}

	/**
	 * Shared by both automatic project paths: it caches the script's inputs and outputs as
	 * ScriptCallIO and publishes them as component IO, with the model variables appended after the
	 * outputs.
	 */
	private void refreshIO_configureWithVariables(Script script) throws Exception {

		Variable[] inputs = script.getVariables(true, false);
		Variable[] outputs = script.getVariables(false, true);

		this.inputVariables = ScriptCallIO.createArrayFrom(inputs);
		this.outputVariables = ScriptCallIO
				.createArrayFrom(outputs);

		setComponentInput(ComponentModelUtil.toComponentInput(inputs));

		List<ComponentIO> outputList = new ArrayList<>();
		Collections.addAll(outputList, ComponentModelUtil.toComponentOutput(outputs));
		Collections.addAll(outputList, ComponentModelUtil
				.toComponentOutput(getProcessComponent().getModelVariables()));
		setComponentOutput(outputList.toArray(new ComponentIO[outputList.size()]));
	}

	/**
	 * IO configuration is automatic and execute script deployed in the server.
	 * 
	 * @throws Exception
	 */
	private void refreshIO_autoConfiguration_service() throws Exception {
		// An empty service or script name returns early and keeps the previous IO; otherwise the
		// server is queried twice, once for inputs and once for outputs of the deployed script.
		String serviceName = getScriptCallComponent().getProjectName();
		if (serviceName.isEmpty()) {
			return;
		}
		
		String scriptName = getScriptCallComponent().getScriptName();
		if (scriptName == null || scriptName.isEmpty()) {
			return;
		}
		
		ServerService serverService = getParentProject()
				.getServerService();
				
		Variable[] scriptInputVariables = serverService
				.getScriptInputVariables(serviceName, scriptName);
		ComponentIO[] inputVariables = ComponentModelUtil.toComponentInput(scriptInputVariables);
		Variable[] scriptOutputVariables = serverService
				.getScriptOutputVariables(serviceName, scriptName);
		ComponentIO[] outputVariables = ComponentModelUtil.toComponentOutput(scriptOutputVariables);

		this.inputVariables = ScriptCallIO.createArrayFrom(scriptInputVariables);
		this.outputVariables = ScriptCallIO
				.createArrayFrom(scriptOutputVariables);

		setComponentInput(inputVariables);

		List<ComponentIO> outputList = new ArrayList<>();
		Collections.addAll(outputList, outputVariables);
		Collections.addAll(outputList, ComponentModelUtil
				.toComponentOutput(getProcessComponent().getModelVariables()));
		setComponentOutput(outputList.toArray(new ComponentIO[outputList.size()]));
	}

	/**
	 * Empty arrays rather than null, so getInputVariables and getOutputVariables report no
	 * variables after a failed lookup.
	 */
	private void clearIOVariables() {
		this.inputVariables = new ScriptCallIO[0];
		this.outputVariables = new ScriptCallIO[0];
	}

	/**
	 * Works in two steps. If the renamed identifier lives in this component's own script, the old
	 * name is rewritten inside the service name, script name and input value expressions. Then,
	 * for a project-based call in automatic mode whose called script owns the renamed variable,
	 * the stored values, types and data-flow keys are moved from the old name to the new one. IO
	 * is refreshed at the end.
	 */
	private void handleIdentifiableNameChangeEvent(
			IdentifiableNameChangedEvent event) throws Exception {

		String oldName = event.getOldName();
		String newName = event.getNewName();
		// Computed before any check, so every event reaching here must carry a parent script with
		// a parent project.
		String eventSourceProject = event.getParentScript()
			.getParentProject()
			.getServiceName();
		String eventSourceScript = event.getParentScript()
			.getScriptFullPath();

		if (event.getParentScript() == getParentScript()) {

			setServiceName(ExpressionUtil.replaceVariablesInExpression(
					getServiceName(), oldName, newName));

			setScriptName(ExpressionUtil.replaceVariablesInExpression(
					getScriptName(), oldName, newName));

			setInputValues(replaceVariableNameInProperties(getInputValues(),
					oldName, newName));
		}

		// A service call's IO comes from the server, so this return also skips the refreshIO at
		// the end.
		if(isUseService()) {
			return;
		}
		
		if (event instanceof VariableNameChangedEvent
				&& !isIOManualConfiguration()) {
			VariableNameChangedEvent nameChangeEvent = (VariableNameChangedEvent) event;
			VariableModel variable = nameChangeEvent.getSourceVariableModel();

			// Past the isUseService check the service name is null, so only the script path
			// comparison decides here.
			if ((getServiceName() == null || getServiceName().equals(
					eventSourceProject))
					&& eventSourceScript.equals(getScriptName())) {

				if (variable.isInputParam()) {

					// Example: renaming input x to y with inputValues {x=1} gives {y=1}; the entry
					// moves only when something is stored under x. inputTypes is handled the same
					// way just below.
					Properties inputValues = getInputValues();
					String value = inputValues.getProperty(oldName);
					if (inputValues.get(oldName) != null) {
						inputValues.setProperty(newName, value);
						inputValues.remove(oldName);
						setInputValues(inputValues);
					}

					Properties inputTypes = getInputTypes();
					String type = inputTypes.getProperty(oldName);
					if (inputTypes.get(oldName) != null) {
						inputTypes.setProperty(newName, type);
						inputTypes.remove(oldName);
						setInputTypes(inputTypes);
					}

					// Data flows that fed the old input key are retargeted, so links survive the
					// rename.
					for (DataFlowModel dataFlow : getInputDataFlows()) {
						if (oldName.equals(dataFlow.getTargetInputKey())) {
							dataFlow.setTargetInputKey(newName);
						}
					}
				} else if (variable.isOutputParam()) {

					Properties outputTypes = getOutputTypes();
					String value = outputTypes.getProperty(oldName);

					if (outputTypes.get(oldName) != null) {
						outputTypes.setProperty(newName, value);
						outputTypes.remove(oldName);
						setOutputTypes(outputTypes);
					}
				}
			}
		}
		refreshIO();
	}

	/**
	 * Rewrites values only, into a fresh Properties; keys stay unchanged. Example: an entry whose
	 * value refers to the old name keeps its key and now refers to the new name.
	 */
	private Properties replaceVariableNameInProperties(Properties props,
			String oldName, String newName) {

		Properties newProps = new Properties();
		for (Object key : props.keySet()) {
			String keyStr = (String) key;
			String value = props.getProperty(keyStr);
			String newValue = ExpressionUtil.replaceVariablesInExpression(value,
					oldName, newName);
			newProps.setProperty(keyStr, newValue);
		}
		return newProps;
	}

	/**
	 * Acts only on deletions inside the called script of a project-based call. It refreshes IO
	 * only when the deleted variable was an input or output parameter; any other deleted
	 * identifier is ignored.
	 */
	private void handleIdentifiableDeleteEvent(IdentifiableDeletedEvent event) {
		if (isUseService()
				|| !event.getParentScript().getScriptFullPath().equals(getScriptName())) {
			return;
		}

		if (event instanceof VariableDeletedEvent) {
			VariableDeletedEvent deleteEvent = (VariableDeletedEvent) event;
			VariableModel variable = deleteEvent.getSourceVariableModel();
			if (!variable.isInputParam() && !variable.isOutputParam()) {
				return;
			}
			refreshIO();
		}
	}

	/**
	 * Only same-project calls follow script renames; calls into another project or a service keep
	 * their stored name. Example: if the old name equals the current script name, the field takes
	 * the new name.
	 */
	private void handleScriptNameChangeEvent(ScriptNameChangedEvent event) {

		if (getSelectedScriptType() != SelectedScriptType.SAME_PROJECT) {
			return;
		}

		String oldName = event.getOldName();
		String newName = event.getNewName();

		if (oldName == null) {
			return;
		}
		if (oldName.equals(getScriptName())) {
			setScriptName(newName);
		}
	}

	/**
	 * Only a change into or out of XML does anything; a change between two non-XML types is
	 * ignored. When a variable becomes XML, its literal input value is dropped, because a required
	 * XML input is satisfied by a data flow rather than a value (see toStatusIfError).
	 */
	private void handleVariableTypeChangeEvent(VariableTypeChangedEvent event) {
		if (isUseService()
				|| !event.getParentScript().getScriptFullPath().equals(getScriptName())) {
			return;
		}

		Type oldType = event.getOldType();
		Type newType = event.getNewType();

		if (oldType == Type.XML && newType != Type.XML) {
			refreshIO();
		} else if (newType == Type.XML && oldType != Type.XML) {
			refreshIO();

			VariableModel variable = event.getVariableModel();
			String variableName = variable.getName();
			Properties inputValues = getInputValues();
			if (inputValues.get(variableName) != null) {
				inputValues.remove(variableName);
				setInputValues(inputValues);
			}
		}
	}

	private void handleVariableIOTypeChangeEvent(
			VariableIOTypeChangedEvent event) {
		if (isUseService()
				|| !event.getParentScript().getScriptFullPath().equals(
						getScriptName())) {
			return;
		}
		
		// Refreshes only when the IO type actually differs.
		int oldType = event.getOldIOType();
		int newType = event.getNewIOType();
		if (oldType == newType) {
			return;
		}

		refreshIO();
	}

	/**
	 * Casts the event source to VariableModel. Past the first check the service name is null, so
	 * the last condition depends only on the source variable's script path matching the script
	 * name.
	 */
	private void handleVariableDeleteEvent(VariableDeletedEvent event) {
		if (isUseService()
				|| !getScriptName().equals(
						event.getParentScript().getScriptFullPath())) {
			return;
		}

		VariableModel sourceVariable = (VariableModel) event.getSource();

		if (!sourceVariable.isInputParam() && !sourceVariable.isOutputParam()) {
			return;
		}

		ScriptModel parentScript = sourceVariable.getParentScript();
		if (getServiceName() == null
				&& parentScript.getScriptFullPath().equals(getScriptName())) {
			refreshIO();
		}
	}

	/**
	 * Runs only when validation is enabled. Each name field re-validates before its error is
	 * collected. The input-values validator is collected without re-validation; its status is kept
	 * current by setInputValues, setInputRequireds and the data-flow methods.
	 */
	private void handleBuildingEvent(BuildingEvent event) throws Exception {
		if (!event.isValidationEnabled()) {
			return;
		}

		otherProjectName.updateStatus();
		event.collectError(otherProjectName, this);
		serviceName.updateStatus();
		event.collectError(serviceName, this);
		scriptName.updateStatus();
		event.collectError(scriptName, this);
		event.collectError(inputValuesValidator, this);
	}

	/**
	 * Any non-null service name, even an empty one, counts as a service call.
	 */
	private boolean isUseService() {
		return getServiceName() != null;
	}

	/**
	 * A non-null other-project name takes precedence over a non-null service name; with both null
	 * the call targets the same project. Example: otherProjectName "p" with serviceName "s" gives
	 * OTHER_PROJECT.
	 */
	public SelectedScriptType getSelectedScriptType() {
		if (this.getOtherProjectName() != null) {
			return SelectedScriptType.OTHER_PROJECT;
		} else if (this.getServiceName() != null) {
			return SelectedScriptType.SERVICE;
		} else {
			return SelectedScriptType.SAME_PROJECT;
		}
	}

	public void setSharedProject(boolean sharedProject) {
		this.sharedProject.setValue(sharedProject);
	}

	public boolean isSharedProject() {
		return sharedProject.getValue();
	}

	public void setProjectOwner(String projectOwner) {
		this.projectOwner.setValue(projectOwner);
	}

	public String getProjectOwner() {
		return projectOwner.getValue();
	}
	
	public void setOtherProjectName(String otherProjectName) {
		this.otherProjectName.setValue(otherProjectName);
	}

	public String getOtherProjectName() {
		return otherProjectName.getValue();
	}

	public void setServiceName(String serviceName) {
		this.serviceName.setValue(serviceName);
	}

	public String getServiceName() {
		return serviceName.getValue();
	}

	public void setScriptName(String scriptName) {
		this.scriptName.setValue(scriptName);
	}

	public String getScriptName() {
		return scriptName.getValue();
	}

	public void setInputValues(Properties props) {
		// Setting values changes which required inputs are satisfied, so the validation status is
		// recomputed at once.
		this.inputValues.setValue(props);
		inputValuesValidator.updateStatus();
	}

	public Properties getInputValues() {
		return inputValues.getValue();
	}

	/**
	 * Lays the source name of each incoming data flow over the literal values, keyed by the flow's
	 * target input key. A key that has both a literal value and a flow ends up with the source
	 * name.
	 */
	public Properties getInputValuesWithSource() {
		Properties inputValues = getInputValues();
		for (DataFlowModel dataFlow : getInputDataFlows()) {
			String targetKey = dataFlow.getTargetInputKey();
			inputValues.setProperty(targetKey,
					ComponentModelUtil.getSourceName(dataFlow));
		}
		return inputValues;
	}

	public void addInputDataFlow(DataFlowModel model) {
		// A new or removed flow can satisfy or unsatisfy a required XML input, so the status is
		// recomputed.
		super.addInputDataFlow(model);
		inputValuesValidator.updateStatus();
	}

	public void removeInputDataFlow(DataFlowModel model) {
		super.removeInputDataFlow(model);
		inputValuesValidator.updateStatus();
	}

	public void setIOManualConfiguration(boolean b) {
		this.ioManualConfiguration.setValue(b);
	}

	public boolean isIOManualConfiguration() {
		return ioManualConfiguration.getValue();
	}

	public void setInputRequireds(Properties inputRequireds) {
		this.inputRequireds.setValue(inputRequireds);
		inputValuesValidator.updateStatus();
	}

	public Properties getInputRequireds() {
		return inputRequireds.getValue();
	}

	public void setInputTypes(Properties props) {
		this.inputTypes.setValue(props);
	}

	public Properties getInputTypes() {
		return inputTypes.getValue();
	}

	public void setOutputTypes(Properties props) {
		this.outputTypes.setValue(props);
	}

	public Properties getOutputTypes() {
		return outputTypes.getValue();
	}

	ScriptCallComponent getScriptCallComponent() {
		// The cast holds because the constructor hands a ScriptCallComponent to the superclass.
		return (ScriptCallComponent) getProcessComponent();
	}

	public boolean canOpenScript() {
		// A service call needs both the service and script names valid and free of variable
		// references; project calls check only the script name.
		if (isUseService()) {
			return
					canOpen(serviceName.getValue(), serviceName.getStatus())
				&& canOpen(scriptName.getValue(), scriptName.getStatus());			
		} else { // Other project or this project.
			return canOpen(scriptName.getValue(), scriptName.getStatus());
		}
	}

	public static boolean canOpen(String value, Status status) {
		// Example: a name holding a variable reference cannot be opened even when its status is
		// OK.
		return  !VariableUtil.isVariableIncluded(value)
				&& status.equals(Status.STATUS_OK);
	}

	/**
	 * Validate all mandatory configurations.
	 */
	public void validateMandatoryConfigurations() {
		// Unlike handleBuildingEvent, this only refreshes statuses, collects nothing and leaves
		// the input-values validator alone.
		otherProjectName.updateStatus();
		serviceName.updateStatus();
		scriptName.updateStatus();
	}

	public static BooleanField createSharedProjectField() {
		return new BooleanField(FIELD_SHARED_PROJECT, false, false);
	}

	public static ListField createProjectOwnerField() {
		return new ListField(FIELD_PROJECT_OWNER);
	}

	/**
	 * Starts with an OK status because a null value means no other project is used. The validator
	 * checks in order: null is OK, blank is NOT_DEFINED, and a name with a variable reference is
	 * OK. The project being edited (same shared flag, owner and name) is SAME_PROJECT. An
	 * unreadable project, or a failed lookup, is NOT_FOUND.
	 */
	public static class OtherProjectField extends ListField {

		private static final Status NOT_DEFINED = new Status(Status.ERROR,
				Messages.getString("ScriptCallModel.OtherProjectIsNotDefined"));
		private static final Status NOT_FOUND = new Status(Status.ERROR,
				Messages.getString("ScriptCallModel.ProjectNotFound"));
		private static final Status SAME_PROJECT = new Status(Status.ERROR,
				Messages.getString("ScriptCallModel.ProjectIsTheSame"));

		public OtherProjectField(
				ProjectModel project, ServerService serverService,
				BooleanSupplier sharedProjectSupplier,
				Supplier<String> projectOwnerSupplier) {
			super(FIELD_OTHER_PROJECT_NAME, null, false);

			setStatus(Status.STATUS_OK);

			addFieldValueValidator(new FieldValueValidator() {

				@Override
				public Status validate(Object newValue) {
					String projectName = (String) newValue;
					if (projectName == null) {
						return Status.STATUS_OK;
					}
					if (projectName.trim().isEmpty()) {
						return NOT_DEFINED;
					}
					if (VariableUtil.isVariableIncluded(projectName)) {
						return Status.STATUS_OK;
					}

					// Example: while editing private project "p" owned by "u", choosing "p" with
					// owner "u" and shared off yields SAME_PROJECT.
					if (project.isShared() == sharedProjectSupplier.getAsBoolean()
							&& project.getOwner().equals(projectOwnerSupplier.get())
							&& project.getName().equals(projectName)) {
						return SAME_PROJECT;
					}

					try {
						String repositoryPath = getRepositoryPath(serverService,
								projectName, sharedProjectSupplier, projectOwnerSupplier);
						if (!serverService.isProjectReadable(repositoryPath)) {
							return NOT_FOUND;
						}
					} catch (Exception e) {
						Res.designer().warn(
								"Failed to get project. projectName="
								+ projectName, e);
						return NOT_FOUND;
					}
					return Status.STATUS_OK;
				}
			});
		}

		public void updateStatus() {
			// Re-runs every validator against the current value, picking up any change in the
			// shared flag or owner read through the suppliers.
			validateAgainstAllValidator(getValueObject());
		}
	}

	/**
	 * Same order of checks as OtherProjectField: null is OK, blank is SERVICE_NOT_DEFINED, a
	 * variable reference is OK, and an undeployed service, or a failed deployment check, is
	 * SERVICE_NOT_FOUND.
	 */
	public static class ServiceNameField extends ListField {

		private static final Status SERVICE_NOT_DEFINED = new Status(
				Status.ERROR,
				Messages.getString("ScriptCallModel.ServiceIsNotDefined"));

		private static final Status SERVICE_NOT_FOUND = new Status(
				Status.ERROR,
				Messages.getString("ScriptCallModel.Service.Not.Found"));

		public ServiceNameField(ServerService serverService) {
			super(FIELD_SERVICE_NAME, null, false);

			setStatus(Status.STATUS_OK);

			addFieldValueValidator(new FieldValueValidator() {
				public Status validate(Object newValue) {
					String serviceName = (String) newValue;
					if (serviceName == null) {
						return Status.STATUS_OK;
					}
					if (serviceName.trim().isEmpty()) {
						return SERVICE_NOT_DEFINED;
					}
					if (VariableUtil.isVariableIncluded(serviceName)) {
						return Status.STATUS_OK;
					}
					if (!serviceExists(serverService, serviceName)) {
						return SERVICE_NOT_FOUND;
					}
					return Status.STATUS_OK;
				}
			});
		}

		void updateStatus() {
			validateAgainstAllValidator(getValueObject());
		}
	}

	private static boolean serviceExists(ServerService ss, String serviceName) {
		try {
			// Any exception is treated as not deployed, so callers cannot tell a failed check from
			// an absent service.
			return ss.isDeployed(serviceName);
		} catch (Exception e) {
			ErrorLogPrinter.warn(
					"Failed to judge whether the service is deployed."
							+ " serviceName="
							+ serviceName, e);
			return false;
		}
	}

	/**
	 * Starts in SCRIPT_NOT_DEFINED, unlike the other name fields, and treats null as not defined
	 * too. The base class validates in every mode; subclasses narrow validation to one target kind
	 * through shouldValidate.
	 */
	private static class ScriptNameField extends ListField {

		private static final Status SCRIPT_NOT_DEFINED = new Status(
				Status.ERROR,
				Messages.getString("ScriptCallModel.ScriptIsNotDefined"));
		private static final Status SCRIPT_NOT_FOUND = new Status(
				Status.ERROR,
				Messages.getString("ScriptCallModel.Script.Not.Found"));

		ScriptNameField(Supplier<SelectedScriptType> selectedScriptType,
				Predicate<String> scriptExists) {
			super(FIELD_SCRIPT_NAME, null, false);

			setStatus(SCRIPT_NOT_DEFINED);

			addFieldValueValidator(new FieldValueValidator() {

				public Status validate(Object newValue) {
					SelectedScriptType type = selectedScriptType.get();
					if (!shouldValidate(type)) {
						return Status.STATUS_OK;
					}
					String scriptName = (String) newValue;
					if (scriptName == null || scriptName.trim().equals("")) {
						return SCRIPT_NOT_DEFINED;
					}

					if (VariableUtil.isVariableIncluded(scriptName)) {
						return Status.STATUS_OK;
					}
					// Delegates to the supplied predicate; in this model that is the
					// mode-switching lambda built in the constructor.
					if (!scriptExists.test(scriptName)) {
						return SCRIPT_NOT_FOUND;
					}
					return Status.STATUS_OK;
				}
			});
		}

		protected boolean shouldValidate(SelectedScriptType type) {
			return true;
		}

		public void updateStatus() {
			validateAgainstAllValidator(getValueObject());
		}
	}

	public static class ProjectScriptNameField extends ScriptNameField {
		public ProjectScriptNameField(
				Supplier<SelectedScriptType> selectedScriptType,
				Predicate<String> scriptExists) {
			super(selectedScriptType, scriptExists);
		}

		@Override
		protected boolean shouldValidate(SelectedScriptType type) {
			// Any value is OK unless the current kind is SAME_PROJECT.
			return type == SelectedScriptType.SAME_PROJECT;
		}
	}

	public static class OtherProjectScriptNameField extends ScriptNameField {
		public OtherProjectScriptNameField(
				Supplier<SelectedScriptType> selectedScriptType,
				Predicate<String> scriptExists) {
			super(selectedScriptType, scriptExists);
		}

		@Override
		protected boolean shouldValidate(SelectedScriptType type) {
			// Any value is OK unless the current kind is OTHER_PROJECT.
			return type == SelectedScriptType.OTHER_PROJECT;
		}
	}

	public static class ServiceScriptNameField extends ScriptNameField {
		public ServiceScriptNameField(
				Supplier<SelectedScriptType> selectedScriptType,
				Predicate<String> scriptExists) {
			super(selectedScriptType, scriptExists);
		}

		@Override
		protected boolean shouldValidate(SelectedScriptType type) {
			// Any value is OK unless the current kind is SERVICE.
			return type == SelectedScriptType.SERVICE;
		}
	}

	/**
	 * Holds no value of its own: updateStatus validates with null, and the validator reads the
	 * enclosing model's inputValues, inputRequireds and inputTypes. It reports the first problem
	 * it finds: an internal error while loading the script's inputs, a required script input with
	 * no key in inputRequireds, or, in key order, a required entry missing its value or data flow.
	 */
	private class InputValuesValidationField extends Field {

		InputValuesValidationField() {
			super(FIELD_INPUT_VALUES_VALIDATION, false);

			addFieldValueValidator(new FieldValueValidator() {

				@Override
				public Status validate(Object newValue) {
					Assert.isNull(newValue, "n");// newValue is expected to be null

					Properties values = inputValues.getValue();
					Properties requireds = inputRequireds.getValue();
					// Without both property sets there is nothing to check.
					if (values == null || requireds == null) {
						return Status.STATUS_OK;
					}

					List<Variable> requiredInputVariables;
					try {
						requiredInputVariables = getRequiredInputVariables();
					} catch (Exception e) {
						Res.designer().warn(e.getMessage(), e);
						return new Status(Status.ERROR, Messages
								.getString("ScriptCallModel.Internal.Error.Occurred")
								+ e.getMessage());
					}

					// Example: a script input "a" marked required, with inputRequireds {b=true},
					// reports "a" because no key "a" exists at all.
					Optional<Variable> missing = requiredInputVariables.stream()
							.filter(Variable::isInputParamRequired)
							.filter(v -> !requireds.containsKey(v.getName()))
							.findFirst();

					if (missing.isPresent()) {
						return new Status(
								Status.ERROR,
								Messages.getString(
										"ScriptCallModel.Required.Input.Variable.Not.Specified",
										missing.get().getName()));
					}

					Properties types = inputTypes.getValue();
					// Sorting by key makes the reported error stable, and only entries whose value
					// is the string "true" are checked. Example: {b=true, a=true, c=false} checks
					// a, then b, and never c.
					Optional<Status> status = requireds.entrySet().stream()
							.sorted((l, r) -> ((String) l.getKey()).compareTo((String) r.getKey()))
							.filter(entry -> Boolean.TRUE.toString().equals(
									entry.getValue()))
							.map(requiredEntry -> toStatusIfError(requiredEntry,
									values, types))
							.filter(s -> s != null)
							.findFirst();

					return status.orElseGet(() -> Status.STATUS_OK);
				}

				// An XML-typed input needs an incoming DataFlowModel aimed at its key; any other
				// type needs a non-empty literal value. Returns null when the input is satisfied,
				// so the stream's filter drops it.
				private Status toStatusIfError(
						Map.Entry<Object, Object> entry, Properties values,
						Properties types) {

					String variableName = (String) entry.getKey();
					if (isXmlType(types.getProperty(variableName))) {
						Optional<DataFlowModel> matched = Arrays
								.stream(getInputLinks())
								.filter(l -> l instanceof DataFlowModel)
								.map(DataFlowModel.class::cast)
								.filter(d -> d.getTargetInputKey().equals(
										variableName)).findAny();
						return (matched.isPresent()) ? null
								: new Status(
										Status.ERROR,
										Messages.getString(
												"ScriptCallModel.Required.Input.Data.Not.Specified",
												variableName));
					} else {
						// Example: values {a=""} with a required and not XML gives the
						// value-not-specified error for a.
						Object value = values.get(variableName);
						return (isValueSet(value)) ? null : new Status(
								Status.ERROR, Messages.getString(
										"ScriptCallModel.Required.Input.Value.Not.Specified",
										variableName));
					}
				}

				private boolean isXmlType(String type) {
					return type != null && type.equals(Type.XML.getName());
				}

				private boolean isValueSet(Object value) {
					return value != null && !((String) value).isEmpty();
				}
			});
		}

		/**
		 * Returns an empty list whenever the script cannot be resolved statically: names with
		 * variable references, no script name, no parent project, an empty service name, or no
		 * local script with that full path. Service scripts are fetched from the server; an
		 * exception there becomes the internal-error status.
		 */
		private List<Variable> getRequiredInputVariables() throws Exception {
			String serviceName = getScriptCallComponent().getProjectName();
			String scriptName = getScriptCallComponent().getScriptName();
			
			if(ExpressionUtil.isAnyVariableIncludedInExpression(serviceName)
					|| ExpressionUtil.isAnyVariableIncludedInExpression(scriptName)) {
				return Collections.emptyList();
			}
			
			if(StringUtils.isEmpty(scriptName)) {
				return Collections.emptyList();
			}

			ProjectModel parentProject = getParentProject();
			if (parentProject == null) {
				return Collections.emptyList();
			}

			// A null service name selects the local lookup, which keeps only the variables for
			// which isInputParam is true.
			if (serviceName == null) {
				// In the same project.
				Optional<ScriptModel> scriptModel = getScriptModel(scriptName,
						parentProject);
				if(!scriptModel.isPresent()) {
					return Collections.emptyList();
				}
				Script script = scriptModel.get().getScript();
				return Arrays.stream(script.getVariables())
						.filter(Variable::isInputParam)
						.collect(Collectors.toList());

			} else {
				// Script deployed in the service.
				
				if(serviceName.isEmpty()) {
					return Collections.emptyList();
				}
				
				ServerService ss = parentProject.getServerService();
				Variable[] variables = ss.getScriptInputVariables(serviceName, 
						scriptName);
				return Arrays.asList(variables);
			}
		}

		private Optional<ScriptModel> getScriptModel(String scriptName,
				ProjectModel project) {

			return Arrays.stream(project.getAllScripts())
					.filter(s -> s.getScriptFullPath().equals(scriptName))
					.findAny();
		}

		void updateStatus() {
			// The validator asserts that its input is null, and this is the only value passed.
			validateAgainstAllValidator(null);
		}
	}

	/**
	 * Target kinds a call can point to; getSelectedScriptType derives them from the name fields
	 * each time.
	 */
	public enum SelectedScriptType {
		SAME_PROJECT, OTHER_PROJECT, SERVICE
	}

	public IOSnapshot getIOSnapshot() {
		return ioSnapshot;
	}

	public void takeIOSnapshot() {
		// Replaces the snapshot with fresh copies of the server model's current IO properties; the
		// copy made at construction remains until this is called.
		ioSnapshot = new IOSnapshot(getScriptCallComponent());
	}

	/**
	 * Each Properties is cloned, so later changes to the server model's Properties objects do not
	 * alter a snapshot. The getters return the stored clones themselves.
	 */
	public static class IOSnapshot {
		private final Properties inputTypes;
		private final Properties inputRequireds;
		private final Properties inputValues;
		private final Properties outputTypes;

		private IOSnapshot(ScriptCallComponent serverModel) {
			Attributes attributes = serverModel.getAttributes();
			this.inputTypes = (Properties) attributes
					.getProperties(KEY_INPUT_TYPES).clone();
			this.inputRequireds = (Properties) attributes
					.getProperties(KEY_INPUT_REQUIREDS).clone();
			this.inputValues = (Properties) serverModel.getScriptParam()
					.clone();
			this.outputTypes = (Properties) attributes
					.getProperties(KEY_OUTPUT_TYPES).clone();
		}

		public Properties getInputTypes() {
			return inputTypes;
		}

		public Properties getInputRequireds() {
			return inputRequireds;
		}

		public Properties getInputValues() {
			return inputValues;
		}

		public Properties getOutputTypes() {
			return outputTypes;
		}
	}

}
