/*
 * Attaches listeners to a script's variables, process components, their outputs and the data flows
 * of mapper components, and turns each add, change and dispose event into a call to an overridable
 * hook. The hook runs once for every mapper in the script, where a mapper is a process component
 * whose runtime class is exactly the handled type. setupSingleMapperHandler runs init at most once
 * per handler and script ID. init wires the members that already exist and adds a container
 * listener for later ones. The mapper list is rebuilt from the script on each event, and
 * exceptions from most hook calls go to handleException.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses pass the mapper class to the constructor and override only the hooks they need; every
 * hook does nothing by default.
 */
public abstract class MapperHandler<T extends MapperModel> {

	/**
	 * Shared by all handlers, this records for each handler the IDs of the scripts it has already
	 * wired, so that listeners are never attached twice to the same script.
	 */
	private static final Map<MapperHandler, List<String>> setupScripts = new HashMap<MapperHandler, List<String>>();

	/**
	 * Calling this again with the same handler and script ID does nothing; a new script ID
	 * triggers a full init for that script.
	 */
	public static void setupSingleMapperHandler(ScriptModel script, MapperHandler handler) {
		if (!setupScripts.containsKey(handler)) setupScripts.put(handler, new ArrayList<String>());
		if (!setupScripts.get(handler).contains(script.getID())) {
			setupScripts.get(handler).add(script.getID());
			handler.init(script);			
		}
	}

	/**
	 * Compared with getClass().equals, so instances of a subclass of this type are not treated as
	 * mappers.
	 */
	private final Class<? extends MapperModel> type;

	public MapperHandler(Class<? extends MapperModel> type){
		this.type = type;
	}

	/**
	 * Wires the variables and process components present now; the container listener registered
	 * afterwards covers members added later.
	 */
	private void init(ScriptModel script) {

		for (VariableModel variable : script.getVariables()) {
			addChangeHandler(variable);
			addDisposeHandler(variable);			
		}

		for (ProcessComponentModel component : script.getProcessComponents()) {
			addChangeHandler(component);
			addDisposeHandler(component);
		}

		script.addContainerListener(new ClientContainerListener() {

			@Override
			public void added(ClientContainerEvent event) throws Exception {
				// Members added during undo or redo get no added hook and no listeners from this
				// handler.
				if (script.isProcessingUndoRedo()) return;
				ClientModel added = event.getAdded();
				if (added instanceof VariableModel) {
					VariableModel variable = (VariableModel) added;
					// The added hook runs before the new variable's own listeners are attached, so
					// it is not also reported as a change.
					fireVariableAdded(variable);
					addChangeHandler(variable);
					addDisposeHandler(variable);
				} else if (added instanceof ProcessComponentModel) {
					ProcessComponentModel component = (ProcessComponentModel) added;
					fireProcessComponentAdded(component);
					addChangeHandler(component);
					addDisposeHandler(component);
				}
			}

		});

	}

	private void fireProcessComponentAdded(ProcessComponentModel component) {
		for (T mapper : getAllMappers(component.getParentScript())) {
			try{
				handleComponentAdded(mapper, component);
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**
	 * When the component is itself a mapper, handlers are attached to its current output flows and
	 * its input flow; every component, mapper or not, then gets its field, container and output
	 * listeners.
	 */
	private void addChangeHandler(final ProcessComponentModel component) {

		if (component.getClass().equals(type)) {
			@SuppressWarnings("unchecked")
			final T mapper = (T) component;

			for (DataFlowModel outputDataFlow : component.getOutputDataFlows()) {
				addOutputDataHandler(mapper, outputDataFlow);
			}

			DataFlowModel inputDataFlow = component.getInputDataFlow();
			if (inputDataFlow != null) {
				addInputDataHandler(mapper, inputDataFlow);
			}

		}

		component.addFieldValueChangeListener(new FieldValueChangeListener() {

			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {
				if (component.getClass().equals(type)) {
					@SuppressWarnings("unchecked")
					T mapper = (T) component;

					String id = event.getId();

					// Only growth of the output flow array is handled here; a removed flow is
					// reported through the dispose listener set in addOutputDataHandler.
					if ("outputDataFlow".equals(id)) {
						LinkModel[] oldDataFlows = convertNotNull((LinkModel[]) event.getOldValue());
						LinkModel[] newDataFlows = convertNotNull((LinkModel[]) event.getNewValue());

						if (isAddedEvent(oldDataFlows, newDataFlows)) {
							LinkModel addedDataFlow = getAddedLink(oldDataFlows, newDataFlows);
							handleOutputDataFlowAdded(mapper, (DataFlowModel) addedDataFlow);
							addOutputDataHandler(mapper, (DataFlowModel) addedDataFlow);									
						}
					} else if ("inputDataFlow".equals(id)) {
						// A null or empty new value has length 0, so nothing fires; clearing the
						// input is reported through the flow's dispose listener instead.
						LinkModel[] newDataFlows = convertNotNull((LinkModel[]) event.getNewValue());
						if (newDataFlows.length == 1) {
							handleInputDataFlowSet(mapper, (DataFlowModel) newDataFlows[0]);
							addInputDataHandler(mapper, (DataFlowModel) newDataFlows[0]);
						}
					}
				}

				// Runs for every component after any mapper-specific handling, so mappers also
				// receive their own field changes through handleComponentChanged.
				fireComponentChangeEvent(component, event);
			}

			/**
			 * <p>If the toBeConverted is null, it is converted to an empty 
			 * array and returned.  Otherwise, the toBeConverted is returned.
			 */
			private LinkModel[] convertNotNull(LinkModel[] toBeConverted) {
				if (toBeConverted == null) return new LinkModel[0];
				return toBeConverted;
			}

			/**
			 * <p>Returns the {@link LinkModel} that exists within newDataFlows
			 * but does not exist in oldDataFlows.  Asserts that there exists only
			 * one such straggler.
			 * 
			 * @param oldDataFlows an array of links that represent the state of the
			 * dataFlow before it changed.
			 * @param newDataFlows an array of link that represent the state of the 
			 * dataFlow after it changed.
			 * 
			 * @return the data link that was added to the component.
			 */
			private LinkModel getAddedLink(LinkModel[] oldDataFlows, LinkModel[] newDataFlows) {
				// Links are matched by reference, not equals. Example: old [a], new [a, b] gives
				// added [b]. With assertions disabled, extra new links after the first are
				// ignored, and an empty result makes get(0) throw IndexOutOfBoundsException.
				List<LinkModel> added = new ArrayList<LinkModel>();
				for (LinkModel newDataFlow : newDataFlows) {
					boolean match = false;
					for (LinkModel oldDataFlow : oldDataFlows) {
						if (newDataFlow == oldDataFlow) {
							match = true;
							break;
						}
					}
					if (!match) {
						added.add(newDataFlow);
					}
				}   
				assert added.size() == 1;
				return added.get(0);
			}

			/**
			 * <p>An array of links has changed.  This inspects the old and new
			 * links and decides whether this is an added event.
			 * 
			 * @param oldDataFlows the links before the data changed.
			 * @param newDataFlows the links after the data changed.
			 * @return true if this change event was an add event.
			 */
			private boolean isAddedEvent(LinkModel[] oldDataFlows, LinkModel[] newDataFlows) {
				// Only the lengths are compared, so swapping one link for another of the same
				// count is not treated as an add.
				return oldDataFlows.length < newDataFlows.length;
			}

		});

		component.addContainerListener(new ClientContainerListener(){

			@Override
			public void added(ClientContainerEvent event) throws Exception {
				// Without a parent script there are no mappers to notify, and outputs added during
				// undo or redo are skipped, as in init.
				if (component.getParentScript() == null ||
						component.getParentScript().isProcessingUndoRedo()) return;

				// Only ComponentOutput additions are handled; other children added to the
				// component are ignored.
				if (event.getAdded() instanceof ComponentOutput) {
					final ComponentIO componentIO = (ComponentOutput) event.getAdded();
					addChangeHanlder(component, componentIO);
					addDisposeHandler(component, componentIO);

					for (T mapper :  getAllMappers(component.getParentScript())) {
						try{
							handleComponentIOAdded(mapper, component, componentIO);
						} catch (Exception e) {
							handleException(e);
						}
					}	
				}
			}

		});

		// Outputs present at wiring time get the same listeners that later additions receive
		// through the container listener.
		ComponentIO[] outputs = component.getXmlOutput();
		for (ComponentIO componentIO : outputs) {
			addChangeHanlder(component, componentIO);
			addDisposeHandler(component, componentIO);
		}
	}

	/**
	 * Forwards each field change of a component output to every mapper, together with the owning
	 * component.
	 */
	private void addChangeHanlder(final ProcessComponentModel component, final ComponentIO componentIO) {

		componentIO.addFieldValueChangeListener(new FieldValueChangeListener(){

			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {

				for (T mapper : getAllMappers(component.getParentScript())) {
					try {
						handleComponentIOChanged(mapper, component, componentIO, event.getId(), event.getOldValue(), event.getNewValue());
					} catch (Exception e) {
						handleException(e);
					}
				}								
			}

		});

	}

	/**
	 * Reports the disposal of a component output to every mapper through handleComponentIORemoved.
	 */
	private void addDisposeHandler(final ProcessComponentModel component, final ComponentIO componentIO) {

		componentIO.addDisposeListener(new DisposeListener() {

			@Override
			public void disposed(DisposeEvent event) throws Exception {

				for (T mapper : getAllMappers(component.getParentScript())) {
					try{
						handleComponentIORemoved(mapper, component, componentIO);
					} catch (Exception e) {
						handleException(e);
					}
				}

			}

		});

	}

	/**
	 * Spreads a component's field change to every mapper in its parent script, isolating each
	 * mapper's exception.
	 */
	private void fireComponentChangeEvent(ProcessComponentModel component, FieldValueChangeEvent event) {
		for (T mapper : getAllMappers(component.getParentScript())) {
			try {
				handleComponentChanged(mapper, component, event.getId(), event.getOldValue(), event.getNewValue());
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**
	 * For an end target, the script variable named by the target input key is watched; if no such
	 * variable exists, nothing is attached. Otherwise the target component and its input named by
	 * that key are both watched. Each listener is removed when the flow is disposed;
	 * handleOutputDataFlowRemoved is called only in the non-end branch.
	 */
	private void addOutputDataHandler(final T mapper, final DataFlowModel outputDataFlow) {

		ComponentModel outputComponent = outputDataFlow.getTarget();
		if (outputComponent instanceof EndModel) {
			final VariableModel argument = outputComponent.getParentScript().getVariableByName(outputDataFlow.getTargetInputKey());
			if (argument == null) return;
			final FieldValueChangeListener argumentListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleOutputDataFlowTargetChanged(mapper, outputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			argument.addFieldValueChangeListener(argumentListener);

			outputDataFlow.addDisposeListener(new DisposeListener() {

				public void disposed(DisposeEvent event) throws Exception {
					// The dispose listener removes itself so the disposed flow does not keep this
					// handler alive.
					outputDataFlow.removeDisposeListener(this);
					argument.removeFieldValueChangeListener(argumentListener);
				}

			});

		} else {
			final FieldValueChangeListener componentListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleOutputDataFlowTargetChanged(mapper, outputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			outputComponent.addFieldValueChangeListener(componentListener);

			final ComponentIO inputComponentIO = outputComponent.getXmlInput(outputDataFlow.getTargetInputKey());

			final FieldValueChangeListener componentIOListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleOutputDataFlowTargetChanged(mapper, outputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			inputComponentIO.addFieldValueChangeListener(componentIOListener);

			// Both listeners are detached before handleOutputDataFlowRemoved runs, so the hook
			// gets no further target-change events for this flow.
			outputDataFlow.addDisposeListener(new DisposeListener() {

				public void disposed(DisposeEvent event) throws Exception {
					outputDataFlow.removeDisposeListener(this);
					outputComponent.removeFieldValueChangeListener(componentListener);
					inputComponentIO.removeFieldValueChangeListener(componentIOListener);
					handleOutputDataFlowRemoved(mapper, outputDataFlow);
				}

			});

		}

	}

	/**
	 * Mirrors addOutputDataHandler on the source side: a start source resolves the script variable
	 * named by the source output key, and any other source has both the component and its output
	 * named by that key watched.
	 */
	private void addInputDataHandler(final T mapper, final DataFlowModel inputDataFlow) {

		ComponentModel inputComponent = inputDataFlow.getSource();
		if (inputComponent instanceof StartModel) {
			final VariableModel argument = inputComponent.getParentScript().getVariableByName(inputDataFlow.getSourceOutputKey());
			if (argument == null) return;
			final FieldValueChangeListener argumentListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleInputDataFlowSourceChanged(mapper, inputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			argument.addFieldValueChangeListener(argumentListener);

			inputDataFlow.addDisposeListener(new DisposeListener() {

				public void disposed(DisposeEvent event) throws Exception {
					inputDataFlow.removeDisposeListener(this);
					argument.removeFieldValueChangeListener(argumentListener);
				}

			});
		} else {
			final FieldValueChangeListener componentListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleInputDataFlowSourceChanged(mapper, inputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			inputComponent.addFieldValueChangeListener(componentListener);

			final ComponentIO inputComponentIO = inputComponent.getXmlOutput(inputDataFlow.getSourceOutputKey());
			final FieldValueChangeListener componentIOListener = new FieldValueChangeListener() {

				public void fieldValueChanged(FieldValueChangeEvent event) {
					handleInputDataFlowSourceChanged(mapper, inputDataFlow, event.getId(), 
							event.getOldValue(), event.getNewValue());
				}

			};

			inputComponentIO.addFieldValueChangeListener(componentIOListener);

			// Detaches both source listeners and then calls handleInputDataFlowReset; the
			// start-variable branch above only detaches its listener.
			inputDataFlow.addDisposeListener(new DisposeListener() {

				public void disposed(DisposeEvent event) throws Exception {
					inputDataFlow.removeDisposeListener(this);
					inputComponent.removeFieldValueChangeListener(componentListener);
					inputComponentIO.removeFieldValueChangeListener(componentIOListener);
					handleInputDataFlowReset(mapper, inputDataFlow);
				}

			});
		}

	}

	/**
	 * The script is captured when the listener is attached and reused at dispose time, rather than
	 * read from the component once it is being disposed.
	 */
	private void addDisposeHandler(final ProcessComponentModel component) {

		final ScriptModel script = component.getParentScript();
		component.addDisposeListener(new DisposeListener() {

			@Override
			public void disposed(DisposeEvent event) throws Exception {

				for (T mapper : getAllMappers(script)) {
					try{
						handleComponentRemoved(mapper, component);
					} catch (Exception e) {
						handleException(e);
					}
				}

			}

		});

	}

	/**
	 * Calls handleScriptVariableAdded for each mapper in the variable's script, isolating each
	 * mapper's exception.
	 */
	private void fireVariableAdded(VariableModel variable) {
		for (T mapper : getAllMappers(variable.getParentScript())) {
			try{
				handleScriptVariableAdded(mapper, variable);
			} catch (Exception e) {
				handleException(e);
			}
		}		
	}

	/**
	 * Each field change of the variable is reported to every mapper with the field ID and its old
	 * and new values.
	 */
	private void addChangeHandler(final VariableModel variable) {

		variable.addFieldValueChangeListener(new FieldValueChangeListener() {

			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {


				for (T mapper : getAllMappers(variable.getParentScript())) {
					try{
						handleScriptVariableChanged(mapper, variable, event.getId(), event.getOldValue(), event.getNewValue());
					} catch (Exception e) {
						handleException(e);
					}
				}				
			}

		});
	}

	/**
	 * As with components, the script captured at registration is used to find the mappers that are
	 * told of the removal.
	 */
	private void addDisposeHandler(final VariableModel variable) {

		final ScriptModel script = variable.getParentScript();
		variable.addDisposeListener(new DisposeListener() {

			@Override
			public void disposed(DisposeEvent event) throws Exception {

				for (T mapper : getAllMappers(script)) {
					try{
						handleScriptVariableRemoved(mapper, variable);
					} catch (Exception e) {
						handleException(e);
					}
				}

			}

		});

	}

	/**
	 * A null script yields an empty array. The array is created with Array.newInstance(type,
	 * size), so its runtime element type matches the unchecked cast to T[]. Example: a script with
	 * three process components, two of them exactly of type, returns an array of length 2 in
	 * script order.
	 */
	@SuppressWarnings("unchecked")
	protected T[] getAllMappers(ScriptModel script) {
		List<T> r = new ArrayList<T>();
		if (script != null) {
			for (ProcessComponentModel component : script.getProcessComponents()) {
				if (component.getClass().equals(type)) 
					r.add((T) component);
			}
		}

		return r.toArray((T[]) Array.newInstance(type, r.size()));
	}

	/**
	 * The hooks below are no-ops here; each event source above calls one of them once per mapper.
	 */
	protected void handleScriptVariableAdded(T mapper, VariableModel designerModel) {
	}

	protected void handleScriptVariableChanged(T mapper, VariableModel designerModel, 
			String propertyName, Object oldValue, Object newValue) {
	}

	protected void handleScriptVariableRemoved(T mapper, VariableModel designerModel) {
	}

	protected void handleComponentAdded(T mapper, ProcessComponentModel designerModel) {
	}

	protected void handleComponentChanged(T mapper, ProcessComponentModel designerModel,
			String propertyName, Object oldValue, Object newValue) {
	}

	protected void handleComponentRemoved(T mapper, ProcessComponentModel designerModel) {
	}

	protected void handleComponentIOAdded(T mapper, ProcessComponentModel designerModel, ComponentIO componentIO) {
	}

	protected void handleComponentIOChanged(T mapper, ProcessComponentModel designerModel, ComponentIO componentIO,
			String propertyName, Object oldValue, Object newValue) {
	}

	protected void handleComponentIORemoved(T mapper, ProcessComponentModel designerModel, ComponentIO componentIO) {
	}

	/**
	 * Called before listeners are attached to the new output flow, so the flow is already in the
	 * mapper's output array.
	 */
	protected void handleOutputDataFlowAdded(T mapper, DataFlowModel dataFlow) {		
	}

	protected void handleOutputDataFlowTargetChanged(T mapper, DataFlowModel outputDataFlow,
			String id, Object oldValue, Object newValue) {
	}

	protected void handleOutputDataFlowRemoved(T mapper, DataFlowModel dataFlow) {
	}

	/**
	 * Called only when the new input value holds exactly one link, before that flow's source
	 * listeners are attached.
	 */
	protected void handleInputDataFlowSet(T mapper, DataFlowModel dataFlow) {		
	}

	protected void handleInputDataFlowSourceChanged(T mapper, DataFlowModel inputDataFlow,
			String id, Object oldValue, Object newValue) {
	}

	protected void handleInputDataFlowReset(T mapper, DataFlowModel dataFlow) {
	}

	/**
	 * Receives exceptions from most hook calls so that one failing mapper does not stop the
	 * others; by default they are discarded.
	 */
	protected void handleException(Exception e) {
	}

}
