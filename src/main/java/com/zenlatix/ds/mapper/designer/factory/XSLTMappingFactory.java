/*
 * Builds an XSLTMapping from a designer MapperModel and keeps the two synchronized through
 * listeners. The static create method constructs the factory, lets the inherited init run, and
 * returns the resulting mapping. Designer-to-mapper listeners update the input and output
 * DataIcons when data flows, variables or source components change. Mapper-to-designer listeners
 * copy the XSLT document and the input adapter names into converter properties on the designer
 * model. When the mapping is table-to-table and its current layer is empty, a loop icon links the
 * first row elements and pairs their columns by position.
 */
package com.zenlatix.ds.mapper.designer.factory;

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
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileReader;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.XSLTMapping;
import com.zenlatix.ds.script.model.Type;

/**
 * Used to merge {@link XSLTMapping} and {@link MapperModel}.
 */
public final class XSLTMappingFactory extends DataMappingFactory {

	static {
		// Runs once when the class loads, so the XSLT icon types are registered for XSLTMapping
		// before any factory instance exists.
		MappingFactoryUtils.registLogicIconTypes(XSLTMapping.class, LogicIconTypes.XSLT_MAPPER_ICON_TYPES);
	}
	
	/**
	 * Converter property keys written through setConverterProperty. This one holds the XSLT
	 * document text; the next two mirror the input icon's adapter name and document property name.
	 */
	private static final String PROPERTY_XSLT_INFORMATION = "XSLT_INFORMATION";
	private static final String PROPERTY_INPUT_ADAPTER_NAME = "INPUT_ADAPTER";
	private static final String PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME = "INPUT_ADAPTER_DOCUMENT";
	
	/**
	 * The factory instance is used only to build the mapping and is not kept; callers receive just
	 * the XSLTMapping.
	 */
	public static XSLTMapping create(MapperModel model) {
		return new XSLTMappingFactory(model).getXSLTMapperModel();
	}

	private XSLTMappingFactory(MapperModel designerModel) {
		super();
		init(designerModel);
	}

	@Override
	protected void initMapperModel() throws Exception {
		super.initMapperModel();
		// With no stored XSLT document, the mapping is left exactly as the superclass initialized
		// it.
		if (getConverterProperty(PROPERTY_XSLT_INFORMATION) == null) return;
		XSLTMapping mapping = getXSLTMapperModel();
		mapping.setXSLTDocument(getConverterProperty(PROPERTY_XSLT_INFORMATION));
	}
	
	/**
	 * The cast holds as long as the mapper model came from createMapperModel or
	 * loadMapperModelFromMappingDocument, both of which produce an XSLTMapping.
	 */
	private XSLTMapping getXSLTMapperModel() {
		return (XSLTMapping) getMapperModel();
	}

	@Override
	protected void loadMapperModelFromMappingDocument(String mappingDocument) {
		// The parsed mapping shares the script's undo/redo container. Editable flags and output
		// listeners are set only after the model is in place, because they read it.
		setMapperModel(MappingFileReader.toXSLTMapping(mappingDocument, getDesignerModel().getParentScript().getUndoRedoListenerContainer()));
		initInputSchemaEditableFlag(getXSLTMapperModel().getInputData(), getDesignerModel().getInputDataFlow());
		initOutputSchemaEditableFlag();
		initMapperToDesignerListenersForOutputData();
	}

	@Override
	protected void createMapperModelFromDesignerModel() {
		// The superclass runs first. Input and output icons are then built only for data flows
		// that actually exist.
		super.createMapperModelFromDesignerModel();
		if (hasInputDataFlow()) {
			initInputData();
		}
		if (hasOutputDataFlows()) {
			initOutputData();
		}
	}

	@Override
	protected Mapping createMapperModel() {
		ScriptModel script = getDesignerModel().getParentScript();
		return new XSLTMapping(script.getUndoRedoListenerContainer());
	}

	/**
	 * Reuses an existing input icon by refreshing its names, or creates a new one with a null
	 * schema. A StartModel source is a script argument: the adapter name is the variable name, the
	 * document property is empty, and a new icon is always editable. Any other source uses its
	 * component name and default output key.
	 */
	private void initInputData() {
		DataFlowModel inputDataFlow = getDesignerModel().getInputDataFlow();
		ComponentModel inputProcessComponent = inputDataFlow.getSource();
		if (getXSLTMapperModel().hasInputData()) {
			DataIcon inputData = getXSLTMapperModel().getInputData();
			if (inputProcessComponent instanceof StartModel) {
				// argument
				String name = inputDataFlow.getSourceOutputKey();
				inputData.setAdapterName(name);
				inputData.setDocumentPropertyName("");
			} else {
				inputData.setAdapterName(inputProcessComponent.getName());
				inputData.setDocumentPropertyName(inputProcessComponent.getDefaultOutputKey());
			}
			inputData.setEditableSchema(MappingFactoryUtils.hasEditableSchema(inputProcessComponent));
		} else {
			if (inputProcessComponent instanceof StartModel) {
				// argument
				String name = inputDataFlow.getSourceOutputKey();
				getXSLTMapperModel().setInputData(new DataIcon(name, "", null, true));
			} else {
				getXSLTMapperModel().setInputData(new DataIcon(inputProcessComponent.getName(), inputProcessComponent
						.getDefaultOutputKey(), null, MappingFactoryUtils.hasEditableSchema(inputProcessComponent)));
			}
		}

		// The guard prevents a second loop: after the first one is added the layer is no longer
		// empty, so repeated calls add nothing.
		if (canAddTable2TableLoopMapping()) {
			addTable2TableLoopMapping();
		}
	}
	
	@Override
	void initOutputData() {
		super.initOutputData();
		if (canAddTable2TableLoopMapping()) {
			addTable2TableLoopMapping();
		}
	}

	@Override
	void initNewOutputData(DataFlowModel dataFlow, ComponentModel processComponent) {
		// For an EndModel target, the icon is named after the flow's target input key with an
		// empty document property. In both branches the schema is parsed from the component's
		// default input schema.
		if (processComponent instanceof EndModel) {
			getDataMapperModel().setOutputData(new DataIcon(dataFlow.getTargetInputKey(), "",
					parseOutput(processComponent.getDefaultInputSchema()), MappingFactoryUtils.hasEditableSchema(processComponent)));
		} else {
			getDataMapperModel().setOutputData(new DataIcon(processComponent.getName(), processComponent.getDefaultOutputKey(),
					parseOutput(processComponent.getDefaultInputSchema()), MappingFactoryUtils.hasEditableSchema(processComponent)));
		}
	}
	
	@Override
	void initNewOuputData(ElementOutputIcon outputSchema) {
		// The icon is created as editable, and initOutputSchemaEditableFlag then recomputes that
		// flag.
		getDataMapperModel().setOutputData(new DataIcon(getOutputAdapterName(), "", outputSchema, true));
		initOutputSchemaEditableFlag();
	}

	@Override
	protected void initDesignerToMapperListeners() {
		super.initDesignerToMapperListeners();
		initDesignerToMapperListenersForDataMapperModel();
		// A designer input flow that has no matching input icon is dropped with a warning. A
		// failure to dispose it is logged, not rethrown.
		if (hasInputDataFlow()) {
			if (getXSLTMapperModel().hasInputData()) {
				initDesignerToMapperListenersForInputData();
			} else {
				Res.studio().fwarn(Messages.getString("XSLTMappingFactory.DeleteInputDataFlow.Warn")); //$NON-NLS-1$
				
				try {
					getDesignerModel().getInputDataFlow().dispose();
				} catch (Exception e) {
					Res.studio().fwarn(Messages.getString("XSLTMappingFactory.FailToDeleteInputDataFlow.Warn"), e); //$NON-NLS-1$
				}
			}
		}
		if (hasOutputDataFlows()) {
			if (getXSLTMapperModel().hasOutputData()) {
				for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
					initDesignerToMapperListenersForOutputData(outputDataFlow);
				}
			} else {
				Res.studio().fwarn(Messages.getString("XSLTMappingFactory.DeleteOutputDataFlow.Warn")); //$NON-NLS-1$
				// Each output flow is disposed in its own try block, so one failure still lets the
				// remaining flows be disposed.
				for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
					try {
						outputDataFlow.dispose();
					} catch (Exception e) {
						Res.studio().fwarn(Messages.getString("XSLTMappingFactory.FailToDeleteOutputDataFlow.Warn"), e); //$NON-NLS-1$
					}
				}
			}
		}
	}

	private void initDesignerToMapperListenersForDataMapperModel() {
		initInputDataFlowChangedListener();
		MappingFactoryUtils.initVariableNameChangedListener((MapperModel) getDesignerModel(), getMapperModel());
		initOutputDataFlowChangedListener();
	}

	private boolean hasInputDataFlow() {
		return getDesignerModel().getInputDataFlow() != null;
	}

	private void initDesignerToMapperListenersForInputData() {
		DataFlowModel inputDataFlow = getDesignerModel().getInputDataFlow();
		initInputSchemaChangedListener(inputDataFlow);
		ComponentModel inputProcessComponent = inputDataFlow.getSource();
		if (inputProcessComponent instanceof StartModel) {
			// Start component
			initArgumentChangedListener(inputDataFlow);
		} else {
			initInputProcessComponentFieldValueChangedListener(inputDataFlow);
			initInputProcessComponentIOListener(inputDataFlow);
		}
	}

	@Override
	DataIcon getInputDataByDataFlow(DataFlowModel inputDataFlow) {
		return getXSLTMapperModel().getInputData();
	}

	/**
	 * Tracks the script variable named by the flow's source output key. A rename becomes the new
	 * adapter name. A type other than XML, or an ioType without the input bit, disposes the flow;
	 * for example, with ioType 0 the bitwise AND with IO_TYPE_INPUT is 0. Dispose errors are
	 * wrapped unchecked because fieldValueChanged declares no checked exceptions.
	 */
	private void initArgumentChangedListener(DataFlowModel inputDataFlow) {
		final ComponentModel inputProcessComponent = inputDataFlow.getSource();
		final String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
		final VariableModel variable = inputProcessComponent.getParentScript().getVariableByName(inputProcessComponentOutputKey);
		final FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {

			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if ("name".equals(id)) {
					getXSLTMapperModel().getInputData().setAdapterName(variable.getName());
				} else if ("type".equals(id)) {
					if (!variable.getType().equals(Type.XML)) {
						try {
							inputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e);
						}
					}
				} else if ("ioType".equals(id)) {
					// the variable is no longer usable as input
					if ((variable.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
						try {
							inputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e);
						}
					}
				}
			}
		};
		variable.addFieldValueChangeListener(componentIOKeyChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				// The dispose listener removes itself and the variable listener, so neither fires
				// after the flow is gone.
				inputDataFlow.removeDisposeListener(this);
				variable.removeFieldValueChangeListener(componentIOKeyChangedListener);
				// Turns the input icon into a placeholder so the mapping remains usable without a
				// source.
				changeInputDataToTemporary();
			}
		});
	}

	private void initInputProcessComponentFieldValueChangedListener(DataFlowModel inputDataFlow) {
		final ComponentModel inputProcessComponent = inputDataFlow.getSource();
		final FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				String id = e.getId();
				if ("name".equals(id)) {
					// Takes the new name from the event rather than re-reading the component.
					getXSLTMapperModel().getInputData().setAdapterName((String) e.getNewValue());
				} else if ("canEditSchema".equals(id)) {
					// A change to the source's schema editability recomputes the input icon's
					// editable flag.
					initInputSchemaEditableFlag(getInputDataByDataFlow(inputDataFlow), inputDataFlow);
				}
			}
		};
		inputProcessComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				inputDataFlow.removeDisposeListener(this);
				inputProcessComponent.removeFieldValueChangeListener(inputProcessComponentNameChangedListener);
				// Recompiles after the source detaches so the mapping reflects the lost input.
				getMapperModel().compile();
			}
		});
	}

	private void initInputProcessComponentIOListener(DataFlowModel inputDataFlow) {
		ComponentModel inputProcessComponent = inputDataFlow.getSource();
		String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
		// Listens to the source's XML output port, so a renamed key updates the document property
		// name. Schema events are received but cause no change.
		final ComponentIO componentIO = inputProcessComponent.getXmlOutput(inputProcessComponentOutputKey);
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if ("key".equals(id)) {
					getXSLTMapperModel().getInputData().setDocumentPropertyName(componentIO.getKey());
				} else if ("schema".equals(id)) {
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
		inputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				inputDataFlow.removeDisposeListener(this);
				componentIO.removeFieldValueChangeListener(componentIOKeyChangedListener);
			}
		});
	}
	
	private void changeInputDataToTemporary() {
		// The adapterName listener registered in initMapperToDesignerListenersForInputData first
		// copies the temporary name into the converter property. The next lines must run
		// afterwards to leave both converter properties empty.
		getXSLTMapperModel().getInputData().setAdapterName(Messages.getString("XSLTMappingFactory.TemporarySchemaName")); //$NON-NLS-1$	
		getXSLTMapperModel().compile();
		setConverterProperty(PROPERTY_INPUT_ADAPTER_NAME, "");
		setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, "");
	}

	private boolean hasOutputDataFlows() {
		return 0 < getDesignerModel().getOutputDataFlows().length;
	}

	@Override
	protected void initMapperToDesignerListenersImpl() {
		XSLTMapping mapperModel = getXSLTMapperModel();
		initMapperToDesignerListenersForInputData();
		// Seeds the property with the current converter information immediately; after that, only
		// xsltDocument changes refresh it.
		setConverterProperty(PROPERTY_XSLT_INFORMATION, mapperModel.getFastConverterInformation());
		mapperModel.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String name = event.getSourceField().getId();
				if ("xsltDocument".equals(name)) {
					setConverterProperty(PROPERTY_XSLT_INFORMATION, (String) event.getNewValue());
				}
			}
		});
		MappingFactoryUtils.initCompilationListener(getMapperModel(), getDesignerModel());
	}

	private void initMapperToDesignerListenersForInputData() {
		XSLTMapping mapperModel = getXSLTMapperModel();
		// Without an input icon, no adapter properties are written or tracked. Otherwise the
		// current names are copied first and later adapterName and documentPropertyName changes
		// follow them.
		if (mapperModel.hasInputData()) {
			setConverterProperty(PROPERTY_INPUT_ADAPTER_NAME, mapperModel.getInputData().getAdapterName());
			setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, mapperModel.getInputData().getDocumentPropertyName());
			mapperModel.getInputData().addFieldValueChangeListener(new FieldValueChangeListener() {
				public void fieldValueChanged(FieldValueChangeEvent event) {
					String name = event.getSourceField().getId();
					if ("adapterName".equals(name)) {
						setConverterProperty(PROPERTY_INPUT_ADAPTER_NAME, (String) event.getNewValue());
					} else if ("documentPropertyName".equals(name)) {
						setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, (String) event.getNewValue());
					}
				}
			});
		}
	}

	@Override
	void afterOutputSchemaChanged(DataFlowModel outputDataFlow) {
		// An output schema change may turn the mapping into table-to-table, so the loop is offered
		// again; the empty-layer guard still applies.
		if (canAddTable2TableLoopMapping()) {
			addTable2TableLoopMapping();
		}
	}

	private void initInputDataFlowChangedListener() {
		// On every change of the designer's inputDataFlow field that leaves a flow attached, the
		// input icon and both listener directions are rebuilt, listeners are notified, and the
		// mapping recompiles. A removed flow is handled by the dispose listeners instead.
		getDesignerModel().getField("inputDataFlow").addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				if (hasInputDataFlow()) {
					initInputData();
					initDesignerToMapperListenersForInputData();
					initMapperToDesignerListenersForInputData();
					getMapperModel().fireDataFlowChanged();
					getMapperModel().compile();
				}
			}
		});
	}

	private boolean canAddTable2TableLoopMapping() {
		// Both conditions are required: the mapping must be table-to-table and the current layer
		// must hold no icons, so any user-placed icon blocks the automatic loop.
		return getXSLTMapperModel().isTable2TableMapping() && getXSLTMapperModel().getCurrentLayer().getAllIcons().length == 0;
	}

	private void addTable2TableLoopMapping() {
		// Each root's first child element is taken as the repeating row. Both icons must already
		// exist, which the callers arrange through initInputData or initOutputData.
		ElementInputIcon inputRoot = (ElementInputIcon) getXSLTMapperModel().getInputData().getRoot();
		ElementOutputIcon outputRoot = (ElementOutputIcon) getXSLTMapperModel().getOutputData().getRoot();
		SimpleLoopIcon loop = new SimpleLoopIcon();
		// Places the new loop at a fixed position of 16,16 on the current layer.
		loop.setX(16);
		loop.setY(16);
		getXSLTMapperModel().getCurrentLayer().addIcon(loop);
		ElementInputIcon inputRow = (ElementInputIcon) inputRoot.getElements()[0];
		ElementOutputIcon outputRow = (ElementOutputIcon) outputRoot.getElements()[0];
		inputRoot.expand();
		outputRoot.expand();
		inputRow.expand();
		outputRow.expand();
		// Row-to-loop-to-row links make the loop iterate input rows into output rows.
		inputRow.addLink(loop, 0);
		loop.addLink(outputRow, 0);
		ElementIcon[] inputColumns = inputRow.getElements();
		ElementIcon[] outputColumns = outputRow.getElements();
		// Columns are paired by index up to the shorter list. For example, 5 input and 3 output
		// columns give links 0 to 0, 1 to 1 and 2 to 2, leaving input columns 3 and 4 unlinked.
		int length = Math.min(inputColumns.length, outputColumns.length);
		for (int i = 0; i < length; i++) {
			inputColumns[i].addLink(outputColumns[i], 0);
		}
	}

}
