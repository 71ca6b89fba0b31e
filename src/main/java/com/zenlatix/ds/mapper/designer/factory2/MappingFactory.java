/*
 * Builds a mapping model for a designer component and keeps it and the component's string
 * properties in step. Subclasses supply the concrete model and the document parser; `init` must be
 * called once before the getters return anything useful, because `mapperModel` stays null until
 * the model is created. `init` creates the model, fills its input and variable trees through
 * MappingFactoryUtils, and loads any stored document and test data. It then records undo/redo
 * entries for the input and output trees and wires listeners in both directions. Mapper field
 * changes are written back to the designer under the property keys declared here.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.property.PropertySourceClasses;
import com.zenlatix.ds.mapper.designer.test.TestSourceClasses;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.TestDataHandler;

public abstract class MappingFactory {
	
	protected static final String PROPERTY_MAPPING_DOCUMENT = "MAPPING_DOCUMENT";
	
	/**
	 * Key holding the serialized mapping document; initMapperModel reads it, and both initial
	 * syncing and the "mappingDocument2" field listener write it.
	 */
	public static final String PROPERTY_MAPPING_DOCUMENT_2 = "MAPPING_DOCUMENT_2";

	/**
	 * Key holding the test data string; loadTestData reads it, and the "testData" field listener
	 * writes it.
	 */
	protected static final String PROPERTY_TEST_DATA = "TEST_DATA";

	/**
	 * Key holding the grid size as a decimal string, for example "20"; it is parsed back with
	 * Integer.parseInt.
	 */
	public static final String PROPERTY_GRID_SIZE = "GRID_SIZE";
	
	private ComponentModel designerModel;
	
	/**
	 * Null until createMapperModelFromDesignerModel runs, so every helper that reads
	 * getMapperModel must run after it.
	 */
	private Mapping mapperModel;
	
	static {
		// Runs once, when the class is first loaded, before any subclass instance exists.
		PropertySourceClasses.regist();
		TestSourceClasses.regist();
	}
	
	protected static ComponentModel source;
	
	/**
	 * Only MapperModel and HTMLBuilderModel carry properties; any other type throws
	 * IllegalArgumentException. A null argument fails on getClass with NullPointerException.
	 */
	protected static String getConverterProperty(ComponentModel designerModel, String key) {
		if(designerModel instanceof MapperModel)
			return ((MapperModel)designerModel).getProperty(key);
		if(designerModel instanceof HTMLBuilderModel)
			return ((HTMLBuilderModel)designerModel).getProperty(key);
		throw new IllegalArgumentException(designerModel.getClass() + " is not instanceof MapperModel and HTMLBuilderModel");
	}
	
	/**
	 * Accepts the same two designer types as getConverterProperty.
	 */
	protected static void setConverterProperty(ComponentModel designerModel, String key, String value) {
		try {
			if(designerModel instanceof MapperModel)
				((MapperModel)designerModel).setProperty(key, value);
			else if(designerModel instanceof HTMLBuilderModel)
				((HTMLBuilderModel)designerModel).setProperty(key, value);
			else
				throw new IllegalArgumentException(designerModel.getClass() + " is not instanceof MapperModel and HTMLBuilderModel");
		} catch (Exception e) {
			// Everything thrown inside the try is rewrapped here, including the
			// IllegalArgumentException for an unsupported type, so callers only see
			// IllegalStateException.
			throw new IllegalStateException("Setting property failed.", e);
		}
	}
	
	/**
	 * Treats a missing property and an empty string alike as absent.
	 */
	protected static boolean hasProperty(MapperModel designerModel, String key) {
		String value = designerModel.getProperty(key);
		return value != null && !"".equals(value);
	}
	
	protected static void checkLogicsInPasting(MapperModel copiedDesignerModel) {
		// check the copied logics are existed whether pasted designer model or not.
		if(copiedDesignerModel instanceof MapperModel) {
			// The pasted flag is reset after verification, so a second call verifies nothing until
			// the model is pasted again.
			if(copiedDesignerModel.pasted()) {
				Mapping pastedMapperModel = (Mapping)copiedDesignerModel.getMapping();
				MappingPastingUtils.verifyLogics(copiedDesignerModel, pastedMapperModel);
				copiedDesignerModel.resetPasted();
			}
		}
	}

	/**
	 * The order matters: the model must exist before either listener set is wired, and test data
	 * is started last. The two try blocks give separate failure messages, and any failure leaves
	 * the factory partly initialized.
	 */
	protected final void init(ComponentModel designerModel) {
		this.designerModel = designerModel;
		
		try {
			initMapperModel();
			initDesignerToMapperListeners();
			initMapperToDesignerListeners();
			// Parallel-streaming mode is switched on only after the listeners exist.
			if(designerModel.getParentScript().isParallelStreaming()) {
				getMapperModel().initPSPMode(true);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Initialization failed.", e);
		}
		try {
			initTestDataListeners();
		} catch (Exception e) {
			throw new IllegalStateException("Initialization of test viewer failed.", e);
		}
	}
	
	protected final ComponentModel getDesignerModel() {
		return designerModel;
	}
	
	protected final Mapping getMapperModel() {
		return mapperModel;
	}
	
	/**
	 * A null or empty stored document leaves the freshly created model as is and skips loading
	 * test data.
	 */
	protected void initMapperModel() {
		createMapperModelFromDesignerModel();
		String mappingDocument = getConverterProperty(getDesignerModel(), PROPERTY_MAPPING_DOCUMENT_2);
		if (mappingDocument != null && !"".equals(mappingDocument)) {
			loadMapperModelFromMappingDocument(mappingDocument);
			loadTestData();
		}
		
		// UndoRedo operation의 user action을 operationHistoryList에 더해준다.
		undoRedoProecessToChildren(mapperModel.getInputDataRoot(), mapperModel.getInputDataRoot().getChildren());
		undoRedoProecessToChildren(mapperModel.getOutputDataRoot(), mapperModel.getOutputDataRoot().getChildren());
	}
	
	/**
	 * Walks the tree depth first. A child gets an operation-history entry, with its index in the
	 * parent, only if it has no undo/redo listeners yet. Listeners are added afterwards, so a
	 * second walk over the same tree records nothing new.
	 */
	private void undoRedoProecessToChildren(ClientContainerModel parentModel, ClientModel[] childrenModels) {
		UndoRedoListenerContainer undoRedoListenerContainer = designerModel.getParentScript().getUndoRedoListenerContainer();
		for(int i = 0; i < childrenModels.length; i++) {
			if(!undoRedoListenerContainer.isSetListeners(childrenModels[i])) {
				ClientContainerEvent ce = new ClientContainerEvent(childrenModels[i], parentModel, parentModel.indexOf(childrenModels[i]));
				designerModel.getParentScript().getOperationHistoryList().addOperation(ce);
			}
			undoRedoListenerContainer.addListenerToModel(childrenModels[i]);
			if(childrenModels[i] instanceof ClientContainerModel) {
				undoRedoProecessToChildren((ClientContainerModel)childrenModels[i], ((ClientContainerModel)childrenModels[i]).getChildren());
			}
		}
	}
	
	protected void createMapperModelFromDesignerModel() {
		// The subclass creates the model; the palette and the input components and variables are
		// added to it afterwards.
		mapperModel = createNewMapperModel();
		mapperModel.setCustomLogicPalette((CustomLogicPalette)getDesignerModel().getParentProject().getCustomLogicPalette());
		MappingFactoryUtils.initInputComponents(this);
		MappingFactoryUtils.initInputScriptVariables(this);
		MappingFactoryUtils.initOutputScriptVariables(this);
		// A non-numeric grid size makes parseInt throw NumberFormatException, which init wraps in
		// IllegalStateException. A missing property keeps the model's default.
		String gridSizeString = ((MapperModel)getDesignerModel()).getProperty(PROPERTY_GRID_SIZE);
		if(gridSizeString != null) {
			mapperModel.setGridSize(Integer.parseInt(gridSizeString));
		}
	}
	
	protected abstract Mapping createNewMapperModel();
	
	protected abstract void loadMapperModelFromMappingDocument(String mappingDocument);
	
	private static final String EMPTY_TEST_DATA = "";
	
	/**
	 * If the stored test data cannot be read or applied, the model falls back to an empty test
	 * data configuration instead of failing init.
	 */
	private void loadTestData() {
		try {
			TestDataHandler.setTestDataConfiguration(getMapperModel(), getConverterProperty(getDesignerModel(), PROPERTY_TEST_DATA));
		} catch (Exception e) {
			TestDataHandler.setTestDataConfiguration(getMapperModel(), EMPTY_TEST_DATA);
		}
	}
	
	private void verifyPastedMappingModel() {
		// check the copied components, input/output data tree, and variables are existed whether pasted designer model or not.
		MappingPastingUtils.verifyInputData(this);
		MappingPastingUtils.verifyOutputData(this);
		MappingPastingUtils.verifyInputScriptVariables(this);
		MappingPastingUtils.verifyOutputScriptVariables(this);
		MappingPastingUtils.verifyInputComponents(this);
	}
	
	protected void initDesignerToMapperListeners() {
		MappingFactoryUtils.initVariableNameChangedListener((MapperModel)getDesignerModel(), getMapperModel());
	}
	
	/**
	 * Compiling first makes getMappingDocument2 reflect the loaded model. All three properties are
	 * written at once, so the designer holds normalized values even before any edit.
	 */
	protected void initMapperToDesignerListeners() {
		final Mapping mapperModel = getMapperModel();
		mapperModel.compileBeforeSaving();
		final ComponentModel designerModel = getDesignerModel();
		setConverterProperty(designerModel, PROPERTY_MAPPING_DOCUMENT_2, mapperModel.getMappingDocument2());
		setConverterProperty(designerModel, PROPERTY_TEST_DATA, mapperModel.getTestData());
		setConverterProperty(designerModel, PROPERTY_GRID_SIZE, "" + mapperModel.getGridSize());
		// Maps mapper field ids to designer property keys and ignores every other id; for example,
		// a "gridSize" change to Integer 20 is stored as "20".
		FieldValueChangeListener l = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				String id = e.getSourceField().getId();
				if("mappingDocument2".equals(id)) {
					setConverterProperty(designerModel, PROPERTY_MAPPING_DOCUMENT_2, (String)e.getNewValue());
				} else if("testData".equals(id)) {
					setConverterProperty(designerModel, PROPERTY_TEST_DATA, (String)e.getNewValue());
				} else if("gridSize".equals(id)) {
					setConverterProperty(designerModel, PROPERTY_GRID_SIZE, ((Integer)e.getNewValue()).toString());
				}
			}
		};
		mapperModel.addFieldValueChangeListener(l);
	}
	
	private void initTestDataListeners() {
		// Must run after the test data configuration is set by loadTestData or the model's
		// default.
		getMapperModel().getTestDataConfiguration().startToTest();
	}
	
}
