/*
 * Keeps a data mapper's mapping model and its designer component in step, mostly around output
 * data. initOutputData, or the listener on the designer's outputDataFlow field, sets the output
 * icon's adapter name and schema root from the flow's target.
 * initDesignerToMapperListenersForOutputData then watches that target, either an end-step variable
 * or a component and its XML input, and pushes later renames, schema changes and type changes into
 * the mapping, disposing flows that no longer fit. In the other direction, schema edits on the
 * input and output icons are written to the designer's default schemas. Most paths end by
 * recompiling the mapper model, and subclasses decide how new output data is built and which input
 * icon belongs to an input flow.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DataMapping;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.mapper.model.builder.XMLBuilder;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Create and synchronize DataMapperModel and DataMapping
 */
abstract class DataMappingFactory extends MappingFactory {

	/**
	 * Static, so one guard is shared by every instance of every subclass. While a schema listener
	 * pushes a schema into the designer and compiles, any schema event raised by that work is
	 * ignored rather than looping back. The flag is set back to true only after both calls return.
	 */
	private static boolean isNotCalled = true;
	
	/**
	 * One instance is registered on every input icon passed through
	 * initInputSchemaChangedListener. It copies the new schema text into the designer's default
	 * input schema and then recompiles.
	 */
	private FieldValueChangeListener inputSchemaListener = new FieldValueChangeListener() {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if (isNotCalled) {
				isNotCalled = false;
				getDesignerModel().setDefaultInputSchema((String)e.getNewValue());
				getMapperModel().compile();
				isNotCalled = true;
			}
		}
	};

	/**
	 * The mapper model must be a DataMapping; any other type fails here with a ClassCastException.
	 */
	DataMapping getDataMapperModel() {
		return (DataMapping) getMapperModel();
	}
	
	/**
	 * initialize output data for data mapper
	 */
	void initOutputData() {
		// When output data already exists, only its adapter name, property name and root are
		// refreshed from the current target. For an end step, the adapter name is the flow's
		// target input key and the property name is empty; for other components, they are the
		// component's name and default output key.
		DataFlowModel outputDataFlow = getDesignerModel().getOutputDataFlow();
		ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		if (getDataMapperModel().hasOutputData()) {
			DataIcon outputData = getDataMapperModel().getOutputData();
			if (outputProcessComponent instanceof EndModel) {
				String name = outputDataFlow.getTargetInputKey();
				outputData.setAdapterName(name);
				outputData.setDocumentPropertyName("");
			} else {
				outputData.setAdapterName(outputProcessComponent.getName());
				outputData.setDocumentPropertyName(outputProcessComponent.getDefaultOutputKey());
			}
			
			// A null or empty target schema gives null here, so the icon keeps its existing root.
			ElementOutputIcon schema = parseOutput(outputProcessComponent.getDefaultInputSchema());
			if (schema != null) {
				outputData.setRoot(schema);
			}
		} else {
			// The icon-to-designer schema listener is attached only on this branch, right after
			// the subclass creates the output data.
			initNewOutputData(outputDataFlow, outputProcessComponent);
			initMapperToDesignerListenersForOutputData();		
		}
		// Recomputed on both branches, because the target may have changed whether its schema can
		// be edited.
		initOutputSchemaEditableFlag();
	}

	void initMapperToDesignerListenersForOutputData() {
		// Nothing is registered when there is no output data. Each call adds a new listener, and
		// there is no check for one already present.
		if (getDataMapperModel().hasOutputData()) 
		getDataMapperModel().getOutputData().addFieldValueChangeListener("schema", new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				if (isNotCalled) {
					isNotCalled = false;
					getDesignerModel().setDefaultOutputSchema((String)e.getNewValue());
					getMapperModel().compile();
					isNotCalled = true;
				}
			}
		});
	}
	
	abstract void initNewOutputData(DataFlowModel outputDataFlow, ComponentModel outputProcessComponent);

	/**
	 * Null and empty text both return null without calling the parser, and callers treat null as
	 * "keep what you have".
	 */
	ElementOutputIcon parseOutput(String schema) {
		if (schema == null || "".equals(schema)) return null;
		return ParserManager.getInstance().parseOutput(schema);
	}

	void initOutputProcessComponentFieldValueChangedListener(final DataFlowModel outputDataFlow) {
		final ComponentModel outputProcessComponent = outputDataFlow.getTarget();

		// Reacts to two field ids. A "name" change becomes the output adapter name, and a
		// "canEditSchema" change recomputes every editable flag.
		FieldValueChangeListener outputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// A disposed flow's target is no longer this mapper's output; undo puts the flow back.
				if (outputDataFlow.isDisposed()) return;
				String id = e.getId();
				if ("name".equals(id)) {
					getDataMapperModel().getOutputData().setAdapterName((String) e.getNewValue());
				} else if ("canEditSchema".equals(id)) {
					initOutputSchemaEditableFlag();
				}
			}
		};
		// Added without a field id, so the listener filters events by their id itself.
		outputProcessComponent.addFieldValueChangeListener(outputProcessComponentNameChangedListener);
		
		// When this flow is removed, the output state is rebuilt from the flows that remain:
		// adapter name, then schema, then editable flag, then a compile.
		outputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
				updateSchema();
				initOutputSchemaEditableFlag();
				getMapperModel().compile();
			}

			private void updateSchema() {
				DataFlowModel[] dataFlows = getDesignerModel().getOutputDataFlows();
				// With zero or several remaining flows the root stays as it is. With exactly one,
				// that target's default input schema replaces it. The parser is called directly
				// here, not through parseOutput, so an empty string still reaches it.
				if (dataFlows.length != 1) return;
				DataFlowModel dataFlow = dataFlows[0];
				ComponentModel targetComponent = dataFlow.getTarget();
				ElementOutputIcon schema = ParserManager.getInstance().parseOutput(targetComponent.getDefaultInputSchema());
				if (schema != null) {
					getDataMapperModel().getOutputData().setRoot(schema);
				}
			}
		});
	}
	/**
	 * Zero flows give the temporary-name message, and two or more give the multiple-destination
	 * message. With exactly one, an end step yields its input key and any other target its name;
	 * for example, flows to a component X and to an end step give the multiple-destination text.
	 */
	String getOutputAdapterName() {
		switch (getDesignerModel().getOutputDataFlows().length) {
		case 0: return Messages.getString("DataMappingFactory.TemporarySchemaName");
		case 1: {
			if (getDesignerModel().getOutputDataFlow().getTarget() instanceof EndModel) {
					
				return getDesignerModel().getOutputDataFlow().getTargetInputKey();
			} else {
				return getDesignerModel().getOutputDataFlow().getTarget().getName();
			}
		}
		default: return Messages.getString("DataMappingFactory.MultipleOutputDestination");
		}
	}
	/**
	 * componentIO is looked up once, from the input key the flow has when this method runs, and
	 * all later events are read from that object.
	 */
	void initOutputProcessComponentIOListener(final DataFlowModel outputDataFlow) {
		final ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		final String outputProcessComponentInputKey = outputDataFlow.getTargetInputKey();
		final ComponentIO componentIO = outputProcessComponent.getXmlInput(outputProcessComponentInputKey);
		
	
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				// A disposed flow's target is no longer this mapper's output; undo puts the flow back.
				if (outputDataFlow.isDisposed()) return;
				// do not handle it during undo/redo
				if (getDesignerModel().getParentScript() == null ||
						getDesignerModel().getParentScript().isProcessingUndoRedo()) {
					return;
				}
				String id = event.getId();
				// The key of the watched input becomes the output adapter name.
				if ("key".equals(id)) {
					getDataMapperModel().getOutputData().setAdapterName(componentIO.getKey());
				} else if ("schema".equals(id)) {
					ElementOutputIcon outputSchema = parseOutput(componentIO.getSchema());
					// check related data flows
					for (DataFlowModel dataFlow : getDesignerModel().getOutputDataFlows()) {
						ComponentModel processComponent = dataFlow.getTarget();
						// The target that changed and any mapper targets are never compared, so
						// they are never disconnected here.
						if (processComponent == outputProcessComponent || processComponent instanceof MapperModel) continue;
						ElementOutputIcon otherOutputSchema = parseOutput(processComponent.getDefaultInputSchema());
						// A target with no parseable schema is kept; only targets whose schema
						// differs, ignoring comments, are disconnected. If componentIO's schema is
						// empty, outputSchema is null and no target is disconnected.
						if (outputSchema == null || otherOutputSchema == null || outputSchema.equalsWithoutComment(otherOutputSchema)) {
							continue;
						}
						// dispose the data flow, the schema is not matched
						try {
							// fieldValueChanged cannot throw checked exceptions, so a failed
							// dispose is rethrown as an unchecked IllegalStateException.
							dataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't remove link", e);
						}
					}
					// Unlike initOutputData, this passes outputSchema even when it is null.
					if (getDataMapperModel().getOutputData() != null)
					getDataMapperModel().getOutputData().setRoot(outputSchema);
					// The subclass hook runs before the compile, so its changes are included in
					// it.
					afterOutputSchemaChanged(outputDataFlow);
					getMapperModel().compile();
				} else if ("type".equals(id)) {
					// Only XML inputs can stay connected; any other type disposes this output
					// flow.
					if (!componentIO.getType().equals(Type.XML)) {
						// remove input data flow
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e);
						}
					}
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
		// Any removal of this flow triggers a recompile, in addition to the dispose listener added
		// for name updates.
		outputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				getMapperModel().compile();
			}
		});
	}

	/**
	 * Empty hook, called after the output schema changes, both on a target schema edit and when an
	 * output flow is added. Subclasses may override it.
	 */
	void afterOutputSchemaChanged(DataFlowModel outputDataFlow) {
	}

	// the old or new value of the outputDataFlow field may be null
	void initOutputDataFlowChangedListener() {
		// Only growth of the link array is handled here; removals and equal-size changes are left
		// to the dispose listeners registered for each flow.
		getDesignerModel().getField("outputDataFlow").addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				LinkModel[] oldLinks = convertNotNull((LinkModel[]) event.getOldValue());
				LinkModel[] newLinks = convertNotNull((LinkModel[]) event.getNewValue());

				if (isAddedEvent(oldLinks, newLinks)) {
					LinkModel addedLink = getAddedLink(oldLinks, newLinks);
					ComponentModel targetComponent = addedLink.getTarget();
					ElementOutputIcon outputSchema = null;
					// A mapper target contributes no schema, so outputSchema stays null and no
					// existing flow is disconnected.
					if (!(targetComponent instanceof MapperModel)) {
						outputSchema = parseOutput(targetComponent.getDefaultInputSchema());
						if (outputSchema != null) {
							// remove related data flows without same schema
							LinkModel[] existedLinks = getExistedLinks(oldLinks, newLinks);
							for (LinkModel existedLink : existedLinks) {
								ComponentModel existedLinkComponent = existedLink.getTarget();
								if (existedLinkComponent instanceof MapperModel) continue;
								ElementOutputIcon existedOutputSchema = parseOutput(existedLinkComponent.getDefaultInputSchema());
								// Existing non-mapper targets whose schema parses and differs from
								// the new one, ignoring comments, are disconnected. For example,
								// with old flows to A (schema S) and B (no schema) and a new flow
								// to C with schema T different from S, A's flow is disposed and
								// B's is kept.
								if (existedOutputSchema == null || outputSchema.equalsWithoutComment(existedOutputSchema))	 continue;
								// dispose the data flow, the schema is not matched
								
								try {
									existedLink.dispose();
								} catch (Exception e) {
									throw new IllegalStateException("can't remove link", e);
								}
							}
						}
					}

					// update gui model & mapper model
					if (getDataMapperModel().hasOutputData()) {
						DataIcon outputData = getDataMapperModel().getOutputData();
						outputData.setAdapterName(getOutputAdapterName());
						if (outputSchema != null) outputData.setRoot(outputSchema);
					} else {
						// The first output flow creates the icon through the subclass. It also
						// writes the schema, serialized back to XML, as the designer's default
						// output schema before the icon-to-designer listener is attached.
						initNewOuputData(outputSchema);
						if (outputSchema != null) {
							getDesignerModel().setDefaultOutputSchema(new XMLBuilder().build(outputSchema));
						}
						initMapperToDesignerListenersForOutputData();
					}
					initOutputSchemaEditableFlag();

					// The added link must be a DataFlowModel; otherwise this cast throws
					// ClassCastException.
					afterOutputSchemaChanged((DataFlowModel) addedLink);
					
					// Listeners are attached only for the newly added flow.
					initDesignerToMapperListenersForOutputData((DataFlowModel) addedLink);

					// add data flow to mapping
					getMapperModel().fireDataFlowChanged();
					getMapperModel().compile();
				}
			}


			// Collects links present in both arrays, compared by identity, in newLinks order.
			private LinkModel[] getExistedLinks(LinkModel[] oldLinks, LinkModel[] newLinks) {
				List<LinkModel> existed = new ArrayList<LinkModel>();
				for (LinkModel newLink : newLinks) {
					for (LinkModel oldLink : oldLinks) {
						if (newLink == oldLink) {
							existed.add(newLink);
						}
					}
				}
				return existed.toArray(new LinkModel[0]);
			}


			private LinkModel[] convertNotNull(LinkModel[] links) {
				if (links == null) return new LinkModel[0];
				return links;
			}
			// Returns the first link in newLinks that is absent from oldLinks, compared by
			// identity. When assertions are disabled and several links were added, only that first
			// one is handled.
			private LinkModel getAddedLink(LinkModel[] oldLinks, LinkModel[] newLinks) {
				List<LinkModel> added = new ArrayList<LinkModel>();
				for (LinkModel newLink : newLinks) {
					boolean exist = false;
					for (LinkModel oldLink : oldLinks) {
						if (newLink == oldLink) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						added.add(newLink);
					}
				}

				assert added.size() == 1;
				return added.get(0);
			}
			private boolean isAddedEvent(LinkModel[] oldLinks, LinkModel[] newLinks) {
				// Compares lengths only, so replacing one link with another of the same count is
				// not treated as an add.
				return oldLinks.length < newLinks.length;
			}
			
		});
	}

	/**
	 * An end step is watched through its script variable, and any other target through its fields
	 * and its XML input.
	 */
	void initDesignerToMapperListenersForOutputData(DataFlowModel outputDataFlow) {
		ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		if (outputProcessComponent instanceof EndModel) {
			initResultChangedListener(outputDataFlow);
		} else {
			initOutputProcessComponentFieldValueChangedListener(outputDataFlow);
			initOutputProcessComponentIOListener(outputDataFlow);
		}
	}


	/**
	 * For an end step, the flow's target input key names a script variable. If no variable by that
	 * name exists, nothing is watched and no dispose listener is added.
	 */
	private void initResultChangedListener(final DataFlowModel outputDataFlow) {
		final ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		final String outputProcessComponentOutputKey = outputDataFlow.getTargetInputKey();
		final VariableModel variable = outputProcessComponent.getParentScript().getVariableByName(outputProcessComponentOutputKey);
		if (variable == null) return;
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if ("name".equals(id)) {
					// The name is recomputed from all output flows, not taken from the event, so
					// several flows still give the multiple-destination text.
					getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
				} else if ("type".equals(id)) {
					if (!variable.getType().equals(Type.XML)) {
						// remove input data flow
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e);
						}
					} 
				} else if ("ioType".equals(id)) {
					// the variable can no longer be written to
					if ((variable.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e);
						}
					}
				}
			}
		};
		variable.addFieldValueChangeListener(componentIOKeyChangedListener);
		outputDataFlow.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
				// Same object as getMapperModel(), reached through the DataMapping cast.
				getDataMapperModel().compile();
			}
		});
	}

	abstract void initNewOuputData(ElementOutputIcon outputSchema);


	/**
	 * The input icon's "schema" field gets the shared inputSchemaListener, so all input flows
	 * write to the same default input schema.
	 */
	void initInputSchemaChangedListener(DataFlowModel inputDataFlow) {
		DataIcon inputData = getInputDataByDataFlow(inputDataFlow);
		inputData.addFieldValueChangeListener("schema", inputSchemaListener);
	}
	/**
	 * Returns input data icon from a given input data flow.
	 * This method is used by initInputSchemaChangedListener method.
	 */
	abstract DataIcon getInputDataByDataFlow(DataFlowModel inputDataFlow);

	/**
	 * Initialize editableSchema flag of output data, and of the input data
	 * of mappers connected to the output data flows.
	 */
	void initOutputSchemaEditableFlag() {
		if (getDataMapperModel().hasOutputData()) {
			// Editable only if every output target allows it. With no output flows it stays true,
			// and a single non-editable target among two makes it false.
			boolean isEditable = true;
			for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
				isEditable &= MappingFactoryUtils.hasEditableSchema(outputDataFlow.getTarget());
			}
			getDataMapperModel().getOutputData().setEditableSchema(isEditable);
		}

		// For each target that is a data mapper or merge mapper with a mapping, that mapper's
		// input icon gets its editable flag recomputed. A merge mapper's input is chosen by this
		// designer model's name.
		for (DataFlowModel outputDataFlow : getDesignerModel().getOutputDataFlows()) {
			ComponentModel outputProcessComponent = outputDataFlow.getTarget();

			if (outputProcessComponent instanceof DataMapperModel && ((DataMapperModel)outputProcessComponent).hasMapping()) {
				DocumentMapping documentMapping = (DocumentMapping) ((DataMapperModel)outputProcessComponent).getMapping();
				if (documentMapping != null) {
					initInputSchemaEditableFlag(documentMapping.getInputData(), outputDataFlow);
				}
			} else if (outputProcessComponent instanceof MergeMapperModel && ((MergeMapperModel) outputProcessComponent).hasMapping()) {
				MergeMapping mergeMapping = (MergeMapping) ((MergeMapperModel) outputProcessComponent).getMapping();
				if (mergeMapping != null) {
					initInputSchemaEditableFlag(mergeMapping.getInputData(getDesignerModel().getName()), outputDataFlow);
				}
			}
		}
	}

}
