/*
 * Builds a VariableMapping for a designer mapper component and keeps it in step with the
 * surrounding script. The mapping is either read from a stored mapping document or built fresh.
 * When built fresh, each input process component becomes a data icon, and the start component
 * becomes a start icon holding one data icon per XML input variable. Listeners make components and
 * variables that are added, renamed, retyped or disposed in the script update the icons and
 * recompile the mapping. Each icon also gets an adapter factory that supplies a tree-view label
 * and image from its designer counterpart. Listeners on shared script objects are removed when the
 * designer or mapper model is disposed.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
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
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileReader;
import com.zenlatix.ds.mapper.model.StartIcon;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.script.model.Type;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class VariableMappingFactory extends MappingFactory {

	/**
	 * Key under which the mapping's variable-mapper information is stored as a converter property.
	 */
	private static final String PROPERTY_VARIABLE_MAPPER_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

	static {
		// Runs once, when the class is initialized, so the icon types are registered before any
		// mapping is created.
		MappingFactoryUtils.registLogicIconTypes(VariableMapping.class, LogicIconTypes.VARIABLE_MAPPER_ICON_TYPES);
	}
	
    /**
     * The private constructor runs the base init on the designer model, and the resulting mapper
     * model is returned as a VariableMapping.
     */
    public static VariableMapping create(MapperModel designerModel) {
       return new VariableMappingFactory(designerModel).getVariableMapperModel();
    }
	
    private VariableMappingFactory(MapperModel designerModel) {
        super.init(designerModel);
    }

    private VariableMapping getVariableMapperModel() {
        return (VariableMapping) getMapperModel();
    }
	
	@Override
	protected void loadMapperModelFromMappingDocument(String mappingDocument) {
		// After reading, each input data icon is matched by adapter name to a process component of
		// the parent script. Matched icons get an editable schema if the component can edit its
		// schema or is a DataMapperModel. Unmatched icons are disposed, and a dispose failure is
		// rethrown as IllegalStateException.
		setMapperModel(MappingFileReader.toVariableMapping(mappingDocument));		
		
		for (DataIcon mapperModel : getVariableMapperModel().getInputDataCategory().getDatas()) {
			ComponentModel designerModel = findDesignerComponent(mapperModel.getAdapterName());
			if (designerModel != null) {
				mapperModel.setEditableSchema(designerModel.canEditSchema() || designerModel instanceof DataMapperModel);
			} else {
				try {
					mapperModel.dispose();
				} catch (Exception e) {
					throw new IllegalStateException("can't dispose: name = " + mapperModel.getName(), e);
				}
			}
		}
	}
	
	/**
	 * Linear search by name. With duplicate names the first component wins, null means no match,
	 * and name must be non-null because equals is called on it.
	 */
	private ComponentModel findDesignerComponent(String name) {
		for (ComponentModel designerModel : getDesignerModel().getParentScript().getProcessComponents()) {
			if (name.equals(designerModel.getName())) {
				return designerModel;
			}
		}
		return null;
	}
	
	@Override
	protected void createMapperModelFromDesignerModel() {			
		// The base model is built first, and then the input icons are added to it.
		super.createMapperModelFromDesignerModel();			
		initInputDatas();
	}
	
	@Override
	protected Mapping createMapperModel() {
		return new VariableMapping();
	}

	@Override
	protected void initDesignerToMapperListeners() {
		super.initDesignerToMapperListeners();
		
		initDesignerToMapperListenersForVariableMapperModel();
		initDesignerToMapperListenerAndAdapterForInputDatas();
	}
	
	private void initDesignerToMapperListenersForVariableMapperModel() {
		MappingFactoryUtils.initVariableNameChangedListener((MapperModel)getDesignerModel(), getMapperModel());
	}
	
	private void initDesignerToMapperListenerAndAdapterForInputDatas() {
		// Components added to the script later are handled the same way as those present at
		// creation. A StartModel gets a new start icon through setStart; any other input component
		// gets an appended data icon. The mapping is then recompiled.
		final ScriptModel script = getDesignerModel().getParentScript();
		
		ClientContainerListener processComponentAddedListener = new ClientContainerListener() {
			@Override
			public void added(ClientContainerEvent e)
					throws Exception {
				if (e.getAdded() instanceof ComponentModel) {					
					ComponentModel inputProcessComponent = (ComponentModel) e.getAdded();					
					if (MappingFactoryUtils.isInputData(inputProcessComponent)) {
						if (inputProcessComponent instanceof StartModel) {
							StartIcon start = setStart(inputProcessComponent);
								
							initDesignerToMapperListenerAndAdapterForStart(start, inputProcessComponent);
						} else {
							DataIcon mapperModel = addInputData(inputProcessComponent);			
							initDesignerToMapperListenerAndAdapterForInputData(mapperModel, inputProcessComponent);
						}
						getMapperModel().compile();
					}
				}
			}	
		};
		// The script outlives this mapper, so the container listener is removed when the designer
		// model is disposed.
		script.addContainerListener(processComponentAddedListener);
		
		getDesignerModel().addDisposeListener(new DisposeListener() {			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				script.removeContainerListener(processComponentAddedListener);
			}
		});
				
		// Icons that exist now, whether loaded or freshly created, are wired here. The start icon
		// is paired with the script's start model, and each data icon with the component named by
		// its adapter name. An icon with no matching component is disposed; on this path a dispose
		// failure is only logged as a warning.
		if (getVariableMapperModel().getInputDataCategory().getStart() != null) {
			StartIcon mapperModel = getVariableMapperModel().getInputDataCategory().getStart();
			StartModel designgerModel = getDesignerModel().getParentScript().getStart();
			initDesignerToMapperListenerAndAdapterForStart(mapperModel, designgerModel);				
		}
		for (DataIcon mapperModel : getVariableMapperModel().getInputDataCategory().getDatas()) {					
			ComponentModel inputProcessComponent = findDesignerComponent(mapperModel.getAdapterName());
			if (inputProcessComponent != null) {
				initDesignerToMapperListenerAndAdapterForInputData(mapperModel, inputProcessComponent);
			} else {
				try {
					mapperModel.dispose();
				} catch (Exception e) {
					 Res.studio().fwarn("couldn't find component: name = " + mapperModel.getName(), e);
				}
			}
		}		
	}	
	
	/**
	 * Each existing variable icon under the start icon is linked to the script variable of the
	 * same name. An icon whose variable is missing is logged and disposed.
	 */
	private void initDesignerToMapperListenerAndAdapterForStart(final StartIcon start, final ComponentModel inputProcessComponent) {
		final ScriptModel scriptModel = inputProcessComponent.getParentScript();
		
		for (DataIcon mapperModel : start.getDatas()) {
			VariableModel designerModel = scriptModel.getVariableByName(mapperModel.getName());
			if (designerModel != null) {				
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

		// All variables are watched, not only XML inputs, because a later type or ioType change
		// can turn one into an XML input that then needs an icon.
		for (final VariableModel designerModel : scriptModel.getVariables()) {			
			initDesignerToMapperListenerForVariable(designerModel);
		}
		
		ClientContainerListener listener = new ClientContainerListener() {
			
			@Override
			public void added(ClientContainerEvent event) throws Exception {
				if (event.getAdded() instanceof VariableModel) {
					VariableModel designerModel = (VariableModel) event.getAdded();
					
					initDesignerToMapperListenerForVariable(designerModel);			
					// bit 1 of the IO type marks an input variable
					if (designerModel.getType() == Type.XML && (designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) != 0) {
						// A variable added to the script that is already an XML input gets its
						// icon at once; others rely on the listener registered just above.
						addVariableDataIcon(designerModel);
					}
				}
			}
		};
		scriptModel.addContainerListener(listener);
		
		// The dispose listener also removes itself, so the cleanup runs only once.
		getVariableMapperModel().addDisposeListener(new DisposeListener() {	
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				scriptModel.removeContainerListener(listener);
				getVariableMapperModel().removeDisposeListener(this);
			}
		});
	}
	
	private void initDesignerToMapperListenerForVariable(final VariableModel designerModel) {
		FieldValueChangeListener listener = new FieldValueChangeListener() {
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
                                
				// A change to type or ioType adds an icon only when the variable is now both XML and
				// input and has no icon yet.
				if ("type".equals(id) || "ioType".equals(id)) {
					if (designerModel.getType() == Type.XML && (designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) != 0
							&& !hasVariableDataIcon(designerModel.getName())) {
						addVariableDataIcon(designerModel);
					}
				}
			}
		};
		designerModel.addFieldValueChangeListener(listener);
		
		// The change listener lives as long as the mapper model and is removed when that model is
		// disposed.
		getVariableMapperModel().addDisposeListener(new DisposeListener() {
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				getVariableMapperModel().removeDisposeListener(this);
				designerModel.removeFieldValueChangeListener(listener);
			}
		});
	}
        
        
        protected void addVariableDataIcon(VariableModel designerModel){
            // For example, with script variables [a: XML input, b: STRING, c: XML input], adding c
            // counts only a, so index is 1 and c's icon lands right after a's. The start icon must
            // already exist, because getStart() is used without a check.
            DataIcon mapperModel = new DataIcon(designerModel.getName(), "", null, true);
				// The index counts the XML input variables that come before this one in the script,
				// so the icon keeps script order.
				int index = 0;
				for (VariableModel each : designerModel.getParentScript().getVariables()) {
					if (each == designerModel) {
						break;
					}
					if (each.getType() == Type.XML && (each.getIoType() & VariableModel.IO_TYPE_INPUT) != 0) {
						index++;
					}
				}
				getVariableMapperModel().getInputDataCategory().getStart().add(index, mapperModel);
				// The new icon gets the same rename, retype, dispose and adapter wiring as icons
				// that were loaded.
				initDesignerToMapperListenersAndAdapterForVariable(mapperModel, designerModel);
        }

	private boolean hasVariableDataIcon(String name) {
		// Matches by name with equals, so name must be non-null.
		for (DataIcon each : getVariableMapperModel().getInputDataCategory().getStart().getDatas()) {
			if (name.equals(each.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A rename updates the icon's adapter name. A type change away from XML, or clearing the input
	 * bit of ioType, disposes the icon and only logs a failure. Disposing the variable removes
	 * both of its listeners, disposes the icon and recompiles.
	 */
	private void initDesignerToMapperListenersAndAdapterForVariable(final DataIcon mapperModel, final VariableModel designerModel) {
		FieldValueChangeListener listener = new FieldValueChangeListener() {
				
			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if ("name".equals(id))	{
					mapperModel.setAdapterName(designerModel.getName());
				} else if ("type".equals(id)) {
					if (designerModel.getType() != Type.XML) {
						try{mapperModel.dispose();} catch (Exception e) {Res.studio().warn("couldn't dispose mapper model when variable type was changed to not XML", e);}
					}
				} else if ("ioType".equals(id)) {
					if ((designerModel.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
						try{mapperModel.dispose();} catch (Exception e) {Res.studio().warn("couldn't dispose mapper model when variable IO type was changed to not input", e);}
					}
				}
			}
		};
		designerModel.addFieldValueChangeListener(listener);
			
		designerModel.addDisposeListener(new DisposeListener() {	
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				designerModel.removeDisposeListener(this);
				designerModel.removeFieldValueChangeListener(listener);
				mapperModel.dispose();
				getMapperModel().compile();
			}
		});
		
		// Same adapter scheme as for components, except that an image lookup failure is logged and
		// yields null instead of throwing.
		mapperModel.addObjectAdapterFactory(new ObjectAdapterFactory() {		
			@Override
			public boolean hasAdapter(Class adapterType) {
				return ITreeView.class.isAssignableFrom(adapterType) ||	designerModel.hasAdapter(adapterType);
			}

			@Override
			public Object getAdapter(Class adapterType) throws Exception {
				if (adapterType == ITreeView.class) {
					return new ITreeView() {
						
						@Override
						public String getLabel(Object node) {
							return designerModel.getName();
						}
						
						@Override
						public Icon getImage(Object node) {
							try {
								return (Icon) designerModel.getAdapter(ImageIcon.class);
							} catch (Exception e) {
								Res.studio().warn("couldn't get adapter of ImageIcon", e);
								return null;
							}
						}
					};
				} else {
					Object adapter = designerModel.getAdapter(adapterType);
					if (adapter != null) {
						return adapter;
					} else {
						return null;
					}
				}
			}	

		});
	}
	
	/**
	 * The icon's tree view shows the component's name and a small scaled version of its icon, and
	 * other adapter requests go to the component. Disposing the component disposes the icon and
	 * recompiles.
	 */
	private void initDesignerToMapperListenerAndAdapterForInputData(final DataIcon inputData, final ComponentModel inputProcessComponent) {
		inputData.addObjectAdapterFactory(new ObjectAdapterFactory() {	

			@Override
			public boolean hasAdapter(Class adapterType) {
				return ITreeView.class.isAssignableFrom(adapterType) || inputProcessComponent.hasAdapter(adapterType);
			}

			@Override
			public Object getAdapter(Class adapterType) throws Exception {
				if (adapterType == ITreeView.class) {
					return new ITreeView() {						
						@Override
						public String getLabel(Object node) {
							return inputProcessComponent.getName();
						}
						
						@Override
						public Icon getImage(Object node) {
							return ScaledIcon.createSmallIcon(inputProcessComponent.getIcon());
						}
					};
				} else {
					Object adapter = inputProcessComponent.getAdapter(adapterType);
					if (adapter != null) {
						return adapter;
					} else {
						return null;
					}
				}
			}	
		});		
		
		inputProcessComponent.addDisposeListener(new DisposeListener() {	
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				inputData.dispose();	
				getMapperModel().compile();					
				inputProcessComponent.removeDisposeListener(this);
			}
		});

		FieldValueChangeListener inputProcessComponentNameChangedListener = new FieldValueChangeListener() {
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {	
				String id = e.getId();
				if ("name".equals(id)) {
					// The adapter name is taken from the event's new value, not read back from the
					// component.
					inputData.setAdapterName((String) e.getNewValue());
				}
			}
		};
		inputProcessComponent.addFieldValueChangeListener(inputProcessComponentNameChangedListener);
		
		// This listener and the one for the component IO below are removed when the designer model
		// is disposed, because the component can outlive this mapper.
		getDesignerModel().addDisposeListener(new DisposeListener() {
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				inputProcessComponent.removeFieldValueChangeListener(inputProcessComponentNameChangedListener);			
				getDesignerModel().removeDisposeListener(this);
			}
		});

		// The component's XML output for its default output key is looked up once here, and the
		// key and schema listeners below are attached to that object.
		final ComponentIO componentIO = inputProcessComponent.getXmlOutput(inputProcessComponent.getDefaultOutputKey());
		FieldValueChangeListener componentIOChangedListener = new FieldValueChangeListener() {
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String id = event.getId();
				if ("key".equals(id)) {	
					inputData.setDocumentPropertyName(componentIO.getKey());
				} else if ("schema".equals(id)) {
					// A schema change replaces the icon's whole root with a fresh parse of the new
					// schema.
					inputData.setRoot(MappingFactoryUtils.parseInput(componentIO.getSchema()));
				}
			}
		};
		componentIO.addFieldValueChangeListener(componentIOChangedListener);
		
		getDesignerModel().addDisposeListener(new DisposeListener() {
			
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				componentIO.removeFieldValueChangeListener(componentIOChangedListener);
				getDesignerModel().removeDisposeListener(this);
			}
		});	
	}
	
	@Override
	protected void initMapperToDesignerListenersImpl() {
		VariableMapping mapperModel = getVariableMapperModel();
		
		setConverterProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, mapperModel.getVariablesMapperInformation());
		
		mapperModel.addFieldValueChangeListener(new FieldValueChangeListener() {	
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent event) {
				String name = event.getSourceField().getId();
				if ("variablesMapperInformation".equals(name)) {
					setConverterProperty(PROPERTY_VARIABLE_MAPPER_INFORMATION, (String)event.getNewValue());
				}
			}
		});
	}
	
	/**
	 * Every process component that passes isInputData is turned into an icon. Each StartModel
	 * found calls setStart again, and every other input component appends one data icon.
	 */
	private void initInputDatas() {
		for (ProcessComponentModel designerModel : getDesignerModel().getParentScript().getProcessComponents()) {
			ComponentModel inputProcessComponent = designerModel;
			if (MappingFactoryUtils.isInputData(inputProcessComponent)) {								
				if (inputProcessComponent instanceof StartModel) {
					setStart(inputProcessComponent);
				} else {
					addInputData(inputProcessComponent);
				}
			}
		}
	}	
	
	/**
	 * One data icon per XML input variable, in the order returned by getInputVariables, each with
	 * an empty document property name, no schema and editable set to true. The new start icon is
	 * set on the input category and returned so that callers can wire it.
	 */
	private StartIcon setStart(ComponentModel inputProcessComponent) {
		StartIcon start =  new StartIcon();
		for (VariableModel input : inputProcessComponent.getParentScript().getInputVariables()) {
			if (input.getType() == Type.XML) {
				start.add(new DataIcon(input.getName(), "", null, true));
			}
		}				
		getVariableMapperModel().getInputDataCategory().setStart(start);
		return start;
	}
	
	/**
	 * The icon is named after the component, its document property comes from the default output
	 * key, and its schema is parsed from the default output schema. The icon is appended to the
	 * input category and returned so that callers can attach listeners to it.
	 */
	DataIcon addInputData(ComponentModel inputProcessComponent) {
		final String adapterName = inputProcessComponent.getName();
		final String documentPropertyName = inputProcessComponent.getDefaultOutputKey();
		
		final ElementInputIcon schema = MappingFactoryUtils.parseInput(inputProcessComponent.getDefaultOutputSchema());
		final boolean editableSchema = MappingFactoryUtils.hasEditableSchema(inputProcessComponent);
		final DataIcon mapperModel = new DataIcon(adapterName, documentPropertyName, schema, editableSchema);
		
		getVariableMapperModel().getInputDataCategory().add(mapperModel);
		return mapperModel;	
	}
}
