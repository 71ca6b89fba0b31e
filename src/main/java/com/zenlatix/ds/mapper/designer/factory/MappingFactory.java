/*
 * Builds the mapper-side Mapping for a designer component and keeps the two in step through the
 * component's string properties. init stores the designer model and builds or loads the Mapping.
 * It then wires designer-to-mapper listeners, writes the mapping document, test data and grid size
 * back into the component, listens for later changes, and finally starts testing; only that last
 * step may fail without aborting. Subclasses supply how a Mapping is created or parsed from a
 * stored document, plus any extra mapper-to-designer wiring. Property reads work only for
 * MapperModel or HTMLBuilderModel.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.property.PropertySourceClasses;
import com.zenlatix.ds.mapper.designer.test.TestSourceClasses;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.TestDataHandler;

public abstract class MappingFactory {
	static {
		// Both regist() calls run once, when the class is loaded, before any subclass instance is
		// built.
		PropertySourceClasses.regist();
		TestSourceClasses.regist();
	}
	/**
	 * Keys of the designer component properties that hold the mapping's saved state; GRID_SIZE
	 * holds a decimal integer string.
	 */
	protected static final String PROPERTY_MAPPING_DOCUMENT = "MAPPING_DOCUMENT";
	protected static final String PROPERTY_TEST_DATA = "TEST_DATA";
	public static final String PROPERTY_GRID_SIZE="GRID_SIZE";
	private ComponentModel designerModel;
	/**
	 * Null until initMapperModel runs; every listener step in init reads it, so that step must
	 * come first.
	 */
	private Mapping mapperModel;

	protected void init(ComponentModel designerModel) {
		this.designerModel = designerModel;
		// Any failure while building the model or wiring listeners is rethrown as
		// IllegalStateException, so the factory never ends up half-initialised without the caller
		// knowing.
		try {
			initMapperModel();
			initDesignerToMapperListeners();
			initMapperToDesignerListeners();
		} catch (Exception e) {
			throw new IllegalStateException("can't initialize", e);
		}
		// A failure to start test data is swallowed, so the mapping stays usable without it.
		try {
			initTestDataListeners();
		} catch (Exception e) {
		}
	}

	protected final ComponentModel getDesignerModel() {
		return designerModel;
	}

	protected final Mapping getMapperModel() {
		return mapperModel;
	}

	protected void initMapperModel() throws Exception {
		String mappingDocument = loadMappingDocument();
		// A null or empty stored document means there is nothing to parse, so a fresh model is
		// built from the designer script instead.
		if ((mappingDocument == null) || ("".equals(mappingDocument))) {
			createMapperModelFromDesignerModel();
		} else {
			loadMapperModelFromMappingDocument(mappingDocument);
			loadTestData();
			// A pasted component carries references from its old script; they are checked once and
			// the pasted flag is cleared so later loads skip the check.
			if (this.getDesignerModel() instanceof MapperModel
					&& ((MapperModel) this.getDesignerModel()).pasted()) {
				verifyPastedMappingModel();
				((MapperModel) this.getDesignerModel()).resetPasted();
			}
		}
		if(this.getDesignerModel() instanceof MapperModel){
			String gridSize = ((MapperModel)this.getDesignerModel()).getProperty(PROPERTY_GRID_SIZE);
			// Integer.parseInt throws on non-numeric text, and init turns that into
			// IllegalStateException; a stored "20" sets a grid size of 20.
			if(gridSize != null)
				this.getMapperModel().setGridSize(Integer.parseInt(gridSize));
		}
		
		undoRedoProecessToChildren(mapperModel.getInputDataRoot(), mapperModel.getInputDataRoot().getChildren());
		
		// The output side may throw UnsupportedOperationException; it is ignored so mappings
		// without an output tree still initialise.
		try{
			undoRedoProecessToChildren(mapperModel.getOutputDataRoot(), mapperModel.getOutputDataRoot().getChildren());
		}catch(UnsupportedOperationException ignore){
		}
	}

	/**
	 * Depth-first: each child gets an undo/redo listener before its own children are visited,
	 * while the container passed in is not registered itself.
	 */
	private void undoRedoProecessToChildren(ClientContainerModel containerModel, ClientModel[] clientModels) {
		UndoRedoListenerContainer undoRedoListenerContainer = designerModel.getParentScript().getUndoRedoListenerContainer();
		for(int i = 0 ; i < clientModels.length; i++) {
			// Add the listener
			undoRedoListenerContainer.addListenerToModel(clientModels[i]);
			
			if(clientModels[i] instanceof ClientContainerModel) {
				undoRedoProecessToChildren((ClientContainerModel)clientModels[i], ((ClientContainerModel)clientModels[i]).getChildren());
			}
		}
	}

	private String loadMappingDocument() throws Exception {
		return getConverterProperty(PROPERTY_MAPPING_DOCUMENT);
	}

	protected abstract void loadMapperModelFromMappingDocument(
			String mappingDocument);

	/**
	 * Each MappingFactoryUtils step is a no-op when the new Mapping lacks the matching category
	 * interface.
	 */
	protected void createMapperModelFromDesignerModel() {
		this.setMapperModel(createMapperModel());
		MappingFactoryUtils.initInputComponents(this);
		MappingFactoryUtils.initInputScriptVariables(this);
		MappingFactoryUtils.initOutputScriptVariables(this);
	}

	protected abstract Mapping createMapperModel();

	protected final void setMapperModel(Mapping mapperModel) {
		this.mapperModel = mapperModel;
	}

	protected final void setDesignerModel(ComponentModel designerModel) {
		this.designerModel = designerModel;
	}

	private void verifyPastedMappingModel() {
		MappingPastingUtils.verifyInputData(this);
		MappingPastingUtils.verifyOutputData(this);
		MappingPastingUtils.verifyInputScriptVariables(this);
		MappingPastingUtils.verifyOutputScriptVariables(this);
		MappingPastingUtils.verifyInputComponents(this);
	}

	/**
	 * Any designer model other than the two supported types throws IllegalStateException.
	 */
	protected final String getConverterProperty(String name) throws Exception {
		ComponentModel model = this.getDesignerModel();
		if (model instanceof MapperModel)
			return ((MapperModel) model).getProperty(name);
		if (model instanceof HTMLBuilderModel)
			return ((HTMLBuilderModel) model).getProperty(name);
		throw new IllegalStateException(
				model.getClass()
						+ " is not instanceof MapperModel and HTMLBuilderModel");
	}

	protected void loadTestData() throws Exception {
		// If the property cannot be read, the model falls back to an empty test data configuration
		// rather than failing the load.
		try {
			TestDataHandler.setTestDataConfiguration(getMapperModel(),
					getConverterProperty(PROPERTY_TEST_DATA));
		} catch (Exception e) {
			TestDataHandler.setTestDataConfiguration(getMapperModel(), "");
		}
	}

	protected void initTestDataListeners() {
		this.getMapperModel().getTestDataConfiguration().startToTest();
	}

	protected void initDesignerToMapperListeners() {
		MappingFactoryUtils.initInputComponentsListenerAndAdapter(this);
		MappingFactoryUtils.initInputScriptVariablesListener(this);
		MappingFactoryUtils.initOutputScriptVariablesListener(this);
	}

	private void initMapperToDesignerListeners() {
		Mapping mapperModel = getMapperModel();
		// Compiling before the writes means the three properties are stored even for a freshly
		// built model, before any change event fires.
		mapperModel.compile();
		setConverterProperty(PROPERTY_MAPPING_DOCUMENT, this.getMapperModel()
				.getMappingDocument());
		setConverterProperty(PROPERTY_TEST_DATA, mapperModel.getTestData());
		setConverterProperty(PROPERTY_GRID_SIZE, ""+mapperModel.getGridSize());

		this.getMapperModel().addFieldValueChangeListener(
				new FieldValueChangeListener() {
					public void fieldValueChanged(FieldValueChangeEvent event) {
						// Field ids are mapped to property keys; any other field change is
						// ignored, and gridSize must arrive as an Integer or the cast fails.
						String name = event.getSourceField().getId();
						if ("mappingDocument".equals(name)) {
							setConverterProperty(PROPERTY_MAPPING_DOCUMENT,
									(String) event.getNewValue());
						} else if ("testData".equals(name)) {
							setConverterProperty(PROPERTY_TEST_DATA,
									(String) event.getNewValue());
						}else if("gridSize".equals(name)){
							setConverterProperty(PROPERTY_GRID_SIZE, ((Integer)event.getNewValue()).toString());
						}
					}
				});
		// Runs after the base listener is attached, so subclass wiring sees the properties already
		// synced.
		initMapperToDesignerListenersImpl();
	}

	protected abstract void initMapperToDesignerListenersImpl();

	/**
	 * Unlike getConverterProperty, other designer model types are silently skipped, and a write
	 * failure shows an error dialog instead of propagating out of listener callbacks.
	 */
	protected void setConverterProperty(String name, String value) {
		try {
			ComponentModel model = this.getDesignerModel();
			if (model instanceof MapperModel) {
				((MapperModel) model).setProperty(name, value);
			} else if (model instanceof HTMLBuilderModel) {
				((HTMLBuilderModel) model).setProperty(name, value);
			}
		} catch (Exception e) {
			ErrorDialogUtil
					.showDialog(
							null,
							Messages.getString("MappingFactory.ConverterProperty.Error.Title"), Messages.getString("MappingFactory.ConverterProperty.Error.Message"), e);
		}
	}

	protected void initInputSchemaEditableFlag(DataIcon inputData,
			DataFlowModel inputDataFlow) {
		// Does nothing unless both are given; editability follows the data flow's source
		// component.
		if (inputData != null && inputDataFlow != null) {
			inputData.setEditableSchema(MappingFactoryUtils.hasEditableSchema(inputDataFlow.getSource()));
		}
	}
}
