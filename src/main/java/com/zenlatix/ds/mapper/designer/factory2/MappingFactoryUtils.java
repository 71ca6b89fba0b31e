/*
 * Static helpers that fill a mapping model from the designer script and connect the two. Process
 * components, their output properties and script variables become icons in the mapping's input and
 * output trees. Each helper does nothing unless the mapping implements the matching category
 * interface. Every icon gets an adapter factory that answers ITreeView itself, with a label and
 * icon taken from the designer object, and forwards other lookups to that object. Designer types
 * are converted to the mapper's integer type codes. Listeners carry variable renames into the
 * mapping and mark the script and component modified after compilation.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.TerminalComponentModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyInputIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.mapper.model.VariableInputIcon;
import com.zenlatix.ds.mapper.model.VariableOutputIcon;
import com.zenlatix.ds.script.model.Type;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class MappingFactoryUtils {

	/**
	 * Parallel arrays: entry i of DESIGNER_TYPES maps to entry i of MAPPER_TYPES, so both must
	 * change together.
	 */
	private static Type[] DESIGNER_TYPES = new Type[6];
	private static int[] MAPPER_TYPES = new int[6];
	
	// mapper type codes, index-aligned with DESIGNER_TYPES
	static {
		DESIGNER_TYPES[0] = Type.INT;
		DESIGNER_TYPES[1] = Type.DECIMAL;
		DESIGNER_TYPES[2] = Type.STRING;
		DESIGNER_TYPES[3] = Type.DATE;
		DESIGNER_TYPES[4] = Type.BOOLEAN;
		DESIGNER_TYPES[5] = Type.BYTES;

		MAPPER_TYPES[0] = 2;
		MAPPER_TYPES[1] = 6;
		MAPPER_TYPES[2] = 9;
		MAPPER_TYPES[3] = 10;
		MAPPER_TYPES[4] = 7;
		MAPPER_TYPES[5] = 11;
	}
	
	/**
	 * Linear search by identity; for example, Type.DATE sits at index 3, so the result is
	 * MAPPER_TYPES[3], which is 10. Types not in the table, such as XML, throw; canAdd filters XML
	 * variables out before this is called.
	 */
	static int changeToMapperType(Type designerType) {
		int index = DESIGNER_TYPES.length;

		for (int i = 0; i < index; i++) {
			if (designerType == DESIGNER_TYPES[i]) {
				return MAPPER_TYPES[i];
			}
		}
		throw new IllegalStateException("can't change to mapper type");
	}
	
	/**
	 * Unlike changeToMapperType, XML yields -1 instead of throwing, so component outputs of XML
	 * type still get a tree entry. Any other unlisted type throws.
	 */
	static int changeTypeFromDesignerToMapper(ComponentIO designerProperty) {
		Type type = designerProperty.getType();
		if(type.equals(Type.STRING))
			return 9;
		else if(type.equals(Type.INT))
			return 2;
		else if(type.equals(Type.DECIMAL))
			return 6;
		else if(type.equals(Type.DATE))
			return 10;
		else if(type.equals(Type.BOOLEAN))
			return 7;
		else if(type.equals(Type.BYTES))
			return 11;
		else if(type.equals(Type.XML))
			return -1;
		else
			throw new IllegalStateException("can't change from Type to TableDataType");
	}
		
	/**
	 * Registers a factory for the given class that answers only LogicIconTypes requests, always
	 * with the same shared instance, and null for anything else.
	 */
	static void registLogicIconTypes(Class define, final LogicIconTypes types) {
		AdapterManager.register(new AdapterFactory(define, new Class[] { LogicIconTypes.class }) {
			
			public Object getAdapter(Object object, Class adapterType) throws Exception {
				if (adapterType == LogicIconTypes.class)
					return types;
				else
					return null;
			}
			
		});
	}
		
	/**
	 * Each process component is offered to addInputComponent, which drops the kinds that cannot be
	 * mapping inputs.
	 */
	static void initInputComponents(MappingFactory mf) {
		Mapping mapper = mf.getMapperModel();
		if(!(mapper instanceof IInputComponentCategory))
			return;
		ScriptModel script = mf.getDesignerModel().getParentScript();
		ProcessComponentModel[] designerComponents = script.getProcessComponents();
		int size = designerComponents.length;
		for (int i = 0; i < size; i++) {
			ComponentModel component = designerComponents[i];
			addInputComponent(mapper, component);
		}
	}
	
	static void initInputScriptVariables(MappingFactory mf) {
		Mapping mapper = mf.getMapperModel();

		if(!(mapper instanceof IInputVariableCategory))
			return;
		ScriptModel script = mf.getDesignerModel().getParentScript();
		VariableModel[] designerVariables = script.getVariables();
		for(VariableModel designerVariable : designerVariables) {
			addInputScriptVariable(mapper, designerVariable);
		}
	}
	
	/**
	 * XML variables are skipped, because changeToMapperType has no code for them.
	 */
	static void addInputScriptVariable(Mapping mapperModel, VariableModel designerVariable) {
		if(!(mapperModel instanceof IInputVariableCategory))
			return;
		
		if(!canAdd(designerVariable))
			return;
		
		final VariableInputIcon mapperVariable = new VariableInputIcon(designerVariable.getName());
		initScriptVariable(designerVariable, mapperVariable);
		((IInputVariableCategory) mapperModel).getInputVariableCategory().add(mapperVariable);
	}
	
	/**
	 * The variable's mapper type is fixed once here, so a later change of the designer variable's
	 * type is not reflected.
	 */
	private static void initScriptVariable(final VariableModel designerVariable, VariableIcon mapperVariable) {
		mapperVariable.setType(changeToMapperType(designerVariable.getType()));
		
		mapperVariable.addObjectAdapterFactory(new ObjectAdapterFactory() {
			public boolean hasAdapter(Class type) {
				return ITreeView.class.isAssignableFrom(type) || designerVariable.hasAdapter(type);
			}

			public Object getAdapter(Class type) throws Exception {
				// Only an exact ITreeView request gets the local view; other requests go to the
				// designer variable, and the result is null when it has none.
				if (type == ITreeView.class) {
					return new ITreeView() {
						public Icon getImage(Object entry) {
							try {
								return (ImageIcon)designerVariable.getAdapter(ImageIcon.class);
							}
							catch (Exception e) {
								// An icon lookup failure is logged and shows no icon, instead of
								// breaking tree rendering.
								Res.studio().warn("Getting icon failed.", e);
								return null;
							}
						}
						public String getLabel(Object entry) {
							return designerVariable.getName();
						}
					};
				}
				Object object = designerVariable.getAdapter(type);
				if(object != null)
					return object;
				return null;
			}
		});
	}
	
	static void initOutputScriptVariables(MappingFactory mf) {
		Mapping mapper = mf.getMapperModel();

		if(!(mapper instanceof IOutputVariableCategory))
			return;
		ScriptModel script = mf.getDesignerModel().getParentScript();
		VariableModel[] designerVariables = script.getVariables();
		for(VariableModel designerVariable : designerVariables) {
			addOutputScriptVariable(mapper, designerVariable);
		}
	}

	static void addOutputScriptVariable(Mapping mapperModel, VariableModel designerVariable) {
		if(!(mapperModel instanceof IOutputVariableCategory))
			return;
		
		if(!canAdd(designerVariable))
			return;
		
		final VariableOutputIcon mapperVariable = new VariableOutputIcon(designerVariable.getName());
		initScriptVariable(designerVariable, mapperVariable);
		((IOutputVariableCategory) mapperModel).getOutputVariableCategory().add(mapperVariable);
	}
	
	/**
	 * XML is the only type excluded.
	 */
	static boolean canAdd(VariableModel designerVariable) {
		Type type = designerVariable.getType();
		return !type.equals(Type.XML);
	}
	
	/**
	 * Start components always count and terminal and variable-mapper components never do. Any
	 * other component counts unless its default output key is exactly the empty string, so a null
	 * key also counts.
	 */
	static boolean isInputData(ComponentModel inputProcessComponent) {
		if(inputProcessComponent instanceof StartModel)
			return true;
		if(inputProcessComponent instanceof TerminalComponentModel)
			return false;
		if(inputProcessComponent instanceof VariableMapperModel)
			return false;
		
		if("".equals(inputProcessComponent.getDefaultOutputKey()))
			return false;
		return true;
	}
	
	/**
	 * Returns null when the mapping has no input-component category or the component is a start,
	 * terminal or memo. Otherwise returns the icon after adding it to the category.
	 */
	static ComponentInputIcon addInputComponent(Mapping mapperModel, final ComponentModel designerComponent) {
		if(!(mapperModel instanceof IInputComponentCategory))
			return null;
		
		if(!canCreateComponentInput(designerComponent))
			return null;
		
		final ComponentInputIcon mapperComponent = createInputComponent(designerComponent);
		
		mapperComponent.addObjectAdapterFactory(new ObjectAdapterFactory() {
			public boolean hasAdapter(Class type) {
				return ITreeView.class.isAssignableFrom(type) || designerComponent.hasAdapter(type);
			}

			public Object getAdapter(Class type) throws Exception {
				if (type == ITreeView.class) {
					return new ITreeView() {
						public Icon getImage(Object entry) {
							return ScaledIcon.createSmallIcon(designerComponent.getIcon());
						}
						public String getLabel(Object entry) {
							return designerComponent.getName();
						}
					};
				}
				Object object = designerComponent.getAdapter(type);
				if(object != null)
					return object;
				return null;
			}
		});
		ModelModificationManager designerParentScriptModel = designerComponent.getParentScript();
		
		// Each property icon gets undo/redo listeners and an operation-history entry with its
		// child index before the component icon joins the tree.
		for(int i = 0; i < mapperComponent.getComponentProperties().length; i++) {
			ComponentPropertyIcon mapperProperty = (mapperComponent.getComponentProperties())[i];
			designerParentScriptModel.getUndoRedoListenerContainer().addListenerToModel(mapperProperty);
			designerParentScriptModel.getOperationHistoryList().addOperation(new ClientContainerEvent(mapperProperty, mapperComponent, i));
		}
		((IInputComponentCategory) mapperModel).getInputComponentCategory().add(mapperComponent);
		return mapperComponent;
	}
	
	static boolean canCreateComponentInput(ComponentModel designerComponent) {
		if (designerComponent instanceof StartModel) 
			return false;
		if (designerComponent instanceof TerminalComponentModel) 
			return false;
		if (designerComponent instanceof MemoModel) 
			return false;
		return true;
	}
	
	/**
	 * Produces one child per output property, minus those addInputComponentProperty skips.
	 */
	private static ComponentInputIcon createInputComponent(ComponentModel designerComponent) {
		ComponentInputIcon mapperComponent = new ComponentInputIcon(designerComponent.getName());
		ComponentOutput[] designerComponentProperties = designerComponent.getComponentOutput();
		for(ComponentIO designerPropertyModel : designerComponentProperties) {
			addInputComponentProperty(designerComponent, mapperComponent, designerPropertyModel);
		}
		return mapperComponent;
	}
	
	static void addInputComponentProperty(final ComponentModel designerComponent, ComponentInputIcon mapperComponent, final ComponentIO designerPropertyModel) {
		// The default output is not shown as a property. While undo/redo is being processed no
		// properties are added, so the icon is built with no children.
		if(designerPropertyModel.getKey().equals(designerComponent.getDefaultOutputKey()))
			return;
		if(designerComponent.getParentScript().isProcessingUndoRedo())
			return;
		
		ComponentPropertyInputIcon mapperITreeKey = new ComponentPropertyInputIcon(designerPropertyModel.getKey());
		// May be -1 for an XML output.
		mapperITreeKey.setType(changeTypeFromDesignerToMapper(designerPropertyModel));

		mapperITreeKey.addObjectAdapterFactory(new ObjectAdapterFactory() {
			public boolean hasAdapter(Class type) {
				return ITreeView.class.isAssignableFrom(type) || designerPropertyModel.hasAdapter(type);
			}
			public Object getAdapter(Class type) throws Exception {
				if (type == ITreeView.class) {
					return new ITreeView() {
						public Icon getImage(Object entry) {
							return null;
						}
						public String getLabel(Object entry) {
							return designerPropertyModel.getKey();
						}
					};
				}
				Object object = designerPropertyModel.getAdapter(type);
				if(object != null) {
					return object;
				}
				return null;
			}
		});
		mapperComponent.add(mapperITreeKey);
	}
	
	/**
	 * Returns the first output whose key equals the path, or null. A null path throws
	 * NullPointerException.
	 */
	static ComponentOutput findDesignerOutputProperty(ComponentModel sourceFrom, String containerPath) {
		ComponentOutput[] properties = sourceFrom.getComponentOutput();
		for(ComponentOutput property : properties) {
			if(containerPath.equals(property.getKey())) {
				return property;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first process component with the given name, or null when none matches.
	 */
	static ComponentModel findDesignerComponent(ScriptModel designerScriptModel, String name) {
		for(ComponentModel component : designerScriptModel.getProcessComponents()) {
			if(name.equals(component.getName())) {
				return component;
			}
		}
		return null;
	}
	
	static boolean hasEditableSchema(ComponentModel processComponent) {
		// Data mappers, merge mappers, start, end and script-call components always have editable
		// schemas; others decide for themselves.
		if((processComponent instanceof DataMapperModel) || (processComponent instanceof MergeMapperModel))
			return true;
		if((processComponent instanceof StartModel) || (processComponent instanceof EndModel) || (processComponent instanceof ScriptCallModel))
			return true;
		return processComponent.canEditSchema();
	}
	
	/**
	 * Renaming a variable in the designer forwards the old and new names to the mapping.
	 */
	static void initVariableNameChangedListener(MapperModel designerModel, final Mapping mappingModel) {
		MapperModel.DefaultRefactoringListener l = new MapperModel.DefaultRefactoringListener() {
			public void variableNameChanged(String oldName, String newName) {
				mappingModel.handleVariableNameChanged(oldName, newName);
			}
		};
		designerModel.addRefactoringListener(l);
	}
	
	static void initCompilationListener(Mapping mappingModel, final ComponentModel designerModel) {
		MappingCompilationListener mappingCompilationListener = new MappingCompilationListener() {
			// Skipped when the component is detached from a script or the project has modification
			// disabled. The script is marked modified before the component, and a failure is only
			// logged, so compilation is never interrupted.
			public void compiled() {
				ScriptModel script = designerModel.getParentScript();
				if(script == null)
					return;
				if(script.getParentProject().isModificationDisabled()) {
					return;
				}
				try {
					script.modified();
					designerModel.modified();
				}
				catch(Exception e) {
					Res.studio().warn("Modification failed.", e);
				}
			}
		};
		mappingModel.addCompilationListener(mappingCompilationListener);
	}
	
	/**
	 * Joins elements with commas and escapes commas inside each element with a backslash; for
	 * example, {"a","b,c"} becomes "a,b\,c". An empty array gives "", and a null element throws
	 * NullPointerException.
	 */
	static String toString(String[] data) {
		StringBuilder builder = new StringBuilder();
		for (String element : data) {
			builder.append("," + element.replaceAll("\\,", "\\\\,"));
		}
		
		// substring(1) drops the leading comma added before the first element.
		return builder.length() == 0 ? "" : builder.substring(1);
	}
	
}
