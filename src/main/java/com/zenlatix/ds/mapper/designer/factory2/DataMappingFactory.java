/*
 * Keeps a data mapping's output and input data aligned with the data flows around its designer
 * component, in both directions. initOutputData seeds the output icon from the output flow's
 * target. The listener installers react to target renames, to schema, type and ioType changes, to
 * added or disposed output links, and to schema edits made in the mapper itself. While an edit is
 * being carried across, the shared source field holds the designer model, so the echo event that
 * comes back is ignored. Most handlers end by recompiling the mapper model, and subclasses supply
 * how new output data is created and how input data is found per flow.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.StartModel;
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
 * Base for factories whose mapper model is a DataMapping; subclasses fill in the abstract hooks
 * for creating output data and looking up input data.
 */
abstract class DataMappingFactory extends MappingFactory {
	
	/**
	 * Narrowing cast, which throws ClassCastException if the mapper model is not a DataMapping.
	 */
	DataMapping getDataMapperModel() {
		return (DataMapping) getMapperModel();
	}
	
	/**
	 * Fills existing output data from the target of the designer's output flow, or hands creation
	 * to the subclass when there is none yet, then recomputes the editable flags.
	 */
	void initOutputData() {
		DataFlowModel outputDataFlow = getDesignerModel().getOutputDataFlow();
		ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		
		if(getDataMapperModel().hasOutputData()) {
			DataIcon outputData = getDataMapperModel().getOutputData();
			
			// An end component is addressed by the flow's target input key as argument name; any
			// other component by its name plus its default output key.
			if(outputProcessComponent instanceof EndModel) {
				outputData.setArgumentName(outputDataFlow.getTargetInputKey());
			} else {
				outputData.setAdapterName(outputProcessComponent.getName());
				outputData.setDocumentPropertyName(outputProcessComponent.getDefaultOutputKey());
			}
			
			// The target's default input schema becomes the output root only when it parses; a
			// null parse keeps the root already held.
			ElementOutputIcon schema = ParserManager.getInstance().parseOutput(outputProcessComponent.getDefaultInputSchema());
			if(schema != null) {
				outputData.setRoot(schema);
			}
		} else {
			initNewOutputData(outputDataFlow, outputProcessComponent);
		}
		
		// Runs in both branches, so the output icon and downstream input icons reflect the current
		// targets' editability.
		initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
	}
	
	abstract void initNewOutputData(DataFlowModel outputDataFlow, ComponentModel outputProcessComponent);

	/**
	 * Carries schema edits made in the mapper to the designer's default output schema. Nothing is
	 * installed while there is no output data, which is why the added-link path calls this again
	 * after creating it.
	 */
	void initMapperToDesignerListenersForOutputData() {
		if(getDataMapperModel().hasOutputData()) {
			getDataMapperModel().getOutputData().addFieldValueChangeListener("schema", new FieldValueChangeListener() {
				
				public void fieldValueChanged(FieldValueChangeEvent e) {
					// The designer change below can re-enter through designer listeners, and a set
					// source marks this chain as already being carried across.
					if(source == getDesignerModel())
						return;
					
					source = getDesignerModel();
					getDesignerModel().setDefaultOutputSchema((String) e.getNewValue());
					getMapperModel().compile();
					// Cleared after compile so that later, unrelated edits are carried across
					// again.
					source = null;
				}
				
			});
		}
	}
	
	/**
	 * Label for the output data: a temporary name with zero flows, the end argument key or the
	 * target name with one flow, and a shared placeholder with two or more. Example: a single flow
	 * to an end with key "result" yields "result".
	 */
	String getOutputAdapterName() {
		DataFlowModel[] outputDataFlows = getDesignerModel().getOutputDataFlows();
		switch(outputDataFlows.length) {
		case 0:
			return Messages.getString("DataMappingFactory.TemporarySchemaName"); //$NON-NLS-1$
		case 1:
			DataFlowModel outputDataFlow = getDesignerModel().getOutputDataFlow();
			if(outputDataFlow.getTarget() instanceof EndModel) {
				return outputDataFlow.getTargetInputKey();
			} else {
				return outputDataFlow.getTarget().getName();
			}
		default:
			return Messages.getString("DataMappingFactory.MultipleOutputDestination"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Mirrors changes of the target component's XML input, the one keyed by the flow's target
	 * input key, into the output data, and unhooks itself when the flow is disposed.
	 */
	void initOutputProcessComponentIOListener(final DataFlowModel outputDataFlow) {
		final ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		String outputProcessComponentInputKey = outputDataFlow.getTargetInputKey();
		final ComponentIO componentIO = outputProcessComponent.getXmlInput(outputProcessComponentInputKey);
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			
			public void fieldValueChanged(FieldValueChangeEvent event) {
				// Skipped while undo/redo is replayed or while the designer has no parent script.
				if (getDesignerModel().getParentScript() == null
						|| getDesignerModel().getParentScript().isProcessingUndoRedo())
					return;
				final String id = event.getId();
				if ("key".equals(id)) { //$NON-NLS-1$
					// A key rename makes the adapter name follow the IO's new key.
					getDataMapperModel().getOutputData().setAdapterName(componentIO.getKey());
				} else if ("schema".equals(id)) { //$NON-NLS-1$
					if(source == getDesignerModel())
						return;
					
					// Parsed before the guard is set, so a schema that fails to parse leaves it clear.
					ElementOutputIcon outputSchema = ParserManager.getInstance().parseOutput(componentIO.getSchema());
					
					if(outputSchema == null)
						return;
					source = getDesignerModel();
					
					// Any other non-mapper output target whose parsed schema differs from the new
					// one, ignoring comments, has its flow disposed, so the remaining targets
					// agree on one schema. Targets whose schema does not parse are kept.
					DataFlowModel[] outputDataFlows = getDesignerModel().getOutputDataFlows();
					for(DataFlowModel dataFlow : outputDataFlows) {
						ComponentModel processComponent = dataFlow.getTarget();
						if(processComponent != outputProcessComponent && !(processComponent instanceof MapperModel)) {
							ElementOutputIcon otherOutputSchema = ParserManager.getInstance().parseOutput(processComponent.getDefaultInputSchema());
							if(otherOutputSchema != null) {
								if(!outputSchema.equalsWithoutComment(otherOutputSchema)) {
									try {
										dataFlow.dispose();
									} catch (Exception e) {
										// Dispose failures are rethrown unchecked because the
										// listener method declares no checked exceptions.
										throw new IllegalStateException("can't remove link", e);
									}
								}
							}
						}
					}
					
					// The root is replaced only after conflicting flows are removed; the subclass
					// hook then runs before recompiling.
					getDataMapperModel().getOutputData().setRoot(outputSchema);
					afterOutputSchemaChanged(outputDataFlow);
					getMapperModel().compile();
					source = null;
				} else if ("type".equals(id)) { //$NON-NLS-1$
					// When the input is no longer XML, the flow itself is disposed, which fires
					// the dispose listener registered below.
					if (!componentIO.getType().equals(Type.XML)) {
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e); //$NON-NLS-1$
						}
					}
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOKeyChangedListener);
		// The dispose listener removes both itself and the IO listener, so a deleted flow leaves
		// no listener on the component, then recompiles without that output.
		outputDataFlow.addDisposeListener(new DisposeListener() {
			
			public void disposed(DisposeEvent event) throws Exception {
				outputDataFlow.removeDisposeListener(this);
				componentIO.removeFieldValueChangeListener(componentIOKeyChangedListener);
				getMapperModel().compile();
				
			}
		});
	}
	
	/**
	 * Empty by default; subclasses override it to react after a flow's output schema changes. It
	 * is called from both the IO schema listener and the added-link path.
	 */
	void afterOutputSchemaChanged(DataFlowModel outputDataFlow) {
		// here is just a hook
	}

	/**
	 * Reacts to the designer's outputDataFlow field changing. Only additions are handled here;
	 * removals go through the per-flow dispose listeners.
	 */
	void initOutputDataFlowChangedListener() {
		getDesignerModel().getField("outputDataFlow").addFieldValueChangeListener(new FieldValueChangeListener() {

			public void fieldValueChanged(FieldValueChangeEvent event) {
				if (getDesignerModel().getParentScript() == null
						|| getDesignerModel().getParentScript().isProcessingUndoRedo())
					return;
				// A null array on either side counts as empty, so the first link added is compared
				// against zero old links.
				LinkModel[] oldLinks = convertNotNull((LinkModel[]) event.getOldValue());
				LinkModel[] newLinks = convertNotNull((LinkModel[]) event.getNewValue());
				if (isAddedEvent(oldLinks, newLinks)) {
					LinkModel addedLink = getAddedLink(oldLinks, newLinks);
					
					ComponentModel targetComponent = addedLink.getTarget();
					ElementOutputIcon outputSchema = null;
					// Mapper targets contribute no schema. For other targets the added target's
					// parsed schema wins, and existing links to targets with a different parsed
					// schema are disposed.
					if(!(targetComponent instanceof MapperModel)) {
						outputSchema = ParserManager.getInstance().parseOutput(targetComponent.getDefaultInputSchema());
						//If the target of addedLink has no schema, then we just keep the existed links alive
						if(outputSchema != null) {
							for(LinkModel existedLink : getExistedLinks(oldLinks, newLinks)) {
								ComponentModel existedLinkComponent = existedLink.getTarget();
								if(!(existedLinkComponent instanceof MapperModel)) {
									ElementOutputIcon existedOutputSchema = ParserManager.getInstance().parseOutput(existedLinkComponent.getDefaultInputSchema());
									if(existedOutputSchema != null) {
										if(!outputSchema.equalsWithoutComment(existedOutputSchema)) {
											try {
												existedLink.dispose();
											} catch (Exception e) {
												throw new IllegalStateException("can't remove link", e); //$NON-NLS-1$
											}
										}
									}
								}
							}
						}
					}
					
					// With existing output data, only the name and, when known, the root change.
					// Otherwise the subclass creates it, the parsed schema is written back to the
					// designer as its default output schema, and mapper-to-designer listeners are
					// installed for the new data.
					if (getDataMapperModel().hasOutputData()) {
						final DataIcon outputData = getDataMapperModel().getOutputData();
						outputData.setAdapterName(getOutputAdapterName());
						if(outputSchema != null)
							outputData.setRoot(outputSchema);
					} else {
						initNewOuputData(outputSchema);
						if(outputSchema != null) {
							getDesignerModel().setDefaultOutputSchema(new XMLBuilder().build(outputSchema));
						}
						initMapperToDesignerListenersForOutputData();
					}
					
					// Editable flags, the subclass hook and designer-to-mapper listeners are all
					// set up for the added link, cast to DataFlowModel, before listeners are
					// notified and the mapper recompiled.
					initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
					afterOutputSchemaChanged((DataFlowModel) addedLink);
					initDesignerToMapperListenersForOutputData((DataFlowModel) addedLink);
					getMapperModel().fireDataFlowChanged();
					getMapperModel().compile();
				}
			}
			
			// Links present in both arrays, compared by identity, in newLinks order; for example,
			// old {A,B} and new {A,B,C} give {A,B}.
			private LinkModel[] getExistedLinks(LinkModel[] oldLinks, LinkModel[] newLinks) {
				List<LinkModel> existed = new ArrayList<LinkModel>();
				for(LinkModel newLink : newLinks) {
					for(LinkModel oldLink : oldLinks) {
						if(newLink == oldLink)
							existed.add(newLink);
					}
				}
				
				return existed.toArray(new LinkModel[0]);
			}
			
			private LinkModel[] convertNotNull(LinkModel[] links) {
				if(null == links) return new LinkModel[0];
				else return links;
			}

			// Links in newLinks that are missing from oldLinks by identity. The assert expects
			// exactly one; with assertions off the first of several is returned, and an empty
			// result makes get(0) throw IndexOutOfBoundsException.
			private LinkModel getAddedLink(LinkModel[] oldLinks, LinkModel[] newLinks) {
				List<LinkModel> added = new ArrayList<LinkModel>();
				for (LinkModel newLink : newLinks) {
					boolean exist = false;
					for (LinkModel oldLink : oldLinks)
						if (newLink == oldLink) {
							exist = true;
							break;
						}
					if (!exist)
						added.add(newLink);
				}
				
				assert added.size() == 1;
				return added.get(0);
			}

			// Only lengths are compared, so a change that swaps one link for another at equal
			// count is not treated as an addition.
			private boolean isAddedEvent(LinkModel[] oldLinks, LinkModel[] newLinks) {
				return oldLinks.length < newLinks.length;
			}
		});
	}

	/**
	 * End targets are followed through the script variable named by the flow's key; other targets
	 * through their own fields and their XML input.
	 */
	void initDesignerToMapperListenersForOutputData(DataFlowModel outputDataFlow) {
		ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		if(outputProcessComponent instanceof EndModel) {
			initResultChangedListener(outputDataFlow);
		} else {
			initOutputProcessComponentFieldValueChangedListener(outputDataFlow);
			initOutputProcessComponentIOListener(outputDataFlow);
		}
	}
	
	void initOutputProcessComponentFieldValueChangedListener(final DataFlowModel outputDataFlow) {
		final ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		FieldValueChangeListener outputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// A disposed flow's target is no longer this mapper's output; undo puts the flow back.
				if (outputDataFlow.isDisposed())
					return;
				String id = e.getId();
				// A rename sets the adapter name directly to the component's new name.
				if("name".equals(id)) { //$NON-NLS-1$
					getDataMapperModel().getOutputData().setAdapterName((String) e.getNewValue());
				} else if("canEditSchema".equals(id)) { //$NON-NLS-1$
					// A change in whether the target allows schema editing recomputes every
					// editable flag.
					initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
				}
			}
		};
		
		outputProcessComponent.addFieldValueChangeListener(outputProcessComponentNameChangedListener);
		// On dispose, the output label and schema are recomputed from the flows that remain,
		// except during undo/redo. The component listener stays registered and is kept inert by
		// the isDisposed check above.
		outputDataFlow.addDisposeListener(new DisposeListener() {
			
			public void disposed(DisposeEvent event) throws Exception {
				if (getDesignerModel().getParentScript() == null
						|| getDesignerModel().getParentScript().isProcessingUndoRedo())
					return;
				if(getDataMapperModel().getOutputData() != null) {
					getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
					updateSchema();
					initOutputSchemaEditableFlag(getDataMapperModel(), getDesignerModel());
				}
				getMapperModel().compile();
			}

			// Only when exactly one output flow remains is its target's parsed schema applied;
			// zero or several flows leave the root unchanged.
			private void updateSchema() {
				DataFlowModel[] dataFlows = getDesignerModel().getOutputDataFlows();
				if (dataFlows.length != 1) {
					return;
				}
				DataFlowModel dataFlow = dataFlows[0];
				ComponentModel targetComponent = dataFlow.getTarget();
				ElementOutputIcon schema = ParserManager.getInstance().parseOutput(targetComponent.getDefaultInputSchema());
				if(schema != null) {
					getDataMapperModel().getOutputData().setRoot(schema);
				}
			}
		});
	}
	
	/**
	 * For end targets, watches the script variable named by the flow's target input key.
	 */
	private void initResultChangedListener(final DataFlowModel outputDataFlow) {
		ComponentModel outputProcessComponent = outputDataFlow.getTarget();
		String outputProcessComponentOutputKey = outputDataFlow.getTargetInputKey();
		
		// The variable is resolved once here, so later renames arrive as its own name events
		// rather than through a new lookup.
		final VariableModel variable = outputProcessComponent.getParentScript().getVariableByName(outputProcessComponentOutputKey);
		FieldValueChangeListener componentIOKeyChangedListener = new FieldValueChangeListener() {
			
			public void fieldValueChanged(FieldValueChangeEvent event) {
				if (getDesignerModel().getParentScript() == null
						|| getDesignerModel().getParentScript().isProcessingUndoRedo())
					return;
				final String id = event.getId();
					if("name".equals(id)) { //$NON-NLS-1$
						// The adapter name is recomputed from all flows rather than taken from the
						// event, so with several flows the label stays the shared placeholder.
						getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
				} else if ("type".equals(id)) { //$NON-NLS-1$
					// The flow is disposed once the variable stops being XML.
					if (!variable.getType().equals(Type.XML)) {
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e); //$NON-NLS-1$
						}
					}
				} else if ("ioType".equals(id)) { //$NON-NLS-1$
					// bit 1 marks the variable as usable for input
					if ((variable.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
						try {
							outputDataFlow.dispose();
						} catch (Exception e) {
							throw new IllegalStateException("can't dispose input data flow", e); //$NON-NLS-1$
						}
					}
				}
			}
		};
		variable.addFieldValueChangeListener(componentIOKeyChangedListener);
		// On dispose only the label is refreshed and the mapping recompiled; the variable listener
		// stays registered.
		outputDataFlow.addDisposeListener(new DisposeListener() {
					
					public void disposed(DisposeEvent event) throws Exception {
				if (getDesignerModel().getParentScript() == null
						|| getDesignerModel().getParentScript().isProcessingUndoRedo())
					return;
				getDataMapperModel().getOutputData().setAdapterName(getOutputAdapterName());
						getDataMapperModel().compile();
					}
				});
	}
	
	abstract void initNewOuputData(ElementOutputIcon outputSchema);
	
	/**
	 * Carries schema edits of this flow's input icon back toward the flow's source. A start
	 * variable or a component with an editable schema is updated only when the icon is
	 * schema-synchronized; a mapper source always updates this designer's default input schema.
	 */
	void initInputSchemaChangedListener(final DataFlowModel inputDataFlow) {
		final DataIcon inputData = getInputDataByDataFlow(inputDataFlow);

		FieldValueChangeListener inputSchemaListener = new FieldValueChangeListener() {

			public void fieldValueChanged(FieldValueChangeEvent e) {
				if (source == getDesignerModel())
					return;

				source = getDesignerModel();
				if (inputDataFlow.getSource() instanceof StartModel && inputData.isSchemaSynchronized()) {
					inputDataFlow.getParentScript().getVariableByName(inputDataFlow.getSourceOutputKey()).setSchema((String) e.getNewValue());
				} else if (inputDataFlow.getSource() instanceof MapperModel) {
					getDesignerModel().setDefaultInputSchema((String) e.getNewValue());
				} else if (MappingFactoryUtils.hasEditableSchema(inputDataFlow.getSource()) && inputData.isSchemaSynchronized()) {
					inputDataFlow.getSource().setDefaultOutputSchema((String) e.getNewValue());
				}
				// Recompiling is skipped while undo or redo is being replayed.
				if (getDesignerModel().getParentScript().isProcessingUndo() ||
						getDesignerModel().getParentScript().isProcessingRedo()) {
				} else {
					getMapperModel().compile();
				}
				source = null;
			}
		};
		inputData.addFieldValueChangeListener("schema", inputSchemaListener); //$NON-NLS-1$
	}
	
	abstract DataIcon getInputDataByDataFlow(DataFlowModel inputDataFlow);

	/**
	 * Null on either side is a no-op; otherwise the icon's editability follows the flow's source.
	 */
	protected static void initInputSchemaEditableFlag(DataIcon inputData, DataFlowModel inputDataFlow) {
		if(inputData == null || inputDataFlow == null) return;
		
		inputData.setEditableSchema(MappingFactoryUtils.hasEditableSchema(inputDataFlow.getSource()));
	}

	/**
	 * The output is editable only if every output target allows editing; with no output flows it
	 * stays true.
	 */
	protected static void initOutputSchemaEditableFlag(DataMapping mapperModel, ComponentModel designerModel) {
		if(mapperModel.hasOutputData()) {
			boolean isEditable = true;
			for(DataFlowModel outputDataFlow : designerModel.getOutputDataFlows())
				isEditable &= MappingFactoryUtils.hasEditableSchema(outputDataFlow.getTarget());
			
			mapperModel.getOutputData().setEditableSchema(isEditable);
		}
		
		// Downstream data and merge mappers get their input icon's editable flag refreshed; merge
		// mappers look up that input by this designer's name.
		for(DataFlowModel outputDataFlow : designerModel.getOutputDataFlows()) {
			ComponentModel outputProcessComponent = outputDataFlow.getTarget();
			if(outputProcessComponent instanceof DataMapperModel && ((DataMapperModel) outputProcessComponent).hasMapping()) {
				DocumentMapping documentMapping = (DocumentMapping) ((DataMapperModel) outputProcessComponent).getMapping();
				if(documentMapping != null) {
					DataIcon inputData = documentMapping.getInputData();
					initInputSchemaEditableFlag(inputData, outputDataFlow);
				}
			} else if(outputProcessComponent instanceof MergeMapperModel && ((MergeMapperModel) outputProcessComponent).hasMapping()) {
				MergeMapping mergeMapping = (MergeMapping) ((MergeMapperModel) outputProcessComponent).getMapping();
				if(mergeMapping != null) {
					DataIcon inputData = mergeMapping.getInputData(designerModel.getName());
					initInputSchemaEditableFlag(inputData, outputDataFlow);
				}
			}
		}
	}
	
}
