/*
 * Static helpers that fill a Mapping from the designer script and bind the two together.
 * MappingFactory calls the init methods: first to add component, input-variable and
 * output-variable icons to whichever categories the Mapping implements. Later calls attach
 * connectors and listeners that tie each mapper icon to the designer object of the same name,
 * disposing icons whose counterpart no longer exists. Variables of XML type are never added. A
 * container listener on the script adds icons for variables created later and is removed when the
 * designer component is disposed.
 */
package com.zenlatix.ds.mapper.designer.factory;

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
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.TerminalComponentModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyInputIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.mapper.model.VariableInputIcon;
import com.zenlatix.ds.mapper.model.VariableOutputIcon;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;

public final class MappingFactoryUtils {
	// Maps a designer type to the mapper's numeric type code
	static int changeTypeFromDesignerToMapper(
			ComponentIO designerProperty) {
		// Types are compared with equals in a fixed order; XML yields -1 instead of failing, and
		// any other Type throws IllegalStateException, which stops the property from being added.
		Type type = designerProperty.getType();
		if (type.equals(Type.STRING)) {
			return 9;
		}
		if (type.equals(Type.INT)) {
			return 2;
		}
		if (type.equals(Type.DECIMAL)) {
			return 6;
		}
		if (type.equals(Type.DATE)) {
			return 10;
		}
		if (type.equals(Type.BOOLEAN)) {
			return 7;
		}
		if (type.equals(Type.BYTES)) {
			return 11;
		}
		if (type.equals(Type.XML)) {
			return -1;
		}
		throw new IllegalStateException(
				"can't change from Type to TableDataType");
	}
	

	
	/**
	 * The registered factory answers LogicIconTypes requests for mappingClass with the single
	 * instance passed here; any other adapter type gets null.
	 */
	public static void registLogicIconTypes(Class mappingClass,final LogicIconTypes types){
		AdapterManager.register(new AdapterFactory(mappingClass, new Class[]{LogicIconTypes.class}) {
			public Object getAdapter(Object object, Class adapterType) throws Exception {
				if(adapterType == LogicIconTypes.class)
					return types;
				return null;
			}
		});
	}

	/**
	 * Every process component of the parent script is offered; addInputComponent filters out the
	 * ones that cannot become inputs.
	 */
	public static void initInputComponents(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel() instanceof IInputComponentCategory))
			return;
		IInputComponentCategory category = (IInputComponentCategory) mappingFactory.getMapperModel();
		ScriptModel designerModel = mappingFactory.getDesignerModel().getParentScript();
		ProcessComponentModel[] components = designerModel.getProcessComponents();
		for (int i = 0, count = components.length; i < count; i++) {
			ComponentModel component = (ComponentModel) components[i];
			addInputComponent(category, component);
		}
	}

	static void initInputScriptVariables(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel() instanceof IInputVariableCategory))
			return;
		VariableModel[] variables = mappingFactory.getDesignerModel().getParentScript().getVariables();
		for (VariableModel variableModel : variables)
			addInputVariable(mappingFactory, variableModel);
	}

	/**
	 * Rechecks the category so it is also safe to call on its own; the icon gets only the
	 * variable's name, and XML variables are skipped.
	 */
	static void addInputVariable(MappingFactory mappingFactory,
			VariableModel designerModel) {
		if (!(mappingFactory.getMapperModel() instanceof IInputVariableCategory))
			return;
		if (!canAdd(designerModel))
			return;
		VariableInputIcon mapperModel = new VariableInputIcon(designerModel
				.getName());
		((IInputVariableCategory)mappingFactory.getMapperModel()).getInputVariableCategory().add(mapperModel);
	}

	static void initOutputScriptVariables(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel() instanceof IOutputVariableCategory))
			return;
		VariableModel[] variables = mappingFactory.getDesignerModel().getParentScript().getVariables();
		for (VariableModel variableModel : variables)
			addOutputVariable(mappingFactory, variableModel);
	}

	/**
	 * Mirror of addInputVariable for the output category.
	 */
	static void addOutputVariable(MappingFactory mappingFactory,
			VariableModel designerModel) {
		if (!(mappingFactory.getMapperModel() instanceof IOutputVariableCategory))
			return;
		if (!canAdd(designerModel))
			return;
		VariableOutputIcon mapperModel = new VariableOutputIcon(designerModel
				.getName());
		((IOutputVariableCategory)mappingFactory.getMapperModel()).getOutputVariableCategory().add(mapperModel);
	}

	/**
	 * XML-typed variables have no mapper counterpart; every add path checks this.
	 */
	static boolean canAdd(VariableModel variable) {
		return !variable.getType().equals(Type.XML);
	}

	/**
	 * Start components count as input data; terminal components, variable mappers and components
	 * whose default output key is empty do not; anything else does.
	 */
	static boolean isInputData(ComponentModel inputProcessComponent) {
		if (inputProcessComponent instanceof StartModel) {
			return true;
		}
		if ((inputProcessComponent instanceof TerminalComponentModel)
				|| (inputProcessComponent instanceof VariableMapperModel)) {
			return false;
		}
		if ("".equals(inputProcessComponent.getDefaultOutputKey())) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null for filtered components; otherwise each property gets an undo/redo listener and
	 * a ClientContainerEvent with its index is recorded as an operation before the icon joins the
	 * category.
	 */
	static ComponentInputIcon addInputComponent(IInputComponentCategory category,
			ComponentModel designerModel) {
		if (!canCreateComponentInput(designerModel)) {
			return null;
		}
		ModelModificationManager manager = designerModel.getParentScript();
		ComponentInputIcon mapperModel = createComponentInput(designerModel);
		for (int i = 0; i < mapperModel.getComponentProperties().length ; i++) {
			ComponentPropertyIcon model = mapperModel.getComponentProperties()[i];
			
			manager.getUndoRedoListenerContainer().addListenerToModel(model);
			manager.getOperationHistoryList().addOperation(new ClientContainerEvent(model, mapperModel, i));
		}
		category.getInputComponentCategory().add(mapperModel);
		return mapperModel;
	}

	static boolean canCreateComponentInput(ComponentModel designerModel) {
		if ((designerModel instanceof StartModel)
				|| (designerModel instanceof TerminalComponentModel)
				|| (designerModel instanceof MemoModel))
			return false;
		return true;
	}

	/**
	 * One property is attempted per designer output, in output order; addComponentProperty may
	 * skip some.
	 */
	private static ComponentInputIcon createComponentInput(
			ComponentModel designerModel) {
		ComponentInputIcon mapperModel = new ComponentInputIcon(designerModel.getName());
		ComponentOutput[] designerOutput = designerModel.getComponentOutput();
		for (ComponentIO designerPropertyModel: designerOutput) {
			addComponentProperty(designerModel, mapperModel, designerPropertyModel);
		}
		return mapperModel;
	}

	static void addComponentProperty(ComponentModel designerModel,
			ComponentInputIcon mapperModel, ComponentIO designerPropertyModel) {
		// The default output is not exposed as a property, and nothing is added while the script
		// is processing undo/redo.
		if (designerPropertyModel.getKey().equals(
				designerModel.getDefaultOutputKey()))
			return;
		if(designerModel.getParentScript().isProcessingUndoRedo()){
			return ;
		}
		
		ComponentPropertyInputIcon mapperPropertyModel = new ComponentPropertyInputIcon(
				designerPropertyModel.getKey());
		mapperPropertyModel
				.setType(changeTypeFromDesignerToMapper(designerPropertyModel));
		mapperModel.add(mapperPropertyModel);
	}

	static void initInputComponentListenerAndAdapter(Mapping mapping,
			ComponentModel designerModel, ComponentInputIcon mapperModel) {
		// Binds the component icon first, then each property icon to the designer output with the
		// same key; a property with no matching output is disposed, and a failed dispose is caught
		// so the remaining properties are still bound.
		new ComponentInputConnector(mapping, designerModel, mapperModel);
		ComponentPropertyIcon[] mapperProperties = mapperModel.getComponentProperties();
		for (ComponentPropertyIcon mapperProperty: mapperProperties) {
			ComponentOutput designerProperty = findDesignerOutputProperty(designerModel, mapperProperty.getName());
			if (designerProperty != null) {
				new ComponentPropertyInputConnector(mapping, designerProperty,
						(ComponentPropertyInputIcon) mapperProperty);
			} else {
				try {
					Res.studio().fwarn("couldn't find component variable: name = "
							+ mapperProperty.getName());
					mapperProperty.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose mapper model: name = " +
							mapperProperty.getName(), e);
				}
			}
		}
	}

	private static ComponentOutput findDesignerOutputProperty(
			ComponentModel component, String name) {
		// Linear search returning the first output whose key equals name, or null if none matches.
		ComponentOutput[] properties = component.getComponentOutput();
		for (ComponentOutput property: properties) {
			if (name.equals(property.getKey()))
				return property;
		}
		return null;
	}

	public static void initInputComponentsListenerAndAdapter(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel() instanceof IInputComponentCategory))
			return;
		IInputComponentCategory inputComponentCategoryProvider = (IInputComponentCategory) mappingFactory.getMapperModel();
		ScriptModel designerModel = mappingFactory.getDesignerModel().getParentScript();
		ComponentCategoryIcon mapperModel = inputComponentCategoryProvider.getInputComponentCategory();
		Mapping mapping = (Mapping) inputComponentCategoryProvider;
		// The container connector covers the whole category, then each existing icon is matched by
		// name to a script component; icons left without a match are disposed.
		new ComponentInputContainerConnector(mapping, designerModel, mapperModel);
		ComponentInputIcon[] mapperComponents = inputComponentCategoryProvider.getInputComponentCategory().getComponents();
		for (ComponentInputIcon mapperComponent: mapperComponents) {
			ComponentModel designerComponent = findDesignerComponent(
					designerModel, mapperComponent.getName());
			if (designerComponent != null) {
				initInputComponentListenerAndAdapter(mapping, designerComponent,
						mapperComponent);
			} else {
				try {
					Res.studio().fwarn("couldn't find component: name = " +
							mapperComponent.getName());
					mapperComponent.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose mapper model: name = " +
							mapperComponent.getName(), e);
				}


			}
		}
	}

	public static ComponentModel findDesignerComponent(ScriptModel designerModel,
			String name) {
		// First process component with an equal name wins; null when none matches.
		ProcessComponentModel[] components = designerModel.getProcessComponents();
		for (int i = 0, count = components.length; i < count; i++) {
			ComponentModel component = (ComponentModel) components[i];
			if (name.equals(component.getName()))
				return component;
		}
		return null;
	}

	public static boolean hasEditableSchema(ComponentModel processComponent) {
		// These four component kinds always have an editable schema; others decide through
		// canEditSchema.
		if ((processComponent instanceof DataMapperModel)
				|| (processComponent instanceof MergeMapperModel)
				|| (processComponent instanceof StartModel)
				|| (processComponent instanceof EndModel))
			return true;
		return processComponent.canEditSchema();
	}

	public static ElementInputIcon parseInput(String schema) {
		// Null or empty schema text returns null without calling the parser.
		if ((schema == null) || ("".equals(schema)))
			return null;
		return ParserManager.getInstance().parseInput(schema);
	}

	/**
	 * Forwards each variable rename reported by the designer to the mapping.
	 */
	static void initVariableNameChangedListener(MapperModel designerModel, final Mapping mapperModel) {
		designerModel.addRefactoringListener(new MapperModel.DefaultRefactoringListener() {
				public void variableNameChanged(String oldName, String newName) {
					mapperModel.handleVariableNameChanged(oldName, newName);
				}
			});
	}

	static void initInputScriptVariablesListener(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel()instanceof IInputVariableCategory))
			return;
		initVariablesListener(mappingFactory, ((IInputVariableCategory)mappingFactory.getMapperModel()).getInputVariableCategory(),
				true);
	}

	static void initOutputScriptVariablesListener(MappingFactory mappingFactory) {
		if (!(mappingFactory.getMapperModel()instanceof IOutputVariableCategory))
			return;
		initVariablesListener(mappingFactory, ((IOutputVariableCategory)mappingFactory.getMapperModel()).getOutputVariableCategory(),
				false);
	}

	private static void initVariablesListener(MappingFactory mappingFactory,
			VariableCategoryIcon variableCategory, boolean isInputVariableCategory) {
		ComponentModel designerModel = mappingFactory.getDesignerModel();
		Mapping mapperModel = mappingFactory.getMapperModel();
		final ScriptModel script = designerModel.getParentScript();
		// The listener is removed when the designer component is disposed, so a script outliving
		// the component stops feeding this category.
		final ScriptVariableAddedListener listener = new ScriptVariableAddedListener(
				script, mapperModel, variableCategory, isInputVariableCategory);
		script.addContainerListener(listener);
		designerModel.addDisposeListener(new DisposeListener(){
			public void disposed(DisposeEvent event) throws Exception {
				script.removeContainerListener(listener);
			}});
		// Each existing mapper variable is bound to the script variable of the same name; if none
		// matches or binding throws, the icon is disposed, and dispose failures are caught so the
		// loop continues.
		VariableIcon[] mapperVariables = variableCategory.getVariables();
		VariableModel[] designerVariables = script.getVariables();
		for (VariableIcon mapperVariable : mapperVariables) {
			String name = mapperVariable.getName();
			try {
				boolean found = false;
				for (VariableModel designerVariable : designerVariables) {
					if (name.equals(designerVariable.getName())){
						new ScriptVariableConnector(mapperModel, mapperVariable,designerVariable);
						found = true;
						break;
					}
				}
				// No designer variable with this name: drop the mapper variable
				if (!found) {
					try {
						mapperVariable.dispose();
					} catch (Exception e1) {
						Res.studio().fwarn("couldn't dispose " + name
								+ " variable mapper model", e1);
					}
				}
			} catch (Exception e) {
				Res.studio().fwarn("couldn't bind " + name
						+ " variable between designer and mapper", e);
				try {
					mapperVariable.dispose();
				} catch (Exception e1) {
					Res.studio().fwarn("couldn't dispose " + name
							+ " variable mapper model", e1);
				}
			}
		}
	}

	static void initCompilationListener(Mapping mapperModel,
			final ComponentModel designerModel) {
		// On each compile the script and the component are marked modified, unless the script is
		// null or its project has modification disabled; a failure is caught.
		mapperModel.addCompilationListener(new MappingCompilationListener() {
			public void compiled() {
				ScriptModel script = designerModel.getParentScript();
				if ((script != null)
						&& (!script.getParentProject().isModificationDisabled()))
					try {
						script.modified();
						designerModel.modified();
					} catch (Exception e) {
						Res.studio().warn("Modification failed." ,e);
					}
			}
		});
	}

	private static final class ScriptVariableAddedListener implements
			ClientContainerListener {
		private final ModelModificationManager modelModificationManager;
		private final Mapping mapping;
		private final VariableCategoryIcon variableCategory;
		private final boolean isInputVariableCategory;

		private ScriptVariableAddedListener(
				ModelModificationManager modelModificationManager,
				Mapping mappingModel, VariableCategoryIcon variableCategory,
				boolean isInputVariableCategory) {
			this.modelModificationManager = modelModificationManager;
			this.mapping = mappingModel;
			this.variableCategory = variableCategory;
			this.isInputVariableCategory = isInputVariableCategory;
		}

		/**
		 * Ignores additions during undo/redo, non-variable additions and XML variables; otherwise
		 * builds an input or output icon by the flag, connects it, adds it and recompiles the
		 * mapping.
		 */
		public void added(ClientContainerEvent event) throws Exception {
			if(modelModificationManager.isProcessingUndoRedo()){
				return;
			}
			if (!(event.getAdded() instanceof VariableModel))
				return;
			VariableModel designerVariable = (VariableModel) event.getAdded();
			if (!MappingFactoryUtils.canAdd(designerVariable))
				return;
			VariableIcon mapperVariable = isInputVariableCategory ? new VariableInputIcon(
					designerVariable.getName())
					: new VariableOutputIcon(designerVariable.getName());

			new ScriptVariableConnector(mapping, mapperVariable,
					designerVariable);
			variableCategory.add(mapperVariable);
			mapping.compile();
		}
	}

	/**
	 * Joins with commas and escapes each embedded comma with a backslash; {"a","b,c"} gives
	 * "a,b\,c", and an empty array gives an empty string.
	 */
	static String toString(String[] array) {
		StringBuilder builder = new StringBuilder();
		for (String each : array) {
			builder.append(',' + each.replaceAll("\\,", "\\\\,"));
		}
		return builder.length()==0?"":builder.substring(1);
	}
}
