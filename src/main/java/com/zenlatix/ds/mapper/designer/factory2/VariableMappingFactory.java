/*
 * Builds a VariableMapping for a MapperModel and its parent script, then keeps the two in step.
 * setup registers the shared handler, converts an old MAPPING_DOCUMENT property into
 * MAPPING_DOCUMENT_2 once, and checks pasted logics. create runs init, which reaches the hooks
 * overridden here to build or load the mapping and wire listeners. Input data icons come from the
 * script's input process components: the start component gives a StartIcon with one DataIcon per
 * XML input variable, and each other input component gives one DataIcon from its default output
 * schema. Listeners in both directions carry names, schemas and removals across, recompile after
 * additions and removals, and skip work while the script replays undo or redo.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileReader;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.mapper.model.StartIcon;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.VariableMapperCompiler;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import lombok.SneakyThrows;

public final class VariableMappingFactory extends MappingFactory {

	static {
		// Runs once when the class loads, so the VariableMapping icon types are registered before
		// any factory instance builds a mapping.
		MappingFactoryUtils.registLogicIconTypes(VariableMapping.class, LogicIconTypes.VARIABLE_MAPPER_ICON_TYPES);
	}
    
	/**
	 * Designer property key for the compiled variable-mapper information; compile and
	 * initMapperToDesignerListeners both write it, each overwriting the last value.
	 */
	public static final String PROPERTY_VARIABLE_MAPPER_INFORMATION = "VARIABLES_MAPPER_INFORMATION";
	
	/**
	 * One handler instance, shared by every designer model that setup is called for.
	 */
	private static final VariableMappingHandler handler = new VariableMappingHandler();
    
    public static void setup(MapperModel designerModel) {
    	MapperHandler.setupSingleMapperHandler(designerModel.getParentScript(), handler);
    	
    	// Does nothing once MAPPING_DOCUMENT_2 exists, so repeated setup calls convert a model at
    	// most once.
    	migrateFrom21(designerModel);
    	
    	checkLogicsInPasting(designerModel);
    }

    private static void migrateFrom21(MapperModel designerModel) {
		if(!hasProperty(designerModel, "MAPPING_DOCUMENT_2")) {
			VariableMapping variableMapper;
			// An old document is read into a mapping; without one, an empty mapping tied to the
			// script's undo-redo container is converted instead.
			if(hasProperty(designerModel, "MAPPING_DOCUMENT")) {
				variableMapper = MappingFileReader.toVariableMapping(designerModel.getProperty("MAPPING_DOCUMENT"));
			} else {
				variableMapper = new VariableMapping(designerModel.getParentScript().getUndoRedoListenerContainer());
			}
			// The editable-schema flag is refreshed from the component that now carries the
			// adapter name; icons whose component is not found keep their stored flag.
			for(DataIcon inputData : variableMapper.getInputDataCategory().getDatas()) {
				ProcessComponentModel processComponent = designerModel.getParentScript().getComponentByName(inputData.getAdapterName());
				if(processComponent != null) {
					inputData.setEditableSchema(MappingFactoryUtils.hasEditableSchema(processComponent));
				}
			}
	    	try {
				// The old document is emptied only after the new one is stored; if conversion
				// throws, neither property changes and the next setup tries again.
				designerModel.setProperty("MAPPING_DOCUMENT_2", MappingFileWriter2.toString(variableMapper));
				designerModel.setProperty("MAPPING_DOCUMENT", "");
			} catch (Exception e) {
				Res.studio().warn("Converting from mapping to file failed.", e);
			}
		}
	}
	
	/**
	 * Builds the mapping of the designer model, as the designer's mapper models call it (by name,
	 * with their useSnapshot flag). A snapshot (a project version opened for comparison) is built
	 * the same way; it is only read.
	 */
	public static VariableMapping create(MapperModel mapperModel, boolean useSnapshot) {
		return create(mapperModel);
	}

	public static VariableMapping create(MapperModel designerModel) {
		// The custom logic palette is created first; the factory object is then thrown away and
		// only its mapping is returned, since the constructor does all the building.
		CustomLogicPaletteFactory.create(designerModel);
		return new VariableMappingFactory(designerModel).getVariableMapperModel();
	}
	
    public static void compile( MapperModel designerModel) {
    	// The result replaces any earlier information string on the designer model.
    	designerModel.setProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, new VariableMapperCompiler().compile(new MapperCopileModelWrapper(designerModel), MapperCompiler.Type.VARIABLE_MAPPER));
	}

    /**
     * Private, so instances exist only inside create.
     */
    private VariableMappingFactory(MapperModel designerModel) {
		init(designerModel);
	}
    
	private VariableMapping getVariableMapperModel() {
		// The cast relies on createNewMapperModel, which always returns a VariableMapping.
		return (VariableMapping) getMapperModel();
	}

	@Override
	protected void createMapperModelFromDesignerModel() {
		super.createMapperModelFromDesignerModel();
		// Input data icons are added after the base class has built the mapping, since they go
		// into its input data category.
		initInputDatas();
	}
	
	private void initInputDatas() {
		// Components that are not input data are skipped; the start component fills the StartIcon
		// and every other input component adds one DataIcon.
		for(ProcessComponentModel inputProcessComponent : getDesignerModel().getParentScript().getProcessComponents()) {
			if(!MappingFactoryUtils.isInputData(inputProcessComponent)) {
				continue;
			}
			if(inputProcessComponent instanceof StartModel) {
				setStart(inputProcessComponent);
			} else {
				addInputData(inputProcessComponent);
			}
		}
	}
	
	/**
	 * Builds a new StartIcon and replaces any earlier one in the category. Only XML input
	 * variables get an icon; each is named after its variable, has an empty document property
	 * name, and is made with editable schema set to true.
	 */
	private StartIcon setStart(ComponentModel inputProcessComponent) {
		StartIcon start = new StartIcon();
		for(VariableModel variableModel : inputProcessComponent.getParentScript().getInputVariables()) {
			if(variableModel.getType() != com.zenlatix.ds.script.model.Type.XML) {
				continue;
			}
			start.add(new DataIcon(variableModel.getName(), "", ParserManager.getInstance().parseInput(variableModel.getSchema()), true));
		}
		getVariableMapperModel().getInputDataCategory().setStart(start);
		return start;
	}

	private DataIcon addInputData(ComponentModel inputProcessComponent) {
		String adapterName = inputProcessComponent.getName();
		String documentPropertyName = inputProcessComponent.getDefaultOutputKey();
		ElementInputIcon schema = ParserManager.getInstance().parseInput(inputProcessComponent.getDefaultOutputSchema());
		boolean editableSchema = MappingFactoryUtils.hasEditableSchema(inputProcessComponent);
		DataIcon inputData = new DataIcon(
				adapterName,
				documentPropertyName,
				null,
				editableSchema);
		// The root is set before the undo-redo walk, because setUndoRedoListener returns at once
		// when the root is null.
		inputData.setRoot(schema);
		setUndoRedoListener(inputData);
		getVariableMapperModel().getInputDataCategory().add(inputData);
		return inputData;
	}
	//Set the undo-redo listener from the root to whole mapper.
	private void setUndoRedoListener(DataIcon icon) {
		if(icon.getRoot() == null) {
			return;
		}
		undoRedoProecessToChildren(icon, new ClientModel[]{icon.getRoot()});
	}
	
	/**
	 * Walks a tree depth first. A model without listeners yet gets a ClientContainerEvent, with
	 * its index in its container, added to the operation history; every model then gets listeners,
	 * and container models recurse into their children.
	 */
	private void undoRedoProecessToChildren(ClientContainerModel containerModel, ClientModel[] clientModels) {
		ScriptModel script = getDesignerModel().getParentScript();
		UndoRedoListenerContainer undoRedoListenerContainer = script.getUndoRedoListenerContainer();
		for (int i = 0; i < clientModels.length; i++) {
			// isSetListeners is asked before addListenerToModel runs, so the history entry depends
			// on the model's state before this walk.
			if(!undoRedoListenerContainer.isSetListeners(clientModels[i])){
				ClientContainerEvent event = new ClientContainerEvent(clientModels[i], containerModel, containerModel.indexOf(clientModels[i]));
				script.getOperationHistoryList().addOperation(event);
			}
			undoRedoListenerContainer.addListenerToModel(clientModels[i]);
			if(clientModels[i] instanceof ClientContainerModel){
				undoRedoProecessToChildren((ClientContainerModel)clientModels[i],  ((ClientContainerModel)clientModels[i]).getChildren());
			}
		}
	}	
	
	@Override
	protected Mapping createNewMapperModel() {
		ScriptModel script = getDesignerModel().getParentScript();
		// The new mapping shares the script's undo-redo container, so its edits land in the same
		// history as the designer's.
		return new VariableMapping(script.getUndoRedoListenerContainer());
	}
	
	@Override
	protected void loadMapperModelFromMappingDocument(String mappingDocument) {
		// Fills the mapping object already in place rather than replacing it, so
		// getVariableMapperModel keeps returning the same instance.
		MappingFileReader2.initVariableMapping(getVariableMapperModel(), mappingDocument);
	}

	@Override
	protected void initDesignerToMapperListeners() {
		super.initDesignerToMapperListeners();
		initDesignerToMapperListenerAndAdapterForInputDatas();
	}

	private void initDesignerToMapperListenerAndAdapterForInputDatas() {
		ScriptModel script = getDesignerModel().getParentScript();
		// Handles components added to the script later: during undo or redo, or when the model has
		// no parent script, nothing happens; non-input components are ignored.
		ClientContainerListener processComponentAddedListener = new ClientContainerListener() {
			public void added(ClientContainerEvent event) throws Exception {
				if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
					return;
				}
				if(event.getAdded() instanceof ComponentModel){
					ComponentModel inputProcessComponent = (ComponentModel) event.getAdded();
					if(!MappingFactoryUtils.isInputData(inputProcessComponent)) {
						return;
					}
					StartIcon start;
					DataIcon inputData;
					if(inputProcessComponent instanceof StartModel) {
						start = setStart(inputProcessComponent);
						initDesignerToMapperListenerAndAdapterForStart(start, inputProcessComponent);
					} else {
						inputData = addInputData(inputProcessComponent);
						initDesignerToMapperListenerAndAdapterForInputData(inputData, inputProcessComponent);
					}
					// Compiles once the new icon and its listeners are in place.
					getMapperModel().compile();
				}
			}
		};
		script.addContainerListener(processComponentAddedListener);
		
		// A start icon that already exists, whether built or loaded, is wired to the script's
		// StartModel.
		if(getVariableMapperModel().getInputDataCategory().getStart() != null){
			StartIcon mapperModel = getVariableMapperModel().getInputDataCategory().getStart();
			StartModel designgerModel = getDesignerModel().getParentScript().getStart();
			initDesignerToMapperListenerAndAdapterForStart(mapperModel, designgerModel);
		}
		
		// Each stored input data is matched to a component by adapter name; one with no match is
		// disposed, and a failed dispose is only logged.
		for(DataIcon inputData : getVariableMapperModel().getInputDataCategory().getDatas()) {
			ComponentModel inputProcessComponent = findDesignerComponent(inputData.getAdapterName());
			if(inputProcessComponent != null) {
				initDesignerToMapperListenerAndAdapterForInputData(
						inputData,
						inputProcessComponent);
			} else {
				try {
					inputData.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't find component: name = " + inputData.getName(), e);
				}
			}
		}
	}

	/**
	 * Linear search returning the first process component with that name, or null; the name must
	 * not be null.
	 */
	private ComponentModel findDesignerComponent(String name) {
		for(ProcessComponentModel designerComponent : getDesignerModel().getParentScript().getProcessComponents()) {
			if(name.equals(designerComponent.getName())) {
				return designerComponent;
			}
		}
		return null;
	}
	
	private void initDesignerToMapperListenerAndAdapterForStart(final StartIcon start, ComponentModel inputProcessComponent) {
		final ScriptModel scriptModel = inputProcessComponent.getParentScript();
		// Each variable icon in the start is matched by name; icons with no variable are logged
		// and disposed.
		for(DataIcon mapperModel : start.getDatas()) {
			VariableModel designerModel = scriptModel.getVariableByName(mapperModel.getName());
			if(designerModel != null) {
				initDesignerToMapperListenersAndAdapterForVariable(mapperModel, designerModel);
			} else {
				Res.studio().fwarn("couldn't find variable: name = " + mapperModel.getName());
				try {
					mapperModel.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose variable: name = " + mapperModel.getName(), e);
				}
			}
		}
		// Every script variable gets the type and ioType listener, not only those with icons, so a
		// later change can make one an XML input and add its icon.
		for(VariableModel designerModel : scriptModel.getVariables()) {
			initDesignerToMapperListenerForVariable(designerModel);
		}
		ClientContainerListener listener = new ClientContainerListener() {
			public void added(ClientContainerEvent event) throws Exception {
				if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
					return;
				}
				if(event.getAdded() instanceof VariableModel) {
					VariableModel variable = (VariableModel) event.getAdded();
					initDesignerToMapperListenerForVariable(variable);
					//Input data icon is only added when the variable type is XML and is input (IO type bit 1).
					if(variable.getType() == com.zenlatix.ds.script.model.Type.XML) {
						if((variable.getIoType() & VariableModel.IO_TYPE_INPUT) != 0) {
								// Unlike the type and ioType listener, this path does not check
								// hasVariableDataIcon first.
								addVariableDataIcon(variable);
						}
					}
				}
				
			}
		};
		scriptModel.addContainerListener(listener);
	}

	/**
	 * Adds a variable's icon when a type or ioType change leaves it an XML input and no start icon
	 * yet has its name; both branches test the same three conditions.
	 */
	private void initDesignerToMapperListenerForVariable(final VariableModel designerModel) {
		FieldValueChangeListener listener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
					return;
				}
				String id = event.getId();
				if("type".equals(id)) {
					// Both checks require an XML input variable that has no icon yet.
					if(designerModel.getType() == com.zenlatix.ds.script.model.Type.XML
						&& (designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) != 0 && !hasVariableDataIcon(designerModel.getName())) {
						addVariableDataIcon(designerModel);
					}
				} else if("ioType".equals(id)) {
					if((designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) != 0 && designerModel.getType() == com.zenlatix.ds.script.model.Type.XML
						&& !hasVariableDataIcon(designerModel.getName())) {
						addVariableDataIcon(designerModel);
					}
				}
			}
		};
		designerModel.addFieldValueChangeListener(listener);
	}

	/**
	 * Searches the start icon's data by name; a start icon must already be set, since getStart is
	 * used without a null check.
	 */
	private boolean hasVariableDataIcon(String name) {
		for(DataIcon each : getVariableMapperModel().getInputDataCategory().getStart().getDatas()) {
			if(name.equals(each.getName())) {
				return true;
			}
		}
		return false;
	}
	
	protected void addVariableDataIcon(VariableModel designerModel) {
		DataIcon mapperModel = new DataIcon(designerModel.getName(), "", ParserManager.getInstance().parseInput(designerModel.getSchema()), true);
		// The index counts the XML input variables that come before the one just changed, so the
		// new icon follows them in script order.
		int index = 0;
		// Example: with variables a (XML input), b (not XML), c (XML input), d, and d just
		// changed, a and c are counted and the icon goes in at index 2.
		for(VariableModel eachVariableModel : designerModel.getParentScript().getVariables()) {
			if(eachVariableModel == designerModel) {
				break;
			}
			if((eachVariableModel.getType() == com.zenlatix.ds.script.model.Type.XML)
				&& (eachVariableModel.getIoType() & VariableModel.IO_TYPE_INPUT) != 0) {
				++index;
			}
		}
		getVariableMapperModel().getInputDataCategory().getStart().add(index, mapperModel);
		initDesignerToMapperListenersAndAdapterForVariable(mapperModel, designerModel);
	}

	/**
	 * Lombok's SneakyThrows lets any checked exception from these registrations pass without a
	 * throws clause.
	 */
	@SneakyThrows
	private void initDesignerToMapperListenersAndAdapterForVariable(final DataIcon mapperModel, final VariableModel designerModel) {
		// Pushes a schema edited in the mapper to the variable, but only while the icon is
		// schema-synchronized. While it runs, source holds the designer model, so a nested schema
		// event on an icon returns at once instead of pushing back again; source is cleared
		// afterwards.
		mapperModel.addFieldValueChangeListener("schema", new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				if(source == getDesignerModel()) {
					return;
				}
				source = getDesignerModel();
				if(mapperModel.isSchemaSynchronized()) {
					designerModel.setSchema((String) e.getNewValue());
				}
				source = null;
			}
		});
		// Designer to mapper: a rename updates the adapter name, a type other than XML or a lost
		// input bit disposes the icon, and a schema change is parsed into a new root when
		// synchronized and not during undo or redo.
		FieldValueChangeListener listener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if("name".equals(id)) {
					mapperModel.setAdapterName(designerModel.getName());
				} else if("type".equals(id)) {
					if(designerModel.getType() != com.zenlatix.ds.script.model.Type.XML) {
						try {
							mapperModel.dispose();
						} catch (Exception e) {
							Res.studio().warn("couldn't dispose mapper model when variable type was changed to not XML", e);
						}
					}
				} else if("ioType".equals(id)) {
					if((designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
						try {
							mapperModel.dispose();
						} catch (Exception e) {
							Res.studio().warn("couldn't dispose mapper model when variable IO type was changed to not input", e);
						}
					}
				} else if("schema".equals(id)) {
					if(!mapperModel.isSchemaSynchronized()) {
						return;
					}
					if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
						return;
					}
					mapperModel.setRoot(ParserManager.getInstance().parseInput((String) event.getNewValue()));
				}
			}
		};
		designerModel.addFieldValueChangeListener(listener);
		// When the variable is disposed, its icon goes too and the mapping is recompiled.
		designerModel.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				mapperModel.dispose();
				getMapperModel().compile();
			}
		});
		// The tree view label and image come from the variable; any other adapter type is passed
		// to the variable, and null is returned when it has none.
		mapperModel.addObjectAdapterFactory(new ObjectAdapterFactory() {
			public boolean hasAdapter(Class adapter) {
				return (ITreeView.class.isAssignableFrom(adapter))
				|| designerModel.hasAdapter(adapter);
			}
			public Object getAdapter(Class adapterType) throws Exception {
				if(adapterType == ITreeView.class){
					return new ITreeView(){
						public Icon getImage(Object node) {
							try {
								// The variable's ImageIcon adapter serves as the image; if getting
								// it throws, the failure is logged and no image is shown.
								return (Icon) designerModel.getAdapter(ImageIcon.class);
							} catch (Exception e) {
								Res.studio().warn("couldn't get adapter of ImageIcon", e);
								return null;
							}
						}
						public String getLabel(Object node) {
							return designerModel.getName();
						}
					};
				}
				Object adapter = designerModel.getAdapter(adapterType);
				if(adapter != null) {
					return adapter;
				}
				return null;
			}
		});
	}

	/**
	 * Wires one input data icon to its process component, in the same way the variable icons are
	 * wired to variables.
	 */
	@SneakyThrows
	private void initDesignerToMapperListenerAndAdapterForInputData(
			final DataIcon inputData,
			final ComponentModel inputComponent) {
	
		// Uses the same source guard as the variable icon. The mapping recompiles after every
		// schema edit outside undo or redo, even when the schema is not synchronized and nothing
		// is pushed.
		inputData.addFieldValueChangeListener("schema", new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				if(source == getDesignerModel()) {
					return;
				}
				source = getDesignerModel();
				if(inputData.isSchemaSynchronized()) {
					inputComponent.setDefaultOutputSchema((String) e.getNewValue());
				}
				if(getDesignerModel().getParentScript() != null && !getDesignerModel().getParentScript().isProcessingUndoRedo()){
					getMapperModel().compile();
				}
				source = null;
			}
		});
		inputData.addObjectAdapterFactory(new ObjectAdapterFactory() {
			public boolean hasAdapter(Class adapter) {
				return (ITreeView.class.isAssignableFrom(adapter))
					|| inputComponent.hasAdapter(adapter);
			}
			public Object getAdapter(Class adapterType) throws Exception {
				if(adapterType == ITreeView.class){
					return new ITreeView(){
						public Icon getImage(Object node) {
							// The component's own icon is shown at small scale in the tree.
							return ScaledIcon.createSmallIcon(inputComponent.getIcon());
						}
						public String getLabel(Object node) {
							return inputComponent.getName();
						}
					};
				}
				Object adapter =  inputComponent.getAdapter(adapterType);
				if(adapter != null) {
					return adapter;
				}
				return null;
			}
		});
		// Removing the component disposes its icon and recompiles the mapping.
		inputComponent.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				inputData.dispose();
				getMapperModel().compile();
			}
		});
		FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				String id = e.getId();
				if("name".equals(id)) {
					// The new name is taken from the event rather than read back from the
					// component.
					inputData.setAdapterName((String) e.getNewValue());
				}
			}
		};
		inputComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
		
		// Captures the output for the default key as it is at wiring time; later key and schema
		// changes are tracked on this same ComponentIO.
		final ComponentIO componentIO = inputComponent.getXmlOutput(inputComponent.getDefaultOutputKey());
		FieldValueChangeListener componentIOChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if("key".equals(id)) {
					inputData.setDocumentPropertyName(componentIO.getKey());
				} else if("schema".equals(id)) {
					if(!inputData.isSchemaSynchronized()) {
						return;
					}
					if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
						return;
					}
					// The schema is read again from the ComponentIO, then parsed into a fresh root
					// for the icon.
					inputData.setRoot(ParserManager.getInstance().parseInput(componentIO.getSchema()));
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOChangedListener);
	}

	@Override
	protected void initMapperToDesignerListeners() {
		super.initMapperToDesignerListeners();
		VariableMapping mapperModel = getVariableMapperModel();
		// Copies the current information to the designer once, so the property holds it before any
		// change event arrives.
		setConverterProperty(
				getDesignerModel(),
				PROPERTY_VARIABLE_MAPPER_INFORMATION,
				mapperModel.getVariablesMapperInformation());
		mapperModel.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				// The field id comes from the event's source field; only changes to
				// variablesMapperInformation are copied.
				String name = event.getSourceField().getId();
				if("variablesMapperInformation".equals(name)) {
					setConverterProperty(
							getDesignerModel(),
							PROPERTY_VARIABLE_MAPPER_INFORMATION,
							(String) event.getNewValue());
				}
			}
		});
		// Compilation listeners are attached last, after both property copies are set up.
		MappingFactoryUtils.initCompilationListener(getMapperModel(), getDesignerModel());
	}
	
}
