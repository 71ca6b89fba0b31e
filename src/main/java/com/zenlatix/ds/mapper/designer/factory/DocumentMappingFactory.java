/*
 * Builds a DocumentMapping, a mapping with one input document and one output document, from a
 * designer MapperModel, and then keeps the two models in step. The overridden hooks fill the
 * mapping either from a stored mapping document or from the designer's input and output data
 * flows. For a flow that starts at a StartModel, the input is named after the flow's source output
 * key; for a flow from another component, it is named after that component and its default output
 * key. Listeners installed here push designer-side changes (renames, schema edits, variable type
 * or io-type changes, flow disposal) into the mapping's DataIcons, and push mapping-side values
 * into converter properties. When the mapping is table-to-table and its current layer is still
 * empty, a loop linking row to row and column to column is generated.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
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
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.script.model.Type;

/**
 * Final, with a private constructor, so instances come only from create.
 */
public final class DocumentMappingFactory extends DataMappingFactory {
    /**
     * Keys under which mapping values are written with setConverterProperty; the input-adapter
     * keys are cleared to empty when the input becomes temporary.
     */
    private static final String PROPERTY_FAST_CONVERTER_NAME = "FAST_CONVERTER_NAME";
    private static final String PROPERTY_FAST_CONVERTER_INFORMATION = "FAST_CONVERTER_INFORMATION";

    private static final String PROPERTY_INPUT_ADAPTER_NAME = "INPUT_ADAPTER";
    private static final String PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME = "INPUT_ADAPTER_DOCUMENT";
    private static final String PROPERTY_VARIABLE_MAPPER_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

    static {
        // Runs once when the class loads, before any mapping is built, so DocumentMapping has its
        // icon types registered by the time create is first called.
        MappingFactoryUtils.registLogicIconTypes(DocumentMapping.class, LogicIconTypes.DOCUMENT_MAPPER_ICON_TYPES);
    }

    /**
     * The factory is not kept, but the listeners it installs capture it, so it stays reachable for
     * as long as the designer and mapping models hold those listeners.
     */
    public static DocumentMapping create(MapperModel model) {
        return new DocumentMappingFactory(model).getDocumentMapperModel();
    }

    /**
     * All construction is delegated to the inherited init.
     */
    private DocumentMappingFactory(MapperModel designerModel) {
        init(designerModel);
    }

    private DocumentMapping getDocumentMapperModel() {
        // The cast holds because both createMapperModel and loadMapperModelFromMappingDocument
        // supply a DocumentMapping.
        return (DocumentMapping) getMapperModel();
    }

    protected void loadMapperModelFromMappingDocument(String mappingDocument) {
        // The stored document gives the mapping content, but editable flags are recomputed from
        // the current designer input flow and output, because they may have changed since the
        // document was saved.
        setMapperModel(MappingFileReader.toDocumentMapping(mappingDocument));
        initInputSchemaEditableFlag(getDocumentMapperModel().getInputData(), getDesignerModel().getInputDataFlow());
        initOutputSchemaEditableFlag();
        initMapperToDesignerListenersForOutputData();
    }

    protected void createMapperModelFromDesignerModel() {
        // The base model is built first; the input and output are then filled only for flows that
        // exist, so a mapper with no flows keeps no data icons.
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
        return new DocumentMapping();
    }

    private void initInputData() {
        DataFlowModel inputDataFlow = getDesignerModel().getInputDataFlow();
        ComponentModel inputProcessComponent = inputDataFlow.getSource();

        // Existing input data is updated in place, which keeps its current tree and links;
        // otherwise a new DataIcon is created.
        if (getDocumentMapperModel().hasInputData()) {
            DataIcon inputData = getDocumentMapperModel().getInputData();
            if (inputProcessComponent instanceof StartModel) {
                String name = inputDataFlow.getSourceOutputKey();
                inputData.setAdapterName(name);
                // A start variable has no document property, so the property name is set to empty.
                inputData.setDocumentPropertyName("");
            } else {
                inputData.setAdapterName(inputProcessComponent.getName());
                inputData.setDocumentPropertyName(inputProcessComponent.getDefaultOutputKey());
            }
            ElementInputIcon schema = MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema());
            // A schema that fails to parse (null) leaves the previous tree in place instead of
            // clearing it.
            if (schema != null) {
                inputData.setRoot(schema);
            }
            inputData.setEditableSchema(MappingFactoryUtils.hasEditableSchema(inputProcessComponent));
        } else {
            if (inputProcessComponent instanceof StartModel) {
                String name = inputDataFlow.getSourceOutputKey();
                // Start-variable inputs are always editable, whereas component inputs take their
                // editability from hasEditableSchema.
                getDocumentMapperModel().setInputData(new DataIcon(name, "", MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema()), true));
            } else {
                getDocumentMapperModel().setInputData(new DataIcon(inputProcessComponent.getName(), inputProcessComponent.getDefaultOutputKey(), MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema()), MappingFactoryUtils.hasEditableSchema(inputProcessComponent)));
            }
        }

        // Tried after the input is set, and again after the output is set, because the loop needs
        // both roots.
        if (canAddTable2TableLoopMapping()) {
            addTable2TableLoopMapping();
        }
    }
    
    @Override
    void initOutputData() {
        // Input data is initialised before output data in createMapperModelFromDesignerModel, so
        // the loop is normally added here once both sides exist.
        super.initOutputData();
        
        if (canAddTable2TableLoopMapping()) {
            addTable2TableLoopMapping();
        }
    }

    @Override
    void initNewOutputData(DataFlowModel dataFlow, ComponentModel processComponent) {
        // An EndModel output is keyed by the flow's target input key with no document property;
        // any other component is keyed by its name and default output key. In both cases the
        // schema comes from the component's default input schema.
        if (processComponent instanceof EndModel) {
            getDataMapperModel().setOutputData(new DataIcon(dataFlow.getTargetInputKey(), "", parseOutput(processComponent.getDefaultInputSchema()), MappingFactoryUtils
                    .hasEditableSchema(processComponent)));
        } else {
            getDataMapperModel().setOutputData(new DataIcon(processComponent.getName(), processComponent.getDefaultOutputKey(), parseOutput(processComponent.getDefaultInputSchema()), MappingFactoryUtils.hasEditableSchema(processComponent)));
        }
    }

    @Override
    void initNewOuputData(ElementOutputIcon outputSchema) {
        // Created as editable, then the flag is recomputed at once by
        // initOutputSchemaEditableFlag.
        getDataMapperModel().setOutputData(new DataIcon(getOutputAdapterName(), "", outputSchema, true));
        initOutputSchemaEditableFlag();
    }

    protected void initDesignerToMapperListeners() {
        super.initDesignerToMapperListeners();

        // Model-wide listeners are attached before the per-flow ones, so a flow added later is
        // still picked up.
        initDesignerToMapperListenersForDataMapperModel();

        if (hasInputDataFlow()) {
            // A designer input flow with no matching input data cannot be mapped, so the flow is
            // disposed with a warning; a failed dispose is only logged.
            if (getDocumentMapperModel().hasInputData()) {
                initDesignerToMapperListenersForInputData();
            } else {
                Res.studio().fwarn(Messages.getString("DocumentMappingFactory.DeleteInputDataFlow.Warn")); //$NON-NLS-1$
                try {
                    getDesignerModel().getInputDataFlow().dispose();
                } catch (Exception e) {
                    Res.studio().fwarn(Messages.getString("DocumentMappingFactory.FailToDeleteInputDataFlow.Warn"), e); //$NON-NLS-1$
                }
            }
        }
        if (hasOutputDataFlows()) {
            if (getDocumentMapperModel().hasOutputData()) {
                for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
                    initDesignerToMapperListenersForOutputData(outputDataFlow);
                }
            } else {
                Res.studio().fwarn(Messages.getString("DocumentMappingFactory.DeleteOutputDataFlow.Warn")); //$NON-NLS-1$
                // Each output flow is disposed separately, so one failure is logged and does not
                // stop the rest.
                for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
                    try {
                        outputDataFlow.dispose();
                    } catch (Exception e) {
                        Res.studio().fwarn(Messages.getString("DocumentMappingFactory.FailToDeleteOutputDataFlow.Warn"), e); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    private void initDesignerToMapperListenersForDataMapperModel() {
        initInputDataFlowChangedListener();
        // The designer model is cast to MapperModel for the shared variable-rename listener.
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
        // Start-variable inputs are tracked through the variable; component inputs through the
        // component fields and its XML output.
        if (inputProcessComponent instanceof StartModel) {
            initArgumentChangedListener(inputDataFlow);
        } else {
            initInputProcessComponentFieldValueChangedListener(inputDataFlow);
            initInputProcessComponentIOListener(inputDataFlow);
        }
    }

    @Override
    DataIcon getInputDataByDataFlow(DataFlowModel inputDataFlow) {
        return getDocumentMapperModel().getInputData();
    }
    
    /**
     * Watches the variable named by the flow's source output key. A rename updates the adapter
     * name; a type other than XML, or an io-type without the input bit, disposes the flow. Dispose
     * failures are rethrown as IllegalStateException from inside the listener.
     */
    private void initArgumentChangedListener(final DataFlowModel inputDataFlow) {
        final ComponentModel inputProcessComponent = inputDataFlow.getSource();
        final String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
        final VariableModel variable = inputProcessComponent.getParentScript().getVariableByName(inputProcessComponentOutputKey);

        final FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent event) {
                String id = event.getId();
                if ("name".equals(id)) {
                    getDocumentMapperModel().getInputData().setAdapterName(variable.getName());
                } else if ("type".equals(id)) {
                    if (!variable.getType().equals(Type.XML)) {
                        try {
                            inputDataFlow.dispose();
                        } catch (Exception e) {
                            throw new IllegalStateException("can't dispose input data flow", e);
                        }
                    }
                } else if ("ioType".equals(id)) {
                    // the variable is no longer an input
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
                // The dispose listener removes itself and the variable listener, so a disposed
                // flow leaves no callbacks behind, and then marks the input as temporary.
                inputDataFlow.removeDisposeListener(this);
                variable.removeFieldValueChangeListener(componentIOKeyChangedListener);
                changeInputDataToTemporary();
            }
        });
    }

    /**
     * Tracks the source component's name and canEditSchema fields. On dispose, this listener only
     * recompiles; marking the input temporary is left to the IO listener, which is installed for
     * the same flow.
     */
    private void initInputProcessComponentFieldValueChangedListener(DataFlowModel inputDataFlow) {
        final ComponentModel inputProcessComponent = inputDataFlow.getSource();
        final FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                String id = e.getId();
                if ("name".equals(id)) {
                    // The new name is taken from the event, not re-read from the component.
                    getDocumentMapperModel().getInputData().setAdapterName((String) e.getNewValue());
                } else if ("canEditSchema".equals(id)) {
                    initInputSchemaEditableFlag(getInputDataByDataFlow(inputDataFlow), inputDataFlow);
                }
            }
        };
        inputProcessComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
        inputDataFlow.addDisposeListener(new DisposeListener() {
            public void disposed(DisposeEvent event) throws Exception {
                inputDataFlow.removeDisposeListener(this);
                inputProcessComponent.removeFieldValueChangeListener(inputProcessComponentNameChangedListener);
                getMapperModel().compile();
            }
        });
    }

    /**
     * Tracks the component's XML output for the flow's key: a key change updates the document
     * property name, and a schema change re-parses and replaces the input root.
     */
    private void initInputProcessComponentIOListener(final DataFlowModel inputDataFlow) {
        final ComponentModel inputProcessComponent = inputDataFlow.getSource();
        final String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
        final ComponentIO componentIO = inputProcessComponent.getXmlOutput(inputProcessComponentOutputKey);

        final FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent event) {
                String id = event.getId();
                if ("key".equals(id)) {
                    getDocumentMapperModel().getInputData().setDocumentPropertyName(componentIO.getKey());
                } else if ("schema".equals(id)) {
                    getDocumentMapperModel().getInputData().setRoot(MappingFactoryUtils.parseInput(componentIO.getSchema()));
                }
            }
        };
        componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
        inputDataFlow.addDisposeListener(new DisposeListener() {
            public void disposed(DisposeEvent event) throws Exception {
                inputDataFlow.removeDisposeListener(this);
                componentIO.removeFieldValueChangeListener(componentIOKeyChangedListener);
                changeInputDataToTemporary();
            }
        });
    }

    /**
     * Called when the input flow goes away. The input schema is kept so existing links survive,
     * but the adapter is renamed to a localized temporary name. The mapping is compiled, and both
     * input converter properties are cleared.
     */
    void changeInputDataToTemporary() {
        if (getDocumentMapperModel().getInputData() == null) {
            // Does nothing when there is no input data.
            return;
        }
        getDocumentMapperModel().getInputData().setAdapterName(Messages.getString("DocumentMappingFactory.TemporarySchemaName")); //$NON-NLS-1$
        getDocumentMapperModel().compile();
        // Clearing runs after setAdapterName, so the properties end up empty even if the
        // adapter-name listener has just copied the temporary name into them.
        setConverterProperty(PROPERTY_INPUT_ADAPTER_NAME, ""); //$NON-NLS-1$
        setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAME, ""); //$NON-NLS-1$
    }

    private boolean hasOutputDataFlows() {
        // True when there is at least one output flow; for example, a length of 0 gives false.
        return 0 < getDesignerModel().getOutputDataFlows().length;
    }

    protected void initMapperToDesignerListenersImpl() {
        final DocumentMapping mapperModel = getDocumentMapperModel();
        initMapperToDesignerListenersForInputData();

        // The current values are written once, before the listener is added, so the properties
        // match the mapping even if no change event ever fires.
        setConverterProperty(PROPERTY_FAST_CONVERTER_NAME, mapperModel.getFastConverterName());
        setConverterProperty(PROPERTY_FAST_CONVERTER_INFORMATION, mapperModel.getFastConverterInformation());
        setConverterProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, mapperModel.getVariablesMapperInformation());

        mapperModel.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent event) {
                // The switch is on the id of the source field, and the new value is cast to
                // String.
                String name = event.getSourceField().getId();
                
                if ("fastConverterName".equals(name)) {
                    setConverterProperty(PROPERTY_FAST_CONVERTER_NAME, (String) event.getNewValue());
                } else if ("fastConverterInformation".equals(name)) {
                    setConverterProperty(PROPERTY_FAST_CONVERTER_INFORMATION, (String) event.getNewValue());
                } else if ("variablesMapperInformation".equals(name)) {
                    setConverterProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, (String) event.getNewValue());
                }
            }
        });
    }

    private void initMapperToDesignerListenersForInputData() {
        final DocumentMapping mapperModel = getDocumentMapperModel();
        // Converter properties and the listener are set only when input data exists; without it,
        // the input-adapter properties are left untouched.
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
        if (canAddTable2TableLoopMapping()) {
            addTable2TableLoopMapping();
        }
    }

    /**
     * When the designer gets a new input flow, the input data is rebuilt, both listener directions
     * are installed, the change is announced, and the mapping is recompiled. When the flow is
     * removed (no flow), nothing is done here; cleanup is left to the dispose listeners.
     */
    private void initInputDataFlowChangedListener() {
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
        // Requires an empty current layer, so a user's existing mapping is never overwritten and
        // the loop is not duplicated. For example, a layer holding one icon makes this false.
        return getDocumentMapperModel().isTable2TableMapping()
            && getDocumentMapperModel().getCurrentLayer().getAllIcons().length == 0;
    }
    
    private void addTable2TableLoopMapping() {
        // Assumes both roots exist and that each has at least one child element, the row, at index
        // 0.
        ElementInputIcon inputRoot = (ElementInputIcon) getDocumentMapperModel().getInputData().getRoot();
        ElementOutputIcon outputRoot = (ElementOutputIcon) getDocumentMapperModel().getOutputData().getRoot();
        
        SimpleLoopIcon loop = new SimpleLoopIcon();
        {
            // The loop is placed at (16, 16) on the current layer.
            loop.setX(16);
            loop.setY(16);
            getDocumentMapperModel().getCurrentLayer().addIcon(loop);
        }
        
        ElementInputIcon inputRow = (ElementInputIcon) inputRoot.getElements()[0];
        ElementOutputIcon outputRow = (ElementOutputIcon) outputRoot.getElements()[0];
        
        {
            inputRoot.expand();
            outputRoot.expand();
            inputRow.expand();
            outputRow.expand();
        }
        
        {
            // The rows are joined through the loop: the input row feeds the loop, and the loop
            // feeds the output row.
            inputRow.addLink(loop, 0);
            loop.addLink(outputRow, 0);
        }
        
        ElementIcon[] inputColumns = inputRow.getElements();
        ElementIcon[] outputColumns = outputRow.getElements();
        // Columns are paired by position up to the shorter list. For example, 5 input and 3 output
        // columns link indexes 0, 1 and 2, and input columns 3 and 4 stay unlinked.
        int length = Math.min(inputColumns.length, outputColumns.length);
        for (int i = 0; i < length; i++) {
            inputColumns[i].addLink(outputColumns[i], 0);
        }
    }
    
}
