package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.designer.factory.MappingFactoryUtils;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the LogicMapping (Custom logic) model.
 */
public final class LogicMapping extends Mapping {

	static {
		// Register icon types
		MappingFactoryUtils.registLogicIconTypes(LogicMapping.class, LogicIconTypes.LOGIC_MAPPER_ICON_TYPES);
	}

	/**
	 * Field that stores the logic mapper information
	 */
	public static final String FIELD_LOGIC_MAPPER_INFORMATION = "logicMapperInformation";

	/**
	 * Root item for all the input data. Should contain existing category input
	 * icons.
	 */
	private HandlerCategoryIcon _inputHandlerCategory;

	/**
	 * Root item for all the output data. Should contain one handlerOutputIcon.
	 */
	private HandlerOutputIcon _outputHandler;

	/**
	 * Information of logic mapper.
	 */
	private StringField logicMapperInformation;

	/**
	 * Whether this mapping is the body of a global custom logic (kept on the server) rather than
	 * of a custom logic of one project.
	 */
	private boolean global;

	/**
	 * LogicMapping constructor that initializes logicMapperInformation and sets the 
	 * root item for all the input data and the output data
	 */
	public LogicMapping() {
		this(null);
	}

	/**
	 * LogicMapping constructor that initializes logicMapperInformation,
	 * UndoRedoListeners for icons and sets the root item for all the input data
	 * and the output data
	 * 
	 * @param undoRedoListenerContainer to create this logic mapping
	 */
	public LogicMapping(UndoRedoListenerContainer undoRedoListenerContainer) {
		super(undoRedoListenerContainer);

		// The field is registered before the icon roots are added, in the same order as in other
		// mappings' construction.
		logicMapperInformation = addField(new StringField(FIELD_LOGIC_MAPPER_INFORMATION));

		// Input values root
		_inputHandlerCategory = new HandlerCategoryIcon(Messages
				.getString("LogicMapping.InputHandlerCategoryName"));
		// The category icon is owned by the input root; getAllLinks reads its handler links
		// separately.
		getInputDataRoot().add(_inputHandlerCategory);

		// Output Values root.
		_outputHandler = new HandlerOutputIcon();
		getOutputDataRoot().add(_outputHandler);
	}

	/**
	 * Creates an empty logic mapping without undo/redo listeners.
	 * 
	 * @param global true for the body of a global custom logic
	 */
	public LogicMapping(boolean global) {
		this((UndoRedoListenerContainer) null);
		this.global = global;
	}

	/**
	 * @return true if this mapping is the body of a global custom logic
	 */
	public boolean isGlobal() {
		return global;
	}

	public String getLogicHelpKeyword() {
		return "mapper.document";
	}

	public String getMappingHelpKeyword() {
		return "mapper.custom_logic";
	}

	public HandlerCategoryIcon getInputHandlerCategory() {
		return _inputHandlerCategory;
	}

	public HandlerOutputIcon getOutputHandler() {
		return _outputHandler;
	}

	protected void doCompileBeforeBuilding() {

		// Undo recording is paused so compile-time generation does not appear as user edits. Note
		// that "on" runs after the try block, so it is reached even when generation fails, since
		// exceptions are caught and only logged.
		UndoRedoManager.getInstance().off();
		
		try {
			// Logic mapper data
			generateLogicMapperData();
		} catch (Exception e) {
			// Failure is logged as a warning and building continues.
			Res.studio().warn("can't compile before building", e);
		}
		
		UndoRedoManager.getInstance().on();
	}

	protected void doCompileBeforeSaving() {

		// Order is logic mapper data, then mapping data, then test data; a failure stops the
		// remaining steps of the sequence.
		UndoRedoManager.getInstance().off();
		
		try {
			// Logic mapper data
			generateLogicMapperData();

			// Mapping data
			generateMappingData();

			// Test data
			generateTestData();
		} catch (Exception e) {
			Res.studio().warn("can't compile before saving", e);
		}

		UndoRedoManager.getInstance().on();
	}
	
	protected void doCompileBeforeCloneCreating() {
		
		UndoRedoManager.getInstance().off();
		
		try {
			// Logic mapper data
			generateLogicMapperData();

			// Mapping data
			generateMappingData();

			// Test data
			generateTestData();
		} catch (Exception e) {
			Res.studio().warn("can't compile before copying", e);
		}
		
		UndoRedoManager.getInstance().on();
	}

	private void generateLogicMapperData() {
	}

	private void generateMappingData() throws XMLException {
	}
	
	private void generateTestData() throws XMLException {
	}

	/**
	 * Sets the logic mapper information.
	 * 
	 * @param newValue
	 */
	public void setLogicMapperInformation(String newValue) {

		logicMapperInformation.setValue(newValue);
	}

	/**
	 * Gets the logic mapper information.
	 * 
	 * @return logic mapper information
	 */
	public String getLogicMapperInformation() {

		return logicMapperInformation.getValue();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.Mapping#getAllLinks()
	 */
	public Link[] getAllLinks() {

		List<Link> links = new ArrayList<Link>();

		// Add the handler links of the input handler category.
		MappingBridge.addHandlerLinks(links, _inputHandlerCategory);

		// Add the mapping links.
		links.addAll(Arrays.asList(super.getAllLinks()));

		return links.toArray(new Link[0]);
	}
}
