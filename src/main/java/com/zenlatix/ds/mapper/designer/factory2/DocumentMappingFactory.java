/*
 * Builds the DocumentMapping model behind a designer mapper component and keeps it and the
 * designer model in step. The static setup path registers the shared handler and moves an older
 * stored mapping property to the newer format. create builds a factory instance whose inherited
 * init is run from the constructor, and compile writes the converter output into designer
 * properties. Designer-to-mapper listeners react to data flow, script argument, component and IO
 * changes by updating the input DataIcon. Mapper-to-designer listeners copy the adapter names and
 * converter information back into designer properties. An empty table-to-table mapping gets a
 * default SimpleLoop icon with row and column links.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileReader;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.VariableMapperCompiler;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;

/**
 * This is a factory class that creates model for Document conversion mapper.
 * The mapper model is a <code>DocumentMapping</code> object.
 */
public final class DocumentMappingFactory extends DataMappingFactory {

	/**
	 * Designer property keys under which this factory stores converter output and input adapter
	 * details, written by compile and by the setConverterProperty calls below.
	 */
	public static final String PROPERTY_FAST_CONVERTER_NAME          = "FAST_CONVERTER_NAME";
	public static final String PROPERTY_FAST_CONVERTER_INFORMATION   = "FAST_CONVERTER_INFORMATION";
	
	public static final String PROPERTY_INPUT_ADAPTER_NAME           = "INPUT_ADAPTER";
	public static final String PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME = "INPUT_ADAPTER_DOCUMENT";
	public static final String PROPERTY_VARIABLE_MAPPER_INFORMATION  = "VARIABLES_MAPPER_INFORMATION";
	/**
	 * One handler for the whole class, built in the static initializer and passed to every mapper
	 * in setup.
	 */
	private static final DocumentMappingHandler handler;
	
	static {
		// Runs once at class load, so the DocumentMapping icon types are registered before any
		// factory instance or mapping is built.
		MappingFactoryUtils.registLogicIconTypes(DocumentMapping.class, LogicIconTypes.DOCUMENT_MAPPER_ICON_TYPES);
		handler = new DocumentMappingHandler();
	}
	
	public static void setup(MapperModel mapperModel){
		// The handler is installed first, then the stored mapping is migrated, and only then are
		// the pasted logics checked, in that fixed order.
		MapperHandler.setupSingleMapperHandler(mapperModel.getParentScript(), handler);
		migrateFrom21(mapperModel);
		checkLogicsInPasting(mapperModel);
	}
	
	private static void migrateFrom21(MapperModel mapperModel){
		// Migration runs only while MAPPING_DOCUMENT_2 is absent. After a successful write that
		// property exists, so later setups skip this block.
		if(!hasProperty(mapperModel, "MAPPING_DOCUMENT_2")) {
			DocumentMapping documentMapperModel = null;
			if (hasProperty(mapperModel, "MAPPING_DOCUMENT")){
				// The older MAPPING_DOCUMENT property is read with the first-format reader; a
				// mapper without it starts from an empty DocumentMapping.
				documentMapperModel = MappingFileReader.toDocumentMapping(mapperModel.getProperty("MAPPING_DOCUMENT"));
			}else{			
				documentMapperModel = new DocumentMapping();
			}
			// Editable flags are set from the designer's current input flow before the mapping is
			// written, so the converted document carries them.
			initInputSchemaEditableFlag(documentMapperModel.getInputData(), mapperModel.getInputDataFlow());
			try {
				mapperModel.setProperty("MAPPING_DOCUMENT_2", MappingFileWriter2.toString(documentMapperModel));
				// The old property is cleared only after the new one was written. If toString
				// throws, the warning is logged, the old property stays, and the next setup tries
				// again.
				mapperModel.setProperty("MAPPING_DOCUMENT", "");
			}catch(Exception e) {
				Res.studio().warn("Converting from mapping to file failed.", e);
			}
		}
	}
	
	/**
	 * Builds the mapping of the designer model, as the designer's mapper models call it (by name,
	 * with their useSnapshot flag). A snapshot (a project version opened for comparison) is built
	 * the same way; it is only read.
	 */
	public static DocumentMapping create(MapperModel mapperModel, boolean useSnapshot) {
		// useSnapshot is not passed on, so a snapshot and a live model go through the same build.
		return create(mapperModel);
	}

	public static DocumentMapping create(MapperModel mapperModel){
		// The palette is prepared first; the constructor then runs init, which builds the mapping
		// that getDocumentMapperModel returns.
		CustomLogicPaletteFactory.create(mapperModel);
		return new DocumentMappingFactory(mapperModel).getDocumentMapperModel();
	}
	
	public static void compile(final MapperModel mapperModel){
		// One wrapper feeds both compilers, so the document converter and the variable mapper are
		// compiled from the same model state.
		MapperCopileModelWrapper compileModel = new MapperCopileModelWrapper(mapperModel);
		MapperCompiler compiler = MapperCompiler.getCompiler(compileModel, MapperCompiler.Type.DOCUMENT_MAPPER);
		String converterInformation = compiler.compile(compileModel, MapperCompiler.Type.DOCUMENT_MAPPER);
		String converterName = "";
		// The converter name is asked for only when compilation produced information. For null or
		// empty information the name property becomes "" and the information property gets that
		// null or empty value.
		if (converterInformation != null && converterInformation.length() > 0) {
			converterName = compiler.getFastConverterName();
		}
		mapperModel.setProperty(PROPERTY_FAST_CONVERTER_NAME, converterName);
		mapperModel.setProperty(PROPERTY_FAST_CONVERTER_INFORMATION, converterInformation);
		VariableMapperCompiler vmc = new VariableMapperCompiler();
		// The variable mapper is compiled whether or not the document compile produced anything,
		// and its result is stored separately.
		String var_info = vmc.compile(compileModel, MapperCompiler.Type.VARIABLE_MAPPER);
		mapperModel.setProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, var_info);
	}
	
	/**
	 * Private, so instances exist only through create; all building happens in the inherited init.
	 */
	private DocumentMappingFactory(MapperModel designerModel){
		init(designerModel);
	}

	DocumentMapping getDocumentMapperModel() {
		// The cast relies on createNewMapperModel below, which builds a DocumentMapping.
		return (DocumentMapping)getMapperModel();
	}
	
	/**
	 * initialize the mapper model and add the table to table loop mapping if possible.
	 */
	protected void initMapperModel(){
		super.initMapperModel();
		// The default loop is added only when canAddTable2TableLoopMapping holds, so a loaded
		// mapping with icons or links is left unchanged.
		if(canAddTable2TableLoopMapping(getDocumentMapperModel())){
			addTable2TableLoopMapping(getDocumentMapperModel());
		}
	}
	
	/**
	 * initialize the input and output data of the DocumentMapping model object
	 * from the data flows of DesignerModel.
	 */
	protected void createMapperModelFromDesignerModel(){
		super.createMapperModelFromDesignerModel();
		
		// Input and output data are set up only for flows that exist; a mapper with no input flow
		// keeps whatever input data the model already has.
		if(hasInputDataFlow(getDesignerModel())){
			DocumentMappingFactory.initInputData(getDesignerModel(), getDocumentMapperModel());
		}
		if(hasOutputDataFlows(getDesignerModel())) {
			initOutputData();
		}
	}
	
	protected Mapping createNewMapperModel(){
		ScriptModel script = getDesignerModel().getParentScript();
		// The mapping uses the script's undo/redo container, so mapper edits share the script's
		// undo history.
		return new DocumentMapping(script.getUndoRedoListenerContainer());
	}
	protected void loadMapperModelFromMappingDocument(String documentMapping) {
		// The reader fills the existing model in place. Editable flags are then recomputed from
		// the current designer flows rather than taken from the document, and output listeners are
		// attached last.
		MappingFileReader2.initDocumentMapping(getDocumentMapperModel(), documentMapping);
		initInputSchemaEditableFlag(getDocumentMapperModel().getInputData(), getDesignerModel().getInputDataFlow());
		initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
		initMapperToDesignerListenersForOutputData();
	}
	
	private static boolean hasInputDataFlow(ComponentModel designerModel){
		return (designerModel.getInputDataFlow() != null);
	}
	
	private static void initInputData(ComponentModel designerModel, DocumentMapping mapperModel){
		DataFlowModel inputDataFlow = designerModel.getInputDataFlow();
		ComponentModel inputProcessComponent = inputDataFlow.getSource();
		// Existing input data is updated in place and keeps its links. Otherwise a new DataIcon is
		// built.
		if(mapperModel.hasInputData()){
			DataIcon inputData = mapperModel.getInputData();
			// A StartModel source is a script argument, named by the flow's source output key. Any
			// other source is an adapter named after the component, with the output key as
			// document property name.
			if(inputProcessComponent instanceof StartModel) {
				inputData.setArgumentName(inputDataFlow.getSourceOutputKey());
			}else{
				inputData.setAdapterName(inputProcessComponent.getName());
				inputData.setDocumentPropertyName(inputDataFlow.getSourceOutputKey());
			}
			//set new input schema to input data.
			ElementInputIcon newInputSchema = ParserManager.getInstance().parseInput(inputProcessComponent.getDefaultOutputSchema());
			// The root is replaced only when the parse succeeds, so an unparsable schema keeps the
			// previous element tree.
			if(newInputSchema != null) {
				inputData.setRoot(newInputSchema);
			}
			initInputSchemaEditableFlag(inputData, inputDataFlow);
		}else{
			DataIcon inputData = null;
			if(inputProcessComponent instanceof StartModel) {
				inputData = new DataIcon(inputDataFlow.getSourceOutputKey(),
				ParserManager.getInstance().parseInput(inputProcessComponent.getDefaultOutputSchema()), MappingFactoryUtils.hasEditableSchema(inputProcessComponent));
			}else{
				inputData = new DataIcon(inputProcessComponent.getName(), inputDataFlow.getSourceOutputKey(),
						ParserManager.getInstance().parseInput(inputProcessComponent.getDefaultOutputSchema()), MappingFactoryUtils.hasEditableSchema(inputProcessComponent));
			}
			// The new icon's tree is registered with undo/redo before it is attached to the
			// mapping.
			setUndoRedoListener(designerModel.getParentScript(), inputData);
			mapperModel.setInputData(inputData);
		}
		// add SimpleLoop icon for table to table conversion.
		if(canAddTable2TableLoopMapping(mapperModel)){
			addTable2TableLoopMapping(mapperModel);
		}
	}
	
	private static void setUndoRedoListener(ScriptModel script, DataIcon data)
	{
		// An icon without a root has nothing to register.
		if(data.getRoot() == null)
			return;
		undoRedoProecessToChildren(script, data, new ClientModel[] {data.getRoot()});
	}
	
	private static void undoRedoProecessToChildren(ScriptModel script, ClientContainerModel parent, ClientModel[] children)
	{
		UndoRedoListenerContainer container = script.getUndoRedoListenerContainer();
		// Walks the tree depth first. For example, a root with two columns records the root under
		// the DataIcon, then the columns at indexes 0 and 1 under the root.
		for(int i=0;i<children.length;i++)
		{
			// An insert event is recorded only for models that have no listeners yet, so an
			// already registered subtree is not added to the history twice. addListenerToModel is
			// still called for every child.
			if(!container.isSetListeners(children[i]))
			{
				ClientContainerEvent ce = new ClientContainerEvent(children[i], parent, parent.indexOf(children[i]));
				script.getOperationHistoryList().addOperation(ce);
			}
			container.addListenerToModel(children[i]);
			
			if (children[i] instanceof ClientContainerModel)
			{
				undoRedoProecessToChildren(script, (ClientContainerModel)children[i], 
						((ClientContainerModel)children[i]).getChildren());
			}
		}
	}

	private static boolean hasOutputDataFlows(ComponentModel designerModel){
		// True when at least one output data flow exists.
		return (0 < designerModel.getOutputDataFlows().length);
	}

	void initOutputData() {
		// The default loop is considered only after the base class has set up the output data,
		// because it needs both roots.
		super.initOutputData();
		// Create SimpleLoop icon for table to table conversion.
		if(canAddTable2TableLoopMapping(getDocumentMapperModel())){
			addTable2TableLoopMapping(getDocumentMapperModel());
		}
	}

	void initNewOutputData(DataFlowModel outputDataFlow, ComponentModel outputProcessComponent){
		// An EndModel output has no document property, so its name is "". Other components use
		// their default output key; both parse the component's default input schema.
		if(outputProcessComponent instanceof EndModel){
			getDataMapperModel().setOutputData(new DataIcon(getOutputAdapterName(), "", 
					ParserManager.getInstance().parseOutput(outputProcessComponent.getDefaultInputSchema()),
					MappingFactoryUtils.hasEditableSchema(outputProcessComponent)));
		}else{
			getDataMapperModel().setOutputData(new DataIcon(getOutputAdapterName(), outputProcessComponent.getDefaultOutputKey(), 
					ParserManager.getInstance().parseOutput(outputProcessComponent.getDefaultInputSchema()),
					MappingFactoryUtils.hasEditableSchema(outputProcessComponent)));
		}
	}

	void initNewOuputData(ElementOutputIcon outputSchema){
		// The icon is built as editable, then initOutputSchemaEditableFlag recomputes the flag
		// from the designer model after the icon is attached.
		DataIcon optData = new DataIcon(getOutputAdapterName(), "", outputSchema, true);
		setUndoRedoListener(getDesignerModel().getParentScript(), optData);
		getDataMapperModel().setOutputData(optData);
		initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
	}
	
	protected void initDesignerToMapperListeners(){
		// The field listeners for the flows themselves are attached first, whether or not flows
		// exist yet.
		super.initDesignerToMapperListeners();
		initDesignerToMapperListenersForDataMapperModel();
		
		if(hasInputDataFlow(getDesignerModel())){
			// A flow whose data is missing from the mapping cannot be served, so the flow is
			// disposed with a warning. A failed dispose is only logged.
			if(getDocumentMapperModel().hasInputData()) {
				initDesignerToMapperListenersForInputData();
			}else{
				Res.studio().fwarn(Messages.getString("DocumentMappingFactory.DeleteInputDataFlow.Warn"));
				try {
					getDesignerModel().getInputDataFlow().dispose();
				}catch (Exception e){
					Res.studio().fwarn(Messages.getString("DocumentMappingFactory.FailToDeleteInputDataFlow.Warn"), e);
				}
			}
		}
		if(hasOutputDataFlows(getDesignerModel())) {
			if (getDocumentMapperModel().hasOutputData()) {
				for(DataFlowModel dataFlow : getDesignerModel().getOutputDataFlows()){
					initDesignerToMapperListenersForOutputData(dataFlow);
				}
			}else{
				Res.studio().fwarn(Messages.getString("DocumentMappingFactory.DeleteOutputDataFlow.Warn"));
				// Each output flow is disposed on its own, so one failure is logged and the loop
				// goes on with the next flow.
				for(DataFlowModel dataFlow : getDesignerModel().getOutputDataFlows()){
					try {
						dataFlow.dispose();
					}catch (Exception e){
						Res.studio().fwarn(Messages.getString("DocumentMappingFactory.FailToDeleteOutputDataFlow.Warn"), e);
					}
				}
			}
		}
	}
	
	private void initDesignerToMapperListenersForDataMapperModel(){
		initInputDataFlowChangedListener();
		initOutputDataFlowChangedListener();
	}
	
	private void initDesignerToMapperListenersForInputData(){
		final DataFlowModel inputDataFlow = getDesignerModel().getInputDataFlow();
		
		initInputSchemaChangedListener(inputDataFlow);
		final ComponentModel inputProcessComponent = inputDataFlow.getSource();
		// Argument sources are tracked through their VariableModel; component sources through the
		// component fields and the IO for the flow's key.
		if(inputProcessComponent instanceof StartModel){
			initArgumentChangedListener(inputDataFlow);
		}else{
			initInputProcessComponentFieldValueChangedListener(inputDataFlow);
			initInputProcessComponentIOListener(inputDataFlow);
		}
	}
	
	DataIcon getInputDataByDataFlow(DataFlowModel inputDataFlow) {
		// The flow argument is not used, because a document mapping has a single input.
		return getDocumentMapperModel().getInputData();
	}
	
	private void initArgumentChangedListener(final DataFlowModel inputDataFlow){
		// The argument is looked up once, by the flow's source output key, and the listener stays
		// bound to that VariableModel.
		final VariableModel argument = inputDataFlow.getSource().getParentScript().getVariableByName(inputDataFlow.getSourceOutputKey());
		FieldValueChangeListener argumentTypeChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e){
				// A disposed flow no longer feeds this mapper; undo puts the flow back.
				if(inputDataFlow.isDisposed()) return;
				String fieldName = e.getId();
				if("name".equals(fieldName)){
					getDocumentMapperModel().getInputData().setArgumentName(argument.getName());
				}else if("type".equals(fieldName)){
					// Any type other than XML can no longer feed the mapper, so the flow is
					// disposed. A failed dispose is rethrown unchecked from the listener.
					if(!argument.getType().equals(Type.XML)){
						try {
							inputDataFlow.dispose();
						}catch (Exception d){
							throw new IllegalStateException("Disposing input data flow failed.", d);
						}
					}
				}else if("ioType".equals(fieldName)){
					// the argument is no longer an input argument
					if((argument.getIoType() & VariableModel.IO_TYPE_INPUT) == 0){
						try {
							inputDataFlow.dispose();
						}catch (Exception d){
							throw new IllegalStateException("Dispose input data flow failed.", d);
						}
					}
				}else if("schema".equals(fieldName)){
					// A schema change replaces the root only while the input is synchronized with
					// its source and the new schema parses.
					if(getDocumentMapperModel().getInputData().isSchemaSynchronized()){
						ElementInputIcon newInputSchema = ParserManager.getInstance().parseInput((String)e.getNewValue());
						if(newInputSchema != null) {
							getDocumentMapperModel().getInputData().setRoot(newInputSchema);
						}
					}
				}
			}
		};
		argument.addFieldValueChangeListener(argumentTypeChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener(){
			public void disposed(DisposeEvent e) throws Exception {
				// During undo/redo or after the component has left its script, the input data is
				// kept as it is rather than turned into a temporary schema.
				if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
					return;
				}
				changeInputDataToTemporary(getDesignerModel(), getDocumentMapperModel());
			};
		});
	}
	
	private void initInputProcessComponentFieldValueChangedListener(final DataFlowModel inputDataFlow){
		final ComponentModel inputProcessComponent = inputDataFlow.getSource();
		FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// A disposed flow no longer feeds this mapper; undo puts the flow back.
				if(inputDataFlow.isDisposed()) return;
				String fieldName = e.getId();
				if ("name".equals(fieldName)) {
					// The new name is taken from the event, which keeps the adapter name equal to
					// the component name.
					getDocumentMapperModel().getInputData().setAdapterName((String)e.getNewValue());
				} else if ("canEditSchema".equals(fieldName)) {
					initInputSchemaEditableFlag(getInputDataByDataFlow(inputDataFlow), inputDataFlow);
				}
			}
		};
		inputProcessComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener(){
			public void disposed(DisposeEvent e) throws Exception {
				// A component-fed flow also gets the temporary-schema dispose listener below; this
				// one recompiles the mapper.
				getMapperModel().compile();
			};
		});
	}
		
	private void initInputProcessComponentIOListener(final DataFlowModel inputDataFlow){
		final ComponentModel inputProcessComponent = inputDataFlow.getSource();
		// The IO is looked up once, by the flow's source output key, and later key changes are
		// read back from that same IO.
		final ComponentIO componentIO = inputProcessComponent.getXmlOutput(inputDataFlow.getSourceOutputKey());
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// A disposed flow no longer feeds this mapper; undo puts the flow back.
				if(inputDataFlow.isDisposed()) return;
				String fieldName = e.getId();
				if ("key".equals(fieldName)) {
					getDocumentMapperModel().getInputData().setDocumentPropertyName(componentIO.getKey());
				}else if("schema".equals(fieldName)){
					// Schema updates are skipped during undo/redo, when detached from the script,
					// or when the user has stopped syncing the input schema.
					if (getDesignerModel().getParentScript() == null
							|| getDesignerModel().getParentScript().isProcessingUndoRedo())
						return;
					if(!getDocumentMapperModel().getInputData().isSchemaSynchronized()){
						return;
					}
					getDocumentMapperModel().getInputData().setRoot(ParserManager.getInstance().parseInput(componentIO.getSchema()));
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener(){
			public void disposed(DisposeEvent e) throws Exception {
				if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()){
					return;
				}
				changeInputDataToTemporary(getDesignerModel(), getDocumentMapperModel());
			};
		});
	}

	static void changeInputDataToTemporary(ComponentModel designerModel, DocumentMapping mapperModel){
		// Without input data there is nothing to keep. Otherwise the element tree stays but
		// becomes editable under the localized temporary name, and the mapping is recompiled.
		if(mapperModel.getInputData() == null) return;
		mapperModel.getInputData().setEditableSchema(true);
		mapperModel.getInputData().setAdapterName(Messages.getString("DocumentMappingFactory.TemporarySchemaName"));
		mapperModel.getInputData().setDocumentPropertyName("");
		mapperModel.compile();
		// The designer's adapter properties are cleared after the setters run, so empty values are
		// what the designer keeps, whatever listeners those setters reach.
		setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_NAME, "");
		setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, "");
	}
	
	void afterOutputSchemaChanged(DataFlowModel outputDataFlow){
		// When output schema changed by designer and mapper is table to table mapping.
		if(canAddTable2TableLoopMapping(getDocumentMapperModel())) {
			addTable2TableLoopMapping(getDocumentMapperModel());
		}
	}

	private void initInputDataFlowChangedListener(){
		getDesignerModel().getField("inputDataFlow").addFieldValueChangeListener(new FieldValueChangeListener() {
	        public void fieldValueChanged(FieldValueChangeEvent e){
	        	// Changes during undo/redo or on a component outside a script are ignored. When
	        	// the flow is removed nothing happens here, since the dispose listeners handle
	        	// that.
	        	if(getDesignerModel().getParentScript() == null || getDesignerModel().getParentScript().isProcessingUndoRedo()) return;
				if(hasInputDataFlow(getDesignerModel())){
					// A newly set flow rebuilds the input data and attaches both listener
					// directions. Listeners then get fireDataFlowChanged before the mapping is
					// recompiled.
					DocumentMappingFactory.initInputData(getDesignerModel(), getDocumentMapperModel());
					initDesignerToMapperListenersForInputData();
					initMapperToDesignerListenersForInputData();
					getMapperModel().fireDataFlowChanged();
					getMapperModel().compile();
				}
	        }
	    });
	}
	
	private static boolean canAddTable2TableLoopMapping(DocumentMapping mapperModel){
		// Requires a table-to-table mapping with no icon on the current layer and no link, so user
		// work is never overwritten. A single added icon makes this false.
		return (mapperModel.isTable2TableMapping()
				&& mapperModel.getCurrentLayer().getAllIcons().length == 0
				&& mapperModel.getAllLinks().length == 0);
	}
	
	private static void addTable2TableLoopMapping(DocumentMapping mapperModel){
		// Uses element 0 of each table as its row, so both roots must be tables with at least one
		// row.
		ElementInputIcon inputTable = (ElementInputIcon)mapperModel.getInputData().getRoot();
		ElementOutputIcon outputTable = (ElementOutputIcon)mapperModel.getOutputData().getRoot();
		
		SimpleLoopIcon simpleLoopIcon = new SimpleLoopIcon();
		// The loop sits at (16, 16) on the current layer and is linked input row, then loop, then
		// output row.
		simpleLoopIcon.setX(16);
		simpleLoopIcon.setY(16);
		mapperModel.getCurrentLayer().addIcon(simpleLoopIcon);
		ElementInputIcon inputRow = (ElementInputIcon)inputTable.getElements()[0];
		ElementOutputIcon outputRow = (ElementOutputIcon)outputTable.getElements()[0];
		
		inputTable.expand();
		outputTable.expand();
		inputRow.expand();
		outputRow.expand();
			
		inputRow.addLink(simpleLoopIcon, 0);
		simpleLoopIcon.addLink(outputRow, 0);
		
		ElementIcon[] inputColumns = inputRow.getElements();
		ElementIcon[] outputColumns = outputRow.getElements();
		// Columns are linked by position up to the shorter count. With 5 input and 3 output
		// columns, 0–0, 1–1 and 2–2 are linked, and input columns 3 and 4 stay unlinked.
		int min = Math.min(inputColumns.length, outputColumns.length);
		for(int i = 0; i < min; i++){
			inputColumns[i].addLink(outputColumns[i], 0);
		}
	}

	protected void initMapperToDesignerListeners(){
		super.initMapperToDesignerListeners();
		// The input adapter properties are pushed before the converter properties, and the
		// compilation listener is attached last.
		initMapperToDesignerListenersForInputData();
		initMapperToDesignerListenersForDocumentMapping();
		MappingFactoryUtils.initCompilationListener(getMapperModel(), getDesignerModel());
	}

	private void initMapperToDesignerListenersForInputData(){
		final ComponentModel designerModel = getDesignerModel();
		final DocumentMapping mapperModel = getDocumentMapperModel();
		// Runs only if input data exists now. initInputDataFlowChangedListener calls this again
		// once a flow arrives.
		if(mapperModel.hasInputData()){
			final DataIcon inputData = mapperModel.getInputData();
			// The current values are copied once right away; the listener then keeps the designer
			// properties equal to later changes.
			setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_NAME, inputData.getAdapterName());
			setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, inputData.getDocumentPropertyName());
			FieldValueChangeListener l = new FieldValueChangeListener(){
				public void fieldValueChanged(FieldValueChangeEvent e) {
					String name = e.getSourceField().getId();
					if ("adapterName".equals(name)) {
						setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_NAME, (String)e.getNewValue());
					} else if ("documentPropertyName".equals(name)) {
						setConverterProperty(designerModel, PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, (String)e.getNewValue());
					}
				}
			};
			inputData.addFieldValueChangeListener(l);
		}
	}

	private void initMapperToDesignerListenersForDocumentMapping(){
		final ComponentModel designerModel = getDesignerModel();
		final DocumentMapping mapperModel = getDocumentMapperModel();
		// The three converter properties are copied now, and the listener below updates them
		// whenever compilation changes the matching mapping fields.
		setConverterProperty(designerModel, PROPERTY_FAST_CONVERTER_NAME, mapperModel.getFastConverterName());
		setConverterProperty(designerModel, PROPERTY_FAST_CONVERTER_INFORMATION, mapperModel.getFastConverterInformation());
		setConverterProperty(designerModel, PROPERTY_VARIABLE_MAPPER_INFORMATION, mapperModel.getVariablesMapperInformation());
		mapperModel.addFieldValueChangeListener(new FieldValueChangeListener(){
			public void fieldValueChanged(FieldValueChangeEvent e) {
				String name = e.getSourceField().getId();
				if ("fastConverterName".equals(name)) {
					setConverterProperty(designerModel, PROPERTY_FAST_CONVERTER_NAME, (String)e.getNewValue());
				} else if ("fastConverterInformation".equals(name)) {
					setConverterProperty(designerModel, PROPERTY_FAST_CONVERTER_INFORMATION, (String)e.getNewValue());
				} else if ("variablesMapperInformation".equals(name)) {
					setConverterProperty(designerModel, PROPERTY_VARIABLE_MAPPER_INFORMATION, (String)e.getNewValue());
				}
			}
		});
	}
}
