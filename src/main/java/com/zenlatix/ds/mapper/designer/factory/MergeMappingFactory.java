/*
 * Builds the merge mapping model for a mapper component in the designer and keeps it in step with
 * the designer afterwards. The model is either loaded from a stored mapping document or built from
 * the component's data flows, with one input data icon for each incoming flow. Listeners then
 * carry changes in both directions. Designer changes update the merge model: renamed sources,
 * changed schemas, variable type or io changes, and input flows that are added, removed or
 * reordered. Merge model changes are written back to the designer as converter properties. An
 * input flow from a start component is keyed by the flow's source output key, and any other flow
 * by its source component name; initInputData, getInputDataByDataFlow, processRemovedRelations and
 * reorderRelations all use this rule.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ModelModificationManager;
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
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileReader;
import com.zenlatix.ds.mapper.model.MergeDataIcon;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.script.model.Type;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Instances are only made through create. The constructor hands the designer model to the
 * inherited init, and the listeners registered there capture this factory as their enclosing
 * instance.
 */
public final class MergeMappingFactory extends DataMappingFactory {

  /* property */
  // merge information
  private static final String PROPERTY_MERGE_INFORMATION   = "MERGE_INFORMATION";

  /**
   * Converter property keys written by initMapperToDesignerListenersImpl; their values are the
   * model's name arrays joined by MappingFactoryUtils.toString.
   */
  private static final String PROPERTY_INPUT_ADAPTER_NAMES = "INPUT_ADAPTER_NAMES";
  private static final String PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES
                                                           = "INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES";

  /* factory method */
  public static MergeMapping create(MapperModel designerModel) {
    // The factory itself is not returned, but it stays reachable through the anonymous listeners
    // it attached to designer and mapper models.
    return new MergeMappingFactory(designerModel).getMergeMapperModel();
  }

  static {
    // register logic icon types
    MappingFactoryUtils.registLogicIconTypes(MergeMapping.class, LogicIconTypes.MERGE_MAPPER_ICON_TYPES);
  }

  /**
   * constructor
   * 
   * @param designerModel
   */
  private MergeMappingFactory(MapperModel designerModel) {
    // Runs after the field initialisers, so inputDataFieldListener already exists when init adds
    // it to icons.
    init(designerModel);
  }

  /** 
   * init mapper model 
   */
  protected void initMapperModel() throws Exception {
    // The base class fills the common model first; only the merge-specific properties are copied
    // here.
    super.initMapperModel();

    // Without stored merge information, TEST_DATA is not read either, so test data is restored
    // only together with merge information.
    if (getConverterProperty(PROPERTY_MERGE_INFORMATION) == null) {
      return;
    }

    MergeMapping mapping = getMergeMapperModel();
    mapping.setMergeInformation(getConverterProperty(PROPERTY_MERGE_INFORMATION));
    mapping.setMergeTestData(getConverterProperty("TEST_DATA"));
  }

  /**
   * @return merge mapper model
   */
  private MergeMapping getMergeMapperModel() {
    return (MergeMapping) getMapperModel();
  }

  /** 
   * {@inheritDoc}
   */
  protected void loadMapperModelFromMappingDocument(String mappingDocument) {
    // The loaded mapping shares the script's undo/redo listener container, so its later edits land
    // in the script's history.
    MergeMapping mappingModel = MappingFileReader.toMergeMapping(mappingDocument, getDesignerModel()
        .getParentScript().getUndoRedoListenerContainer());
    setMapperModel(mappingModel);

    // Flows and stored input datas are paired by position: flow i gets input data i. Example: 3
    // flows and 2 stored inputs give flows 0 and 1 their editable flag, while flow 2 is warned
    // about and disposed. Stored inputs beyond the flow count are left as loaded.
    DataFlowModel[] inputDataFlows = getDesignerModel().getInputDataFlows();
    final int inputDataFlowNum = inputDataFlows.length;
    for (int i = 0; i < inputDataFlowNum; i++) {
      if (i < getMergeMapperModel().getInputDatas().length) {
        initInputSchemaEditableFlag(getMergeMapperModel().getInputDatas()[i], inputDataFlows[i]);
      } else {
        Res.studio().fwarn(Messages.getString("MergeMappingFactory.DeleteInputDataFlow.Warn")); //$NON-NLS-1$

        try {
          // A failed dispose is only logged, so the remaining flows are still processed.
          inputDataFlows[i].dispose();
        } catch (Exception e) {
          Res.studio().fwarn(Messages.getString("MergeMappingFactory.FailToDeleteInputDataFlow.Warn"), e); //$NON-NLS-1$
        }
      }
    }

    /* output data */
    if (!getMergeMapperModel().hasOutputData() && 0 < getDesignerModel().getOutputDataFlows().length) {
      // Reached when the loaded mapping has no output data but the designer still has output
      // flows. Every output flow is then disposed, and each failure is logged without stopping the
      // loop.
      Res.studio().fwarn(Messages.getString("MergeMappingFactory.DeleteOutputDataFlow.Warn")); //$NON-NLS-1$

      for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
        try {
          outputDataFlow.dispose();
        } catch (Exception e) {
          Res.studio().fwarn(Messages.getString("MergeMappingFactory.FailToDeleteOutputDataFlow.Warn"), e); //$NON-NLS-1$
        }
      }
    }

    // Runs after any output flows are disposed, so the flag reflects the designer's final state.
    initOutputSchemaEditableFlag();

    initMapperToDesignerListenersForOutputData();
  }

  /** 
   * {@inheritDoc}
   */
  protected void createMapperModelFromDesignerModel() {
    // Input icons are added in the designer's flow order, which is the order reorderRelations and
    // the positional pairing above rely on.
    super.createMapperModelFromDesignerModel();
    for (DataFlowModel inputDataFlow : getDesignerModel().getInputDataFlows()) {
      initInputData(inputDataFlow);
    }
    if (hasOutputDataFlows()) {
      initOutputData();
    }
  }

  /**
   * A fresh, empty model bound to the script's undo/redo container; callers fill it afterwards.
   */
  protected Mapping createMapperModel() {
    ScriptModel script = getDesignerModel().getParentScript();
    return new MergeMapping(script.getUndoRedoListenerContainer());
  }

  /**
   * For a start source, the icon is named by the flow's source output key, gets an empty key and
   * is always editable. Otherwise it takes the component name and default output key, and its
   * editability comes from hasEditableSchema. In both cases the root is the parsed default output
   * schema, and undo/redo listeners are attached before the icon joins the model.
   */
  private void initInputData(DataFlowModel inputDataFlow) {
    ComponentModel inputProcessComponent = inputDataFlow.getSource();
    ElementIcon schema = MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema());
    DataIcon icon;
    if (inputProcessComponent instanceof StartModel) {
      String name = inputDataFlow.getSourceOutputKey();
      icon = new DataIcon(name, "", MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema()), true);
    } else {
      icon = new DataIcon(inputProcessComponent.getName(), inputProcessComponent.getDefaultOutputKey(), null, MappingFactoryUtils.hasEditableSchema(inputProcessComponent));
    }
    icon.setRoot(schema);
    setUndoRedoListener(icon);
    getMergeMapperModel().addInputData(icon);
  }

  /**
   * An icon without a root has nothing to register, so it is skipped.
   */
  private void setUndoRedoListener(DataIcon icon) {
    if (icon.getRoot() == null) {
      return;
    }
    undoRedoProecessToChildren(icon, new ClientModel[] {icon.getRoot()});
  }

  /**
   * Depth-first walk over a model tree. A child that has no listeners yet is recorded in the
   * operation history as a ClientContainerEvent, holding its parent and index, before listeners
   * are added. Checking isSetListeners first keeps nodes that are already registered from being
   * recorded twice.
   */
  private void undoRedoProecessToChildren(ClientContainerModel containerModel, ClientModel[] children) {
    ScriptModel script = getDesignerModel().getParentScript();
    UndoRedoListenerContainer undoRedoListenerContainer = script.getUndoRedoListenerContainer();
    for (int i = 0; i < children.length; i++) {

      if(!undoRedoListenerContainer.isSetListeners(children[i])){
        ClientContainerEvent event = new ClientContainerEvent(children[i], containerModel, containerModel.indexOf(children[i]));
        script.getOperationHistoryList().addOperation(event);
      }
      
      undoRedoListenerContainer.addListenerToModel(children[i]);
      // Recursion continues only through container nodes; leaves end the branch.
      if (children[i] instanceof ClientContainerModel) {
        undoRedoProecessToChildren((ClientContainerModel) children[i],
                            ((ClientContainerModel) children[i]).getChildren());
      }
    }
  }

  /**
   * For an end target, the name is the flow's target input key and the key is empty; otherwise
   * both come from the component. The schema is the target's default input schema. initRoot runs
   * only after the icon is the model's output data.
   */
  void initNewOutputData(DataFlowModel dataFlow, ComponentModel processComponent) {
    boolean isEndModel = processComponent instanceof EndModel;
    final String name = isEndModel ? dataFlow.getTargetInputKey() : processComponent.getName();
    final String key = isEndModel ? "" : processComponent.getDefaultOutputKey();
    ElementIcon schema = parseOutput(processComponent.getDefaultInputSchema());
    
    MergeDataIcon mergeDataIcon = new MergeDataIcon(name, key, null, MappingFactoryUtils.hasEditableSchema(processComponent));
    mergeDataIcon.setRoot(schema);
    setUndoRedoListener(mergeDataIcon);
    getDataMapperModel().setOutputData(mergeDataIcon);
    mergeDataIcon.initRoot();
  }

  /**
   * Builds output data from an explicit schema instead of a component. It is always editable, is
   * named by getOutputAdapterName, and has its editable flag recomputed before initRoot.
   */
  void initNewOuputData(ElementOutputIcon outputSchema) {
    MergeDataIcon mergeDataIcon = new MergeDataIcon(getOutputAdapterName(),
                                                    "",  //$NON-NLS-1$
                                                    null,
                                                    true);
    mergeDataIcon.setRoot(outputSchema);
    setUndoRedoListener(mergeDataIcon);
    getMergeMapperModel().setOutputData(mergeDataIcon);
    initOutputSchemaEditableFlag();

    mergeDataIcon.initRoot();
  }

  /**
   * Model-wide listeners come first, then one set per input flow and one per output flow.
   */
  protected void initDesignerToMapperListeners() {
    super.initDesignerToMapperListeners();
    initDesignerToMapperListenersForDataMapperModel();
    if (hasInputDataFlows()) {
      for (DataFlowModel inputDataFlow : getDesignerModel().getInputDataFlows()) {
        initDesignerToMapperListenersForInputData(inputDataFlow);
      }
    }
    if (hasOutputDataFlows()) {
      for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
        initDesignerToMapperListenersForOutputData(outputDataFlow);
      }
    }
  }

  private void initDesignerToMapperListenersForDataMapperModel() {
    initInputDataFlowChangedListener();
    MappingFactoryUtils.initVariableNameChangedListener((MapperModel) getDesignerModel(),
                                                        getMapperModel());
    initOutputDataFlowChangedListener();
  }

  private boolean hasInputDataFlows() {
    return 0 < getDesignerModel().getInputDataFlows().length;
  }

  /**
   * A start source is tracked through its script variable; any other source is tracked through its
   * component fields and its XML output.
   */
  private void initDesignerToMapperListenersForInputData(DataFlowModel inputDataFlow) {
    initInputSchemaChangedListener(inputDataFlow);

    final ComponentModel inputProcessComponent = inputDataFlow.getSource();
    if (inputProcessComponent instanceof StartModel) {
      initArgumentChangedListener(inputDataFlow);
    } else {
      initInputAdapterAndConverterFieldValueChangedListener(inputDataFlow);
      initInputAdapterAndConverterIOListener(inputDataFlow);
    }
  }

  /**
   * Uses the same key rule as initInputData, so a flow finds the icon it created.
   */
  DataIcon getInputDataByDataFlow(final DataFlowModel inputDataFlow) {
    final ComponentModel inputProcessComponent = inputDataFlow.getSource();
    if (inputProcessComponent instanceof StartModel) {
      return getMergeMapperModel().getInputData(inputDataFlow.getSourceOutputKey());
    }
    return getMergeMapperModel().getInputData(inputProcessComponent.getName());
  }

  /**
   * The variable is looked up once, by the flow's source output key, and the listener keeps that
   * VariableModel even after a rename.
   */
  private void initArgumentChangedListener(final DataFlowModel inputDataFlow) {
    final ComponentModel inputProcessComponent = inputDataFlow.getSource();
    final String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
    final VariableModel variable = inputProcessComponent.getParentScript()
        .getVariableByName(inputProcessComponentOutputKey);

    FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
      @Override
      public void fieldValueChanged(FieldValueChangeEvent event) {
        // Changes are ignored while the script is being detached or an undo/redo is replaying, so
        // history is not modified from inside itself, and while the flow is disposed (until an
        // undo puts it back).
        if (getDesignerModel().getParentScript() == null
            || getDesignerModel().getParentScript().isProcessingUndoRedo()
            || inputDataFlow.isDisposed()) {
          return;
        }
        String id = event.getId();
        // The icon is found by the old name and renamed to the variable's current name. A type
        // other than XML disposes the flow, and a failed dispose is rethrown as
        // IllegalStateException.
        if ("name".equals(id)) {
          DataIcon dataIcon = getMergeMapperModel().getInputData((String) event.getOldValue());
          dataIcon.setAdapterName(variable.getName());
        } else if ("type".equals(id)) {
          if (!variable.getType().equals(Type.XML)) {
            try {
              inputDataFlow.dispose();
            } catch (Exception e) {
              throw new IllegalStateException("can't dispose input data flow", e);
            }
          }
        } else if ("ioType".equals(id)) {
          // dispose the flow when the variable is no longer an input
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
  }

  /**
   * A name change renames the icon found under the old name. A canEditSchema change recomputes the
   * icon's editable flag.
   */
  private void initInputAdapterAndConverterFieldValueChangedListener(final DataFlowModel inputDataFlow) {
    final ComponentModel inputProcessComponent = inputDataFlow.getSource();
    FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {

      public void fieldValueChanged(FieldValueChangeEvent e) {
        if (getDesignerModel().getParentScript() == null
            || getDesignerModel().getParentScript().isProcessingUndoRedo()
            || inputDataFlow.isDisposed()) {
          return;
        }

        final String id = e.getId();
        if ("name".equals(id)) {
          DataIcon dataIcon = getMergeMapperModel().getInputData((String) e.getOldValue());
          dataIcon.setAdapterName((String) e.getNewValue());
        } else if ("canEditSchema".equals(id)) {
          initInputSchemaEditableFlag(getInputDataByDataFlow(inputDataFlow), inputDataFlow);
        }

      }
    };
    inputProcessComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
    // Recompiles the mapper once the flow is disposed. initInputAdapterAndConverterIOListener adds
    // a second such listener for the same non-start flow, so a disposal compiles twice.
    inputDataFlow.addDisposeListener(new DisposeListener() {
      public void disposed(DisposeEvent event) throws Exception {
        getMapperModel().compile();
      }
    });
  }

  private void initInputAdapterAndConverterIOListener(final DataFlowModel inputDataFlow) {
    final ComponentModel inputProcessComponent = inputDataFlow.getSource();
    String inputProcessComponentOutputKey = inputDataFlow.getSourceOutputKey();
    // The XML output is chosen by the flow's source output key; a schema change on it replaces the
    // icon's root with the reparsed schema.
    final ComponentIO componentIO = inputProcessComponent.getXmlOutput(inputProcessComponentOutputKey);

    FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
      public void fieldValueChanged(FieldValueChangeEvent event) {
        // This guard covers only a detached script and undo/redo replay.
        if (getDesignerModel().getParentScript() == null
            || getDesignerModel().getParentScript().isProcessingUndoRedo()) {
          return;
        }

        String id = event.getId();
        if ("schema".equals(id)) {
          DataIcon inputData = getMergeMapperModel().getInputData(inputProcessComponent.getName());
          inputData.setRoot(MappingFactoryUtils.parseInput(componentIO.getSchema()));
        }
        
      }
    };
    componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
    inputDataFlow.addDisposeListener(new DisposeListener() {
      public void disposed(DisposeEvent event) throws Exception {
        getMapperModel().compile();
      }
    });
  }

  private boolean hasOutputDataFlows() {
    return 0 < getDesignerModel().getOutputDataFlows().length;
  }

  /** {@inheritDoc} */
  protected void initMapperToDesignerListenersImpl() {
    // The current model state is pushed into the converter properties first, and the field
    // listener below keeps them current from then on.
    final MergeMapping mapperModel = getMergeMapperModel();
/* ---------------      initialize input data listener        */
    initMapperToDesignerListenersForInputData();
/* ---------------      initialize converter property        */
    setConverterProperty(PROPERTY_INPUT_ADAPTER_NAMES,
                         MappingFactoryUtils.toString(getMergeMapperModel().getInputAdapterNames()));
    setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES,
                         MappingFactoryUtils.toString(getMergeMapperModel()
                             .getInputAdapterDocumentPropertyNames()));
    setConverterProperty(PROPERTY_MERGE_INFORMATION, mapperModel.getMergeInformation());

/* ---------------      initialize mapper model field listener        */
    mapperModel.addFieldValueChangeListener(new FieldValueChangeListener() {
      public void fieldValueChanged(FieldValueChangeEvent event) {
        String name = event.getSourceField().getId();
        if ("inputAdapterNames".equals(name)) {
          setConverterProperty(PROPERTY_INPUT_ADAPTER_NAMES,
                               MappingFactoryUtils.toString(getMergeMapperModel().getInputAdapterNames()));
        } else if ("inputAdapterDocumentPropertyNames".equals(name)) {
          setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES,
                               MappingFactoryUtils
                                   .toString(getMergeMapperModel().getInputAdapterDocumentPropertyNames()));
        } else if ("mergeInformation".equals(name)) {
          setConverterProperty(PROPERTY_MERGE_INFORMATION, (String) event.getNewValue());
        }
      }
    });
    // Registered last, after every property holds its initial value.
    MappingFactoryUtils.initCompilationListener(getMapperModel(), getDesignerModel());
  }

  private void initMapperToDesignerListenersForInputData() {
    MergeMapping mapperModel = getMergeMapperModel();
    // With no input data the loop is skipped, so initMapperToDesignerListenersImpl alone writes
    // the name properties.
    if (0 < mapperModel.getInputDatas().length) {
      for (DataIcon inputData : mapperModel.getInputDatas()) {
        initMapperToDesignerListenersForInputData(inputData);
      }
    }
  }

  /**
   * Each call rewrites both properties from the whole model, so the last call reflects every input
   * no matter which icon is passed.
   */
  private void initMapperToDesignerListenersForInputData(final DataIcon inputData) {
    setConverterProperty(PROPERTY_INPUT_ADAPTER_NAMES,
                         MappingFactoryUtils.toString(getMergeMapperModel().getInputAdapterNames()));
    setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES,
                         MappingFactoryUtils.toString(getMergeMapperModel()
                             .getInputAdapterDocumentPropertyNames()));
    inputData.addFieldValueChangeListener(inputDataFieldListener);
  }

  /**
   * One listener instance is shared by every input icon. A change to either the adapter name or
   * the document property name rebuilds the model's input adapter lists, which fires the model
   * fields that initMapperToDesignerListenersImpl turns into converter properties.
   */
  private FieldValueChangeListener inputDataFieldListener = new FieldValueChangeListener() {
    public void fieldValueChanged(FieldValueChangeEvent event) {
      String name = event.getSourceField().getId();
      if ("adapterName".equals(name)) {
        getMergeMapperModel().resetInputAdapters();
      } else if ("documentPropertyName".equals(name)) {
        getMergeMapperModel().resetInputAdapters();
      }
    }
  };

  /**
   * Copies the event's new value straight into the matching converter property, without rebuilding
   * it from the model.
   */
  private class InputDataConnectorFromMapperToDesigner implements FieldValueChangeListener {
    public void fieldValueChanged(FieldValueChangeEvent event) {
      String name = event.getSourceField().getId();
      if ("adapterName".equals(name)) {
        String adapterNames = (String) event.getNewValue();
        setConverterProperty(PROPERTY_INPUT_ADAPTER_NAMES, adapterNames);
      } else if ("documentPropertyName".equals(name)) {
        String documentPropertys = (String) event.getNewValue();
        setConverterProperty(PROPERTY_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES, documentPropertys);
      }
    }
  }

  /**
   * Watches the designer's inputDataFlow field, whose old and new values are arrays of links; a
   * null value counts as an empty array.
   */
  @SuppressWarnings("unchecked")
  private void initInputDataFlowChangedListener() {
    getDesignerModel().getField("inputDataFlow").addFieldValueChangeListener(new FieldValueChangeListener() {
      @Override
      public void fieldValueChanged(FieldValueChangeEvent e) {
        if (getDesignerModel().getParentScript() == null
            || getDesignerModel().getParentScript().isProcessingUndoRedo()) {
          return;
        }

        final LinkModel[] oldRelations;
        if (e.getOldValue() == null) {
          oldRelations = new LinkModel[0];
        } else {
          oldRelations = (LinkModel[]) e.getOldValue();
        }

        final LinkModel[] newRelations;
        if (e.getNewValue() == null) {
          newRelations = new LinkModel[0];
        } else {
          newRelations = (LinkModel[]) e.getNewValue();
        }

        // Removals run before additions, so a re-added source never clashes with its old icon's
        // key.
        processRemovedRelations(oldRelations, newRelations);

        processAddedRelations(oldRelations, newRelations);

        // support undo redo 
        ModelModificationManager manager = getDesignerModel().getParentScript();
          
        // Equal lengths are treated as a change of order. Two edits are recorded around the
        // reorder: the first reapplies the new order on redo, and the second restores the old
        // order on undo.
        if (oldRelations.length == newRelations.length) {
          manager.getOperationHistoryList().addOperation(new UndoableEditEvent(getMapperModel(), new AbstractUndoableEdit() {
            public void undo() throws CannotUndoException {
              // do nothing. call after this statement
            }
            public void redo() throws CannotRedoException {
              reorderRelations(newRelations);
            }
          }));
        }

        // Runs on every change, including pure additions or removals, so icon order always follows
        // the new link order.
        reorderRelations(newRelations);
          
        if (oldRelations.length == newRelations.length) {
          manager.getOperationHistoryList().addOperation(new UndoableEditEvent(getMapperModel(), new AbstractUndoableEdit() {
              public void undo() throws CannotUndoException {
                reorderRelations(oldRelations);
              }
              public void redo() throws CannotRedoException {
                // do nothing. call after this statement
              }
            }));
        }

        // Fired last, after icons are added, removed and reordered.
        getMapperModel().fireDataFlowChanged();
      }

      // Links are compared by identity, so a link survives only if the same object is in the new
      // array. Example: old [A, B] and new [B] remove A's icon, looked up by A's key.
      private void processRemovedRelations(LinkModel[] oldRelations, LinkModel[] newRelations) {
        outer: for (LinkModel old : oldRelations) {
          for (LinkModel current : newRelations) {
            if (old == current) {
              continue outer;
            }
          }

          // Null entries in the old array are skipped instead of being removed.
          if (old == null) {
            continue outer;
          }

          String adapterName;
          if (old.getSource() instanceof StartModel) {
            adapterName = ((DataFlowModel) old).getSourceOutputKey();
          } else {
            adapterName = old.getSource().getName();
          }
          getMergeMapperModel().removeInputData(adapterName);
        }
      }

      // Each link missing from the old array gets an icon, listeners in both directions, and its
      // own compile, in that order, because the mapper-to-designer step looks up the icon that
      // initInputData just added.
      private void processAddedRelations(LinkModel[] oldRelations, LinkModel[] newRelations) {
        outer: for (LinkModel newLink : newRelations) {
          for (LinkModel oldLink : oldRelations) {
            if (newLink == oldLink) {
              continue outer;
            }
          }
          DataFlowModel inputDataFlow = (DataFlowModel) newLink;
          initInputData(inputDataFlow);
          initDesignerToMapperListenersForInputData(inputDataFlow);
          initMapperToDesignerListenersForInputData(getInputDataByDataFlow(inputDataFlow));
          getMapperModel().compile();
        }
      }

      // The order is taken from the icon keys: the source output key for a start source, otherwise
      // the source component name.
      private void reorderRelations(LinkModel[] relations) {
        // Names follow the link order. Example: a start flow with output key in1 followed by a
        // flow from component Reader gives [in1, Reader].
        String[] names = new String[relations.length];
        for (int i = 0; i < relations.length; i++) {
          names[i] = relations[i].getSource() instanceof StartModel
              ? ((DataFlowModel) relations[i]).getSourceOutputKey() : relations[i].getSource().getName();
        }

        getMergeMapperModel().reorderInputDatas(names);
        getMapperModel().compile();
      }
    });
  }
}
