/*
 * Models one component placed in a designer script: its name, location, flags, procedure links,
 * data flows and PSP settings are model fields, and its inputs and outputs are ComponentInput and
 * ComponentOutput children. One change listener, added in addContent, reacts to field changes. It
 * reports renames to the parent script, clears in-PSP flags on data flows when PSP support is
 * turned off, and marks the component modified. setComponentInput and setComponentOutput replace
 * the inputs and outputs by diffing them on key and notifying ComponentIOListeners; setting
 * outputs also re-applies the skip-error failure outputs. Helper methods walk the links to
 * neighbouring components, and recursive walks collect everything joined by in-PSP data flows.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.PointField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.ComponentNameChangedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.Type;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

@SuppressWarnings("nls")
public abstract class ComponentModel extends ClientContainerModel implements NamedClientModel, Cuttable {

	/**
	 * Field ids. The change listener in addContent compares event ids against these to decide how
	 * to react, and each field below is registered under one of them.
	 */
	public static final String FIELD_NAME = "name";
	public static final String FIELD_LOCATION = "location";
	public static final String FIELD_VISIBLE = "visible";
	public static final String FIELD_INPUT_FLOW = "inputProcessFlow";
	public static final String FIELD_OUTPUT_FLOW = "outputProcessFlow";
	public static final String FIELD_INPUT_DATAFLOW = "inputDataFlow";
	public static final String FIELD_OUTPUT_DATAFLOW = "outputDataFlow";
	public static final String FIELD_COMMENT = "comment";
	public static final String FIELD_MODIFIED = "modified";
	public static final String FIELD_CUTTING = "cutting";
	public static final String FIELD_CAN_EDIT_SCHEMA = "canEditSchema";
	public static final String FIELD_INPUT_PSP_SUPPORTED = "inputPSPSupported";
	public static final String FIELD_OUTPUT_PSP_SUPPORTED = "outputPSPSupported";
	public static final String FIELD_IN_PSP_BLOCK = "inPSPBlock";
	public static final String FIELD_INPUT_GLOBAL_SCHEMA_NAME = "inputGlobalSchemaName";
	public static final String FIELD_OUTPUT_GLOBAL_SCHEMA_NAME = "outputGlobalSchemaName";

	/**
	 * Name field that rejects a blank name when a name is required, and a name the parent script
	 * already defines. Built for a component, the component's current name passes; built for a
	 * bare script, every defined name counts as taken.
	 */
	public static class NameField extends StringField {
		private final ScriptModel script;
		private final ComponentModel model;
		private final boolean nameRequired;

		@SuppressWarnings("synthetic-access")
		public NameField(ComponentModel model) {
			super(FIELD_NAME, false);
			Assert.notNull(model, "Model");
			this.model = model;
			this.script = null;
			// Read once, when the field is built during the component's own construction; later
			// changes to the answer are not seen by this field.
			nameRequired = model.isNameRequired();
			// Both constructors end here, registering validateName as the field's value validator.
			initialize();
		}

		@SuppressWarnings("synthetic-access")
		public NameField(ScriptModel script, boolean nameRequired) {
			super(FIELD_NAME, false);
			Assert.notNull(script, "Script");
			this.script = script;
			this.model = null;
			this.nameRequired = nameRequired;
			initialize();
		}

		private void initialize() {
			addFieldValueValidator(new FieldValueValidator() {
				@Override
				public Status validate(Object newValue) {
					return validateName((String) newValue);
				}
			});
		}

		/**
		 * The fixed script is used when given; otherwise the component's current container is
		 * used, so a component moved to another script is checked against that script's names.
		 */
		private ScriptModel getParentScript() {
			if (script != null) {
				return script;
			}
			return model.getParentScript();
		}

		/**
		 * Order matters: the blank check runs first, then the unchanged-name pass, then the scan.
		 * Example for a component named "Read1" with nameRequired true: "  " gives
		 * NAME_NOT_DEFINED, "Read1" gives OK even though the script lists it, and "Write1" gives
		 * EXISTING_NAME if the script defines it. With no parent script the scan is skipped and
		 * the result is OK.
		 */
		protected Status validateName(String name) {
			if (nameRequired && (name == null || name.trim().equals(""))) {
				return NAME_NOT_DEFINED;
			}
			try {
				ScriptModel script = getParentScript();
				if (model != null) {
					if (name != null) {
						if (name.equals(model.getName())) {
							return Status.STATUS_OK;
						}
					} else {
						// Both being null counts as unchanged, so clearing an already empty
						// optional name passes.
						if (model.getName() == null) {
							return Status.STATUS_OK;
						}
					}
				}
				if (script != null) {
					for (String existingName : script.getAllDefinedNames()) {
						if (existingName.equals(name)) {
							return EXISTING_NAME;
						}
					}
				}
			} catch (Exception e) {
				// A failure while reading the script is logged as a warning, and the name is
				// accepted rather than blocked.
				Res.designer().warn("Failed to validate name.", e);
			}
			return Status.STATUS_OK;
		}
	}

	/**
	 * Each state field is registered with addField; the listener added in addContent tells their
	 * change events apart by the FIELD_ ids.
	 */
	private final StringField name = addField(new NameField(this));
	private final PointField location = addField(new PointField(FIELD_LOCATION, false));
	private final BooleanField visible = addField(new BooleanField(FIELD_VISIBLE, true, false));
	private final LinkArrayField inputFlow = addField(new LinkArrayField(FIELD_INPUT_FLOW));
	private final LinkArrayField outputFlow = addField(new LinkArrayField(FIELD_OUTPUT_FLOW));
	private final DataFlowListField inputDataFlows = addField(new DataFlowListField(FIELD_INPUT_DATAFLOW));
	private final DataFlowListField outputDataFlows = addField(new DataFlowListField(FIELD_OUTPUT_DATAFLOW));
	private final StringField comment = addField(new StringField(FIELD_COMMENT, false));
	private final BooleanField modified = addField(new BooleanField(FIELD_MODIFIED, false, false));
	private final BooleanField cutting = addField(new BooleanField(FIELD_CUTTING, false, false));
	private final BooleanField canEditSchema = addField(new BooleanField(FIELD_CAN_EDIT_SCHEMA, false, false));
	private final BooleanField inputPSPSupproted = addField(new BooleanField(FIELD_INPUT_PSP_SUPPORTED, false));
	private final BooleanField outputPSPSupproted = addField(new BooleanField(FIELD_OUTPUT_PSP_SUPPORTED, false));
	private final BooleanField inPSPBlock = addField(new BooleanField(FIELD_IN_PSP_BLOCK, false, false));
	private final StringField inputGlobalSchemaName = addField(new StringField(FIELD_INPUT_GLOBAL_SCHEMA_NAME, false));
	private final StringField outputGlobalSchemaName = addField(new StringField(FIELD_OUTPUT_GLOBAL_SCHEMA_NAME, false));

	/**
	 * Shared status results returned by NameField.validateName.
	 */
	private static final Status NAME_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("ComponentModel.NameNotSpecified"));
	private static final Status EXISTING_NAME = new Status(Status.ERROR, Messages.getString("ComponentModel.NameAlreadyInUse"));

	/**
	 * Default drawing layer returned by getLayer.
	 */
	static final int BASE_LAYER = 20;
	/**
	 * A plain field, not a model field, so setting it fires no change event and does not mark the
	 * component modified.
	 */
	private String migrationSourceID;
	/**
	 * Receives exceptions thrown inside the field change listener; it can be replaced only from
	 * within the package.
	 */
	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

	/* package */ComponentModel() {
		super(false);
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected void addContent() {
		super.addContent();
		// One listener handles every field change of this model. It dispatches on the field id and
		// then marks the component modified. Exceptions are not rethrown; they go to the exception
		// handler.
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_NAME.equals(e.getId())) {
						ComponentNameChangedEvent nameChangeEvent =
							new ComponentNameChangedEvent(ComponentModel.this, (String) e.getOldValue(), (String) e.getNewValue());
						// Renames are reported to the parent script only; a component not yet in a
						// script just updates its own field.
						ScriptModel parentScript = getParentScript();
						if (parentScript != null) {
							parentScript.handleDesignerEvent(nameChangeEvent);
						}
					} else if (FIELD_INPUT_PSP_SUPPORTED.equals(e.getId())) {
						// Turning input PSP support off clears the in-PSP flag on each input data
						// flow; turning it on changes nothing here.
						updateInputDataFlowInPSPStatus();
					} else if (FIELD_OUTPUT_PSP_SUPPORTED.equals(e.getId())) {
						updateOutputDataFlowInPSPStatus();
					} else if (FIELD_IN_PSP_BLOCK.equals(e.getId())) {
						if (getParentScript() != null) {
							if (getParentScript().isParallelStreaming()) {
								// A true in-PSP flag is refused inside a parallel streaming
								// script. The thrown exception is caught below and handed to the
								// exception handler, and modified() is skipped.
								if ((Boolean)e.getNewValue()) {
									throw new IllegalStateException("Trying to set InPSP flag for a component in PSP script.");
								}
							}
						}
					}
					// The modified and cutting flags are excluded, so setting the modified flag
					// does not re-enter modified() and marking a component for cut does not count
					// as an edit.
					if (FIELD_MODIFIED.equals(e.getId())) {
						return;
					}
					if (FIELD_CUTTING.equals(e.getId())) {
						return;
					}
					modified();
				} catch (Exception ex) {
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});
	}

	@Override
	protected void disposeContent() throws Exception {
		// Procedure links and data flows in both directions are disposed before the base content.
		for (LinkModel link : getInputLinks()) {
			link.dispose();
		}
		for (LinkModel link : getOutputLinks()) {
			link.dispose();
		}
		for (LinkModel link : getInputDataFlows()) {
			link.dispose();
		}
		for (LinkModel link : getOutputDataFlows()) {
			link.dispose();
		}
		super.disposeContent();
	}

	/**
	 * Component name must be unique check is done by NameField.
	 *
	 * @param name
	 */
	public void setName(String name) {
		// An invalid name is dropped silently. The field's status for the candidate is checked
		// first; an ERROR, such as a blank required name or a name the script already uses, leaves
		// the old name in place without throwing.
		if (this.name.calculateStatus(name).getSeverity() == Status.ERROR) {
			return;
		}
		this.name.setValue(name);
	}

	@Override
	public String getName() {
		return name.getValue();
	}

	public void setCutting(boolean cutting) {
		this.cutting.setValue(cutting);
	}

	public boolean isCutting() {
		return cutting.getValue();
	}

	public void addChildComponent(ClientModel model) throws Exception {
		add(model);
	}

	/**
	 * return true if the component is modified. <br>
	 * default is false.
	 **/
	public boolean isModified() {
		return modified.getValue();
	}

	public void modified() throws Exception {
		ScriptModel parentScript = getParentScript();
		// The flag is not set while the script is loading, for a component outside any script or
		// project, or while the project disables modification.
		if (parentScript == null || parentScript.isLoading()) {
			return;
		}
		ProjectModel parentProject = getParentProject();
		if (parentProject == null || parentProject.isModificationDisabled()) {
			return;
		}
		// This fires a change event for FIELD_MODIFIED, but the listener returns before calling
		// modified() for that id.
		this.modified.setValue(true);
	}

	/**
	 * Package-private, so only model classes can clear the flag.
	 */
	void resetModified() throws Exception {
		this.modified.setValue(false);
	}

	/**
	 * Sets both directions. Each setter fires its own change event, so the listener may clear
	 * in-PSP flags on the inputs and on the outputs separately.
	 */
	public void setPSPSupported(boolean pspSupported) {
		setInputPSPSupported(pspSupported);
		setOutputPSPSupported(pspSupported);
	}
	
	public void setInputPSPSupported(boolean pspSupported) {
		this.inputPSPSupproted.setValue(pspSupported);
	}
	
	public boolean isInputPSPSupported() {
		return inputPSPSupproted.getValue();
	}
	
	public void setOutputPSPSupported(boolean pspSupported) {
		this.outputPSPSupproted.setValue(pspSupported);
	}
	
	public boolean isOutputPSPSupported() {
		return outputPSPSupproted.getValue();
	}

	/**
	 * ignored when the parent script is parallel streaming.
	 * @param b
	 */
	public void setInPSPBlock(boolean b) {
		// Inside a parallel streaming script the call is ignored; with no parent script the value
		// is stored as given.
		if (getParentScript() != null) {
			if (getParentScript().isParallelStreaming()) {
				return;
			} else {
				this.inPSPBlock.setValue(b);
			}
	
		} else {
			this.inPSPBlock.setValue(b);
		}
	}

	public boolean isInPSPBlock() {
		// The stored flag is hidden while the parent script is parallel streaming, so a value set
		// before the component joined such a script reads as false.
		if (getParentScript() != null) {
			if (getParentScript().isParallelStreaming()) {
				return false;
			}
		}
		return this.inPSPBlock.getValue();
	}

	public void setInputGlobalSchemaName(String name) {
		this.inputGlobalSchemaName.setValue(name);
	}
	
	public String getInputGlobalSchemaName() {
		return this.inputGlobalSchemaName.getValue();
	}
	
	public void setOutputGlobalSchemaName(String name) {
		this.outputGlobalSchemaName.setValue(name);
	}
	
	public String getOutputGlobalSchemaName() {
		return this.outputGlobalSchemaName.getValue();
	}
	
	/**
	 * Base components report no global resources, giving an empty array.
	 */
	public String[] getUsedGlobalResourceNames() throws Exception {
		return new String[0];
	}

	/**
	 * add or remove skip error related outputs
	 * @throws Exception
	 */
	public void refreshSkipErrorComponentProperties() throws Exception {
		// Skip-error mode gives a component two STRING outputs keyed failureType and
		// failureMessage. This method adds or removes them to match the parent script's setting
		// and does nothing without a parent script.
		ScriptModel parentScript = getParentScript();
		if (parentScript == null) {
			return;
		}
		boolean changed = false;
		// Works on a copy of the current outputs; the component's children change only through
		// setComponentOutput at the end.
		List<ComponentOutput>componentOutputList = new ArrayList<ComponentOutput>(Arrays.asList(getComponentOutput()));
		if (parentScript.isSkipError()) {
			if (getComponentOutputByKey("failureType") == null){
				ComponentOutput failureType = new ComponentOutput();

				failureType.setKey("failureType");
				failureType.setType(Type.STRING);
				componentOutputList.add(failureType);
				changed = true;
			}
			if (getComponentOutputByKey("failureMessage") == null){
				ComponentOutput failureMessage = new ComponentOutput();
				failureMessage.setKey("failureMessage");
				failureMessage.setType(Type.STRING);
				componentOutputList.add(failureMessage);
				changed = true;
			}
		} else {
			ComponentOutput failureType = getComponentOutputByKey("failureType");
			if (failureType != null) {
				componentOutputList.remove(failureType);
				changed = true;
			}
			ComponentOutput failureMessage = getComponentOutputByKey("failureMessage");
			if (failureMessage != null) {
				componentOutputList.remove(failureMessage);
				changed = true;
			}
		}
		// setComponentOutput calls this method again. On that pass both outputs are already
		// present or already absent, so changed stays false and the recursion stops.
		if (changed) {
			setComponentOutput(componentOutputList.toArray(new ComponentOutput[0]));
		}
	}

	public void setMigrationSourceID(String id) {
		this.migrationSourceID = id;
	}

	public String getMigrationSourceID() {
		return this.migrationSourceID;
	}

	/**
	 * set listener to receive ComponentIO change event.
	 */
	public void addComponentIOListener(final ComponentIOListener listener) {
		Assert.notNull(listener, "Listener");
		// Listeners are kept in the inherited listenerList under the ComponentIOListener type,
		// which is the list the fire methods read.
		listenerList.add(ComponentIOListener.class, listener);
	}

	public void removeComponentIOListener(final ComponentIOListener listener) {
		Assert.notNull(listener, "Listener");
		listenerList.remove(ComponentIOListener.class, listener);
	}

	/**
	 * No-op by default; subclasses may react to designer events.
	 */
	public void handleDesignerEvent(DesignerEvent event) throws Exception {

	}

	public abstract boolean canCreateInputFlow(ComponentModel target);

	public abstract boolean canCreateOutputFlow(ComponentModel target);

	/**
	 * Default capabilities and hooks that subclasses override as needed.
	 */
	public boolean isMapperAutoInsertionSupported() {
		return true;
	}

	public boolean isMultipleInputDataFlowSupported() {
		return false;
	}

	public boolean canEditSchema() {
		return canEditSchema.getValue();
	}

	public String getBaseName() {
		return "";
	}

	public void initialize() throws Exception {
	}

	public void setup() throws Exception {
	}

	public String getDisplayNameForKey(String key) {
		return getName();
	}

	/**
	 * Only input links that are not data flows are highlighted when the component starts.
	 */
	public LinkModel[] getExecutionHighlightLinks_componentStart() {
		List<LinkModel> linkList = new ArrayList<LinkModel>();
		for (LinkModel inputLink : getInputLinks()) {
			if (!(inputLink instanceof DataFlowModel)) {
				linkList.add(inputLink);
			}
		}
		return linkList.toArray(new LinkModel[0]);
	}

	/**
	 * At component end, only non-data-flow output links that reach an EndModel are returned, and
	 * only when no failure info is passed; with a failure the array is empty.
	 */
	public LinkModel[] getExecutionHighlightLinks_componentEnd(FailureInfo f) {
		List<LinkModel> linkList = new ArrayList<LinkModel>();
		for (LinkModel outputLink : getOutputLinks()) {
			if (!(outputLink instanceof DataFlowModel)) {
				if (outputLink.getTarget() instanceof EndModel && f == null) {
					linkList.add(outputLink);
				}
			}
		}
		return linkList.toArray(new LinkModel[0]);
	}

	public void setVisible(boolean visible) {
		this.visible.setValue(visible);
	}

	public boolean isVisible() {
		return visible.getValue();
	}

	public abstract boolean isNameRequired();

	public boolean canCopy() {
		return true;
	}

	public boolean canDelete() {
		return true;
	}

	public boolean canCatch() {
		return true;
	}

	/**
	 * Override this method with return true when multiple output is supported
	 */
	public boolean isMultipleOutputSupported() {
		return false;
	}

	/**
	 * Override this method with return true when multiple input is supported
	 */
	public boolean isMultipleInputSupported() {
		return false;
	}

	public int getLayer() {
		return BASE_LAYER;
	}

	public abstract String getLabel();

	/**
	 * The icon is looked up by the concrete subclass.
	 */
	public Icon getIcon() {
		return ResourceManager.getImageIcon(getClass());
	}

	/**
	 * Link creation is delegated to LinkModelFactory with this component as the source; final, so
	 * subclasses cannot change it.
	 */
	public final LinkModel createLink(ComponentModel target) throws Exception {
		return LinkModelFactory.createLink(this, target);
	}

	public final DataFlowModel createDataFlow(ComponentModel target) throws Exception {
		return LinkModelFactory.createDataFlow(this, target);
	}

	public final DataFlowModel createDataFlow(ComponentModel target, String sourceOutputKey, String targetInputKey) throws Exception {
		return LinkModelFactory.createDataFlow(this, target, sourceOutputKey, targetInputKey);
	}

	public final LinkModel createMigrationFlow(ComponentModel target) throws Exception {
		return LinkModelFactory.createMigrationFlow(this, target);
	}

	/**
	 * clear only procedure link
	 * @throws exception
	 */
	public void clearOutputLinks() throws Exception {
		// Only procedure links are disposed; data flows and other links stay.
		for (LinkModel link : getOutputLinks()) {
			if (link.isProcedureLink()) {
				link.dispose();
			}
		}
	}

	/**
	 * clear only procedure link
	 * @throws exception
	 */
	public void clearInputLinks() throws Exception {
		for (LinkModel link : getInputLinks()) {
			if (link.isProcedureLink()) {
				link.dispose();
			}
		}
	}

	// Component Input/Output Method
	public ComponentOutput[] getComponentOutput() {
		return getChildren(ComponentOutput.class);
	}

	/**
	 * getXmlOutput returns only XML type output.
	 *
	 * @return
	 */
	public ComponentOutput[] getXmlOutput() {
		// Filters children by Type.XML, so non-XML outputs are ignored by the default-key and
		// schema helpers built on this.
		List<ComponentOutput> xmlOutputList = new ArrayList<ComponentOutput>();
		for (ComponentOutput io : getComponentOutput()) {
			if (io.getType() == Type.XML) {
				xmlOutputList.add(io);
			}
		}
		return xmlOutputList.toArray(new ComponentOutput[0]);
	}

	/**
	 * Unlike getComponentOutputByKey, which returns null, this throws IllegalArgumentException
	 * when no XML output has the key.
	 */
	public ComponentIO getXmlOutput(String outputKey) {
		for (ComponentIO io : getXmlOutput()) {
			if (io.getKey().equals(outputKey)) {
				return io;
			}
		}
		throw new IllegalArgumentException("no such component io: " + "outputKey = " + outputKey);
	}

	public boolean displayMultipleDataFlowMenu() {
		return hasMultipleXmlInput() || hasMultipleXmlOutput();
	}

	public boolean hasXmlOutput() {
		return getXmlOutput().length > 0;
	}

	public boolean hasMultipleXmlOutput() {
		return getXmlOutput().length > 1;
	}

	public String getDefaultOutputKey() {
		return getDefaultOutputKey(getXmlOutput());
	}

	/**
	 * Returns the first XML output's key, or an empty string when the array is null or empty; the
	 * default output schema helpers use it.
	 */
	static String getDefaultOutputKey(ComponentOutput[] outputs) {
		if (outputs == null || outputs.length == 0) {
			return "";
		} else {
			return outputs[0].getKey();
		}
	}

	/**
	 * return true if the component has an XML type input
	 * @return
	 */
	public boolean canHaveInputData() {
		for (ComponentInput input : getComponentInput()) {
			if (input.getType() == Type.XML) {
				return true;
			}
		}
		return false;
	}

	/**
	 * return the first input dataflow, or null if there is none
	 * @return
	 */
	public DataFlowModel getInputDataFlow() {
		DataFlowModel[] dataFlows = getInputDataFlows();
		if (dataFlows == null || dataFlows.length < 1) {
			return null;
		}
		return dataFlows[0];
	}

	public DataFlowModel[] getInputDataFlows() {
		// The field stores LinkModel elements, which are copied into a DataFlowModel array;
		// System.arraycopy throws ArrayStoreException if one is not a DataFlowModel.
		LinkModel[] dataFlowLinks = inputDataFlows.getValue();
		DataFlowModel[] dataFlows = new DataFlowModel[dataFlowLinks.length];
		System.arraycopy(dataFlowLinks, 0, dataFlows, 0, dataFlowLinks.length);
		return dataFlows;
	}

	public void removeInputDataFlows() throws Exception {
		// Iterates a freshly built array, not the field itself, while each flow is disposed.
		for (DataFlowModel dataFlow : getInputDataFlows()) {
			dataFlow.dispose();
		}
	}

	/**
	 * return the ProcessFlowModel that this component has output link
	 * @return
	 */
	public ProcessFlowModel getOutputProcessFlow() {
		ProcessFlowModel[] processFlows = getOutputProcessFlows();
		if (processFlows == null || processFlows.length < 1) {
			return null;
		}
		return processFlows[0];
	}

	/**
	 * return array of ProcessFlowModel that this component has output link
	 * @return
	 */
	public ProcessFlowModel[] getOutputProcessFlows() {
		// Keeps only output links that are ProcessFlowModel instances, in the order the field
		// returns them.
		List<ProcessFlowModel> processFlowList = new ArrayList<ProcessFlowModel>();
		for (LinkModel link : getOutputLinks()) {
			if (link instanceof ProcessFlowModel) {
				processFlowList.add((ProcessFlowModel) link);
			}
		}
		return processFlowList.toArray(new ProcessFlowModel[0]);
	}

	/**
	 * return the ProcessFlowModel that this component has input link
	 * @return
	 */
	public ProcessFlowModel getInputProcessFlow() {
		ProcessFlowModel[] processFlows = getInputProcessFlows();
		if (processFlows == null || processFlows.length < 1) {
			return null;
		}
		return processFlows[0];
	}

	/**
	 * return array of ProcessFlowModel that this component has input link
	 * @return
	 */
	public ProcessFlowModel[] getInputProcessFlows() {
		List<ProcessFlowModel> processFlowList = new ArrayList<ProcessFlowModel>();
		for (LinkModel link : getInputLinks()) {
			if (link instanceof ProcessFlowModel) {
				processFlowList.add((ProcessFlowModel) link);
			}
		}
		return processFlowList.toArray(new ProcessFlowModel[0]);
	}

	public String getInputFrom() {
		// Uses the first input data flow only. Example: a source named "Reader" gives "Reader", an
		// unnamed source with output key "out" gives "out", and no input data flow gives null.
		DataFlowModel inputDataFlow = getInputDataFlow();
		if (inputDataFlow == null) {
			return null;
		}
		String inputDataName = inputDataFlow.getSource().getName();
		String inputDataKey = inputDataFlow.getSourceOutputKey();
		if (inputDataName == null || inputDataName.equals("")) {
			return inputDataKey;
		} else {
			return inputDataName;
		}
	}

	public String getDefaultInputKey() {
		return getDefaultInputKey(getXmlInput());
	}

	static String getDefaultInputKey(ComponentInput[] inputs) {
		if (inputs == null || inputs.length == 0) {
			return "";
		} else {
			return inputs[0].getKey();
		}
	}

	private boolean isChanged(ComponentIO[] oldValue, ComponentIO[] newValue) {
		// Compares position by position, so the same entries in another order count as a change,
		// as does any difference in length.
		if (oldValue.length != newValue.length) {
			return true;
		}
		for (int i = 0, n = oldValue.length; i < n; i++) {
			if (!oldValue[i].equals(newValue[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getXmlInput returns only XML type input.
	 *
	 * @return
	 */
	public ComponentInput[] getXmlInput() {
		// Collects from getComponentInput, so every element fits the ComponentInput array.
		List<ComponentIO> xmlInputList = new ArrayList<ComponentIO>();
		for (ComponentIO io : getComponentInput()) {
			if (io.getType() == Type.XML) {
				xmlInputList.add(io);
			}
		}
		return xmlInputList.toArray(new ComponentInput[0]);
	}

	/**
	 * Throws IllegalArgumentException instead of returning null when no XML input has the key.
	 */
	public ComponentIO getXmlInput(String inputKey) {
		for (ComponentIO io : getXmlInput()) {
			if (io.getKey().equals(inputKey)) {
				return io;
			}
		}
		throw new IllegalArgumentException("No such component io: " + "inputKey = " + inputKey);
	}

	public void setComponentOutput(final ComponentIO[] output) throws Exception {
		// After the diff, the skip-error outputs are re-applied. A caller that omits failureType
		// and failureMessage while the script is in skip-error mode sees them removed and then
		// added back.
		updateComponentIO(getComponentOutput(), output, false);
		refreshSkipErrorComponentProperties();
	}

	public ComponentInput[] getComponentInput() {
		return getChildren(ComponentInput.class);
	}

	/**
	 *
	 * @param input
	 * @throws Exception
	 */
	public void setComponentInput(final ComponentIO[] input) throws Exception {
		// Inputs get no skip-error refresh.
		updateComponentIO(getComponentInput(), input, true);
	}

	public ComponentInput getComponentInputByKey(String key) {
		return getComponentInputByKey(getComponentInput(), key);
	}

	/*package*/static ComponentInput getComponentInputByKey(
	        ComponentInput[] inputs, String key) {
		// Returns the first input whose key equals the given key, or null; a miss does not throw.
		for (ComponentInput input : inputs) {
			if (input.getKey().equals(key)) {
				return input;
			}
		}
		return null;
	}

	public ComponentOutput getComponentOutputByKey(String key) {
		return getComponentOutputByKey(getComponentOutput(), key);
	}

	/*package*/static ComponentOutput getComponentOutputByKey(ComponentOutput[] outputs, String key) {
		for (ComponentOutput output : outputs) {
			if (output.getKey().equals(key)) {
				return output;
			}
		}
		return null;
	}

	/**
	 * Diffs the two arrays by key. Old entries matched by a new entry's key, or by their previous
	 * key while their key is changing, are updated in place and kept; unmatched old entries are
	 * disposed; unmatched new entries become children. Example: old keys a,b and new keys b,c. b
	 * fires a changed event if unequal and is updated, a is disposed with a removed event, and c
	 * is added with an added event. Events fire in that order: changes, removals, additions.
	 */
	private void updateComponentIO(final ComponentIO[] oldValues,
		final ComponentIO[] newValues, final boolean input) throws Exception {
		if (!isChanged(oldValues, newValues)) {
			return;
		}
		Set<ComponentIO> remainingSet = new HashSet<ComponentIO>();
		// update
		for (ComponentIO oldValue : oldValues) {
			for (ComponentIO newValue : newValues) {
				if (oldValue.getKey().equals(newValue.getKey()) ||
					(oldValue.isKeyChanging() && oldValue.getPreviousKey().equals(newValue.getKey()))) {
					boolean changed = !oldValue.equals(newValue);
					if (changed) {
						// The changed event fires before copyValuesFrom, so listeners still see
						// the old values on oldValue.
						fireComponentIOChanged(oldValue, newValue, input);
					}
					oldValue.copyValuesFrom(newValue);
					remainingSet.add(oldValue);
				}
			}
		}
		// remove
		for (ComponentIO oldValue : oldValues) {
			boolean updated = false;
			for (ComponentIO updatedValue : remainingSet) {
				// Kept entries are identified by key here, not by object.
				if (oldValue.getKey().equals(updatedValue.getKey())) {
					updated = true;
					break;
				}
			}
			if (updated == false) {
				oldValue.dispose();
				fireComponentIORemoved(oldValue, input);
			}
		}
		// add
		for (ComponentIO newValue : newValues) {
			boolean updated = false;
			for (ComponentIO updatedValue : remainingSet) {
				if (newValue.getKey().equals(updatedValue.getKey())) {
					updated = true;
					break;
				}
			}
			if (updated == false) {
				// The new entry object itself becomes the child.
				this.add(newValue);
				fireComponentIOAdded(newValue, input);
			}
		}
	}

	private void fireComponentIOChanged(final ComponentIO oldValue,
		final ComponentIO newValue, final boolean input) {
		// A fresh event is built for each listener, and the input flag picks the input or output
		// callback. Changed events carry both values, added events a null old value, and removed
		// events a null new value.
		for (ComponentIOListener listener : listenerList.getListeners(ComponentIOListener.class)) {
			ComponentIOEvent event = new ComponentIOEvent(this, oldValue, newValue);
			if (input) {
				listener.componentInputChanged(event);
			} else {
				listener.componentOutputChanged(event);
			}
		}
	}

	private void fireComponentIOAdded(final ComponentIO newValue, final boolean input) {
		for (ComponentIOListener listener : listenerList.getListeners(ComponentIOListener.class)) {
			ComponentIOEvent event = new ComponentIOEvent(this, null, newValue);
			if (input) {
				listener.componentInputAdded(event);
			} else {
				listener.componentOutputAdded(event);
			}
		}
	}

	private void fireComponentIORemoved(final ComponentIO oldValue, final boolean input) {
		for (ComponentIOListener listener : listenerList.getListeners(ComponentIOListener.class)) {
			ComponentIOEvent event = new ComponentIOEvent(this, oldValue, null);
			if (input) {
				listener.componentInputRemoved(event);
			} else {
				listener.componentOutputRemoved(event);
			}
		}
	}

	public boolean hasXmlInput() {
		return getXmlInput().length > 0;
	}

	public boolean hasMultipleXmlInput() {
		return getXmlInput().length > 1;
	}

	public void setLocation(Point location) {
		this.location.setValue(location);
	}

	public Point getLocation() {
		return this.location.getValue();
	}

	public String getComment() {
		return comment.getValue();
	}

	public void setComment(String comment) {
		this.comment.setValue(comment);
	}

	public LinkModel[] getInputLinks() {
		return this.inputFlow.getValue();
	}

	/**
	 * return true if one of input link is procedure link
	 * @return
	 */
	public boolean hasProcedureInputLink() {
		// Stops at the first procedure link; with no input links the result is false.
		for (LinkModel inputLink : getInputLinks()) {
			if (inputLink.isProcedureLink()) {
				return true;
			}
		}
		return false;
	}

	public void addInputLink(LinkModel model) {
		this.inputFlow.add(model);
	}

	public void removeInputLink(LinkModel model) {
		this.inputFlow.remove(model);
	}

	public LinkModel[] getOutputLinks() {
		return this.outputFlow.getValue();
	}

	public void addOutputLink(LinkModel model) {
		this.outputFlow.add(model);
	}

	public void removeOutputLink(LinkModel model) {
		this.outputFlow.remove(model);
	}

	// XML DataFlow Input/Output Methods

	public void setDefaultInputSchema(String schema) {
		// When no input has the default key, this does nothing and getDefaultInputSchema returns
		// an empty string.
		setInputSchema(getDefaultInputKey(), schema);
	}

	public String getDefaultInputSchema() {
		return getInputSchema(getDefaultInputKey());
	}

	public void setInputSchema(String key, String schema) {
		// A missing key is ignored rather than reported.
		ComponentInput input = getComponentInputByKey(key);
		if (input != null) {
			input.setSchema(schema);
		}
	}

	public String getInputSchema(String key) {
		ComponentInput input = getComponentInputByKey(key);
		if (input != null) {
			return input.getSchema();
		}
		return "";
	}

	public void setDefaultOutputSchema(String schema) {
		setOutputSchema(getDefaultOutputKey(), schema);
	}

	public String getDefaultOutputSchema() {
		return getOutputSchema(getDefaultOutputKey());
	}

	public void setOutputSchema(String key, String schema) {
		ComponentOutput output = getComponentOutputByKey(key);
		if (output != null) {
			output.setSchema(schema);
		}
	}

	public String getOutputSchema(String key) {
		ComponentOutput output = getComponentOutputByKey(key);
		if (output != null) {
			return output.getSchema();
		}
		return "";
	}

	public void addInputDataFlow(DataFlowModel model) {
		this.inputDataFlows.add(model);
	}

	public void removeInputDataFlow(DataFlowModel model) {
		this.inputDataFlows.remove(model);
	}

	public DataFlowModel getOutputDataFlow() {
		DataFlowModel[] dataFlows = getOutputDataFlows();
		if (dataFlows == null || dataFlows.length < 1) {
			return null;
		}
		return dataFlows[0];
	}

	public DataFlowModel[] getOutputDataFlows() {
		LinkModel[] dataFlowLinks = outputDataFlows.getValue();
		DataFlowModel[] dataFlows = new DataFlowModel[dataFlowLinks.length];
		System.arraycopy(dataFlowLinks, 0, dataFlows, 0, dataFlowLinks.length);
		return dataFlows;
	}

	public void addOutputDataFlow(DataFlowModel model) {
		this.outputDataFlows.add(model);
	}

	public void removeOutputDataFlow(DataFlowModel model) {
		this.outputDataFlows.remove(model);
	}

	public boolean hasInPSPOutputDataFlow() {
		// True if any output data flow is flagged in-PSP; false when there are none.
		for (DataFlowModel outputDataFlow : getOutputDataFlows()) {
			if (outputDataFlow.isInPSPBlock()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasInPSPInputDataFlow() {
		for (DataFlowModel inputDataFlow : getInputDataFlows()) {
			if (inputDataFlow.isInPSPBlock()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A data flow carries XML data, so it can leave a component only from an XML output.
	 * @param target the component the data flow would go to
	 * @return true if this component has an XML output
	 */
	public boolean canCreateOutputDataFlow(ComponentModel target) {
		return hasXmlOutput();
	}

	/**
	 * A data flow carries XML data, so it can enter a component only at an XML input.
	 * @param source the component the data flow would come from
	 * @return true if this component has an XML input
	 */
	public boolean canCreateInputDataFlow(ComponentModel source) {
		return hasXmlInput();
	}

	/**
	 * return true when all out data flow target supports PSP
	 * @return
	 */
	public boolean canCreateInPSPOutputDataFlow() {
		// Requires output PSP support here and input PSP support at the target of each existing
		// output data flow; with no output data flows, output support alone decides.
		if (!isOutputPSPSupported()) {
			return false;
		}
		for (DataFlowModel outputDataFlow : getOutputDataFlows()) {
			if (!outputDataFlow.getTarget().isInputPSPSupported()) {
				return false;
			}
		}
		return true;
	}

	/* package */void setExceptionHandler(ExceptionHandler exceptionHandler) {
		// A null handler is rejected, so the change listener keeps a handler to send errors to.
		Assert.notNull(exceptionHandler, "ExceptionHandler");
		this.exceptionHandler = exceptionHandler;
	}

	public ExceptionHandler getExceptionHandler() {
		return this.exceptionHandler;
	}

	public ScriptModel getParentScript() {
		// The container is cast to ScriptModel: a null container gives null, and a container of
		// another type throws ClassCastException.
		return (ScriptModel) getContainer();
	}

	public ProjectModel getParentProject() {
		if (getParentScript() == null) {
			return null;
		}
		return getParentScript().getParentProject();
	}

	/**
	 * return first procedure flow component when component has multiple input
	 * procedure flow
	 * @return ComponentModel or null
	 */
	public ComponentModel getPrevComponent() {
		// Rebuilds the array up to three times; each call walks the input links again.
		if (getPrevComponents() == null || getPrevComponents().length == 0) {
			return null;
		}
		return getPrevComponents()[0];
	}

	/**
	 * return array of procedure flow component that component has input
	 * procedure flow
	 * @return
	 */
	public ComponentModel[] getPrevComponents() {
		// Only procedure links count, and their sources are returned in link order.
		LinkModel[] links = inputFlow.getValue();
		if (links == null) {
			return new ComponentModel[0];
		}
		List<ComponentModel> prevCompList = new ArrayList<ComponentModel>();
		for (LinkModel link : links) {
			if (link.isProcedureLink()) {
				prevCompList.add(link.getSource());
			}
		}
		return prevCompList.toArray(new ComponentModel[0]);
	}

	/**
	 * return first procedure flow component when component has multiple output
	 * procedure flow
	 * @return ComponentModel or null
	 */
	public ComponentModel getNextComponent() {
		if (getNextComponents() == null || getNextComponents().length == 0) {
			return null;
		}
		return getNextComponents()[0];
	}

	/**
	 * return array of procedure flow component that component has output
	 * procedure flow
	 * @return ComponentModel or empty
	 */
	public ComponentModel[] getNextComponents() {
		// Only procedure links count, and their targets are returned in link order.
		LinkModel[] links = outputFlow.getValue();
		if (links == null) {
			return new ComponentModel[0];
		}
		List<ComponentModel> nextCompList = new ArrayList<ComponentModel>();
		for (LinkModel link : links) {
			if (link.isProcedureLink()) {
				nextCompList.add(link.getTarget());
			}
		}
		return nextCompList.toArray(new ComponentModel[0]);
	}

	/**
	 * return list of all InPSP source components and target components
	 * @return
	 */
	public ComponentModel[] getSamePSPBlockComponents() {
		// Collects the components joined to this one through in-PSP data flows, using the set as
		// the visited list so cycles end. The input walk goes up to each source and then both up
		// and down from it; the output walk only goes down. Example with A→B in-PSP: from B the
		// result is A and B itself, reached again going down from A; from A it is only B.
		Set<ComponentModel> componentList = new HashSet<ComponentModel>();
		componentList.addAll(Arrays.asList(getInputSamePSPBlockComponents(this, componentList)));
		componentList.addAll(Arrays.asList(getOutputSamePSPBlockComponents(this, componentList)));
		return componentList.toArray(new ComponentModel[componentList.size()]);
	}

	/**
	 * Each helper returns the whole shared set, not just what it added; callers re-add it, which
	 * changes nothing because it is the same set.
	 */
	private static ComponentModel[] getInputSamePSPBlockComponents(ComponentModel component,
		Set<ComponentModel> componentList) {
		for (DataFlowModel inputDataFlow : component.getInputDataFlows()) {
			if (inputDataFlow.isInPSPBlock() && !componentList.contains(inputDataFlow.getSource())) {
				componentList.add(inputDataFlow.getSource());
				componentList.addAll(Arrays.asList(getInputSamePSPBlockComponents(inputDataFlow.getSource(),
					componentList)));
				componentList.addAll(Arrays.asList(getOutputSamePSPBlockComponents(inputDataFlow.getSource(),
					componentList)));
			}
		}
		return componentList.toArray(new ComponentModel[componentList.size()]);
	}

	private static ComponentModel[] getOutputSamePSPBlockComponents(ComponentModel component,
		Set<ComponentModel> componentList) {
		for (DataFlowModel outputDataFlow : component.getOutputDataFlows()) {
			if (outputDataFlow.isInPSPBlock() && !componentList.contains(outputDataFlow.getTarget())) {
				componentList.add(outputDataFlow.getTarget());
				componentList.addAll(Arrays.asList(getOutputSamePSPBlockComponents(outputDataFlow.getTarget(),
					componentList)));
			}
		}
		return componentList.toArray(new ComponentModel[componentList.size()]);
	}

	/**
	 *
	 * return list of all InPSP DataFlow
	 * @return
	 */
	public DataFlowModel[] getSamePSPBlockDataFlows() {
		// Same walk as getSamePSPBlockComponents, but it collects the in-PSP data flows; the set
		// of flows is the visited list.
		Set<DataFlowModel> dataFlowList = new HashSet<DataFlowModel>();
		dataFlowList.addAll(Arrays.asList(getInputSamePSPBlockDataFlows(this, dataFlowList)));
		dataFlowList.addAll(Arrays.asList(getOutputSamePSPBlockDataFlows(this, dataFlowList)));
		return dataFlowList.toArray(new DataFlowModel[dataFlowList.size()]);
	}

	private static DataFlowModel[] getInputSamePSPBlockDataFlows(ComponentModel component,
		Set<DataFlowModel> dataFlowList) {
		for (DataFlowModel inputDataFlow : component.getInputDataFlows()) {
			if (inputDataFlow.isInPSPBlock() && !dataFlowList.contains(inputDataFlow)) {
				dataFlowList.add(inputDataFlow);
				// Like the component walk, the data-flow walk goes both up and down from an
				// upstream source.
				dataFlowList.addAll(Arrays.asList(getInputSamePSPBlockDataFlows(inputDataFlow.getSource(), dataFlowList)));
				dataFlowList.addAll(Arrays.asList(getOutputSamePSPBlockDataFlows(inputDataFlow.getSource(), dataFlowList)));
			}
		}
		return dataFlowList.toArray(new DataFlowModel[dataFlowList.size()]);
	}

	private static DataFlowModel[] getOutputSamePSPBlockDataFlows(ComponentModel component,
		Set<DataFlowModel> dataFlowList) {
		for (DataFlowModel outputDataFlow : component.getOutputDataFlows()) {
			if (outputDataFlow.isInPSPBlock() && !dataFlowList.contains(outputDataFlow)) {
				dataFlowList.add(outputDataFlow);
				dataFlowList.addAll(Arrays.asList(getOutputSamePSPBlockDataFlows(outputDataFlow.getTarget(), dataFlowList)));
			}
		}
		return dataFlowList.toArray(new DataFlowModel[dataFlowList.size()]);
	}

	private void updateInputDataFlowInPSPStatus() {
		// turn off in psp flag when input psp is disabled
		if (!isInputPSPSupported()) {
			for (DataFlowModel inputDataFlow : getInputDataFlows()) {
				if (inputDataFlow.isInPSPBlock()) {
					inputDataFlow.setInPSPBlock(false);
				}
			}
		}
	}

	private void updateOutputDataFlowInPSPStatus() {
		// turn off in psp flag when output psp is disabled
		if (!isOutputPSPSupported()) {
			for (DataFlowModel outputDataFlow : getOutputDataFlows()) {
				if (outputDataFlow.isInPSPBlock()) {
					outputDataFlow.setInPSPBlock(false);
				}
			}
		}
	}

	
	/**
	 * Returns the help content id; empty by default.
	 * 
	 * @return help content id
	 */
	public String getHelpContentID() {
		return "";
	}
	
}
