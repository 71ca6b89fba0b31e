/*
 * Reconciles a mapper model's icon tree with the designer script that owns its component, one
 * category at a time: input data, output data, input and output script variables, and input
 * components with their properties. Each verify method first checks that the mapper model
 * implements the matching category interface and returns if not. The usual pattern is to copy the
 * candidate script elements into a list, strike out those matched by an existing icon, dispose
 * icons with no match, and then create icons for whatever is left. The methods are static and
 * share no state.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DataMapping;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.StartIcon;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;

class MappingPastingUtils {

	/**
	 * Chooses how to reconcile by the concrete factory type; a factory that is none of the three
	 * handled types leaves the input data untouched.
	 */
	static void verifyInputData(MappingFactory factory) {
		if(!(factory.getMapperModel() instanceof IInputDataCategory)) return;
		
		DataCategoryIcon dataCate = ((IInputDataCategory)factory.getMapperModel()).getInputDataCategory();
		if(factory instanceof DocumentMappingFactory){
			DocumentMappingFactory f = (DocumentMappingFactory)factory;
			// The document factory handles its own input data, so nothing else is checked here.
			f.changeInputDataToTemporary();
		}else if(factory instanceof MergeMappingFactory){
			DataIcon[] ids = dataCate.getDatas();
			ComponentModel model = ((MergeMappingFactory)factory).getDesignerModel();
			// Merge icons are matched by position against the component's input flows, so icon i
			// belongs to flow i; with 3 icons and 2 flows, the icon at index 2 is disposed.
			for(int i=0, n=ids.length; i<n; i++){
				DataIcon id = ids[i];
				if(model.getInputDataFlows().length - 1 < i){
					disposeDataIcon(factory.getDesignerModel(), id);
					continue;
				}
				DataFlowModel flow = model.getInputDataFlows()[i];		
				// A flow from the start node is identified by its output key alone, while any
				// other flow must match both the source component's name as adapter name and the
				// output key as document property name.
				if(flow.getSource() instanceof StartModel){
					if(!id.getArgumentName().equals(flow.getSourceOutputKey())){
						disposeDataIcon(factory.getDesignerModel(), id);
					}
				}else{
					if(!id.getAdapterName().equals(flow.getSource().getName()) ||
					   !id.getDocumentPropertyName().equals(flow.getSourceOutputKey())){
						disposeDataIcon(factory.getDesignerModel(), id);
					}
				}
			}
		}else if(factory instanceof VariableMappingFactory){
			VariableMappingFactory vFactory = (VariableMappingFactory)factory;
			ComponentModel model = factory.getDesignerModel();
			ScriptModel script = model.getParentScript();
			
			// Candidates are every process component that counts as input data, except the start
			// node, whose data is kept under the start icon instead.
			List<ComponentModel> shouldBeCreated = new ArrayList<ComponentModel>();
			for(ComponentModel componentModel : script.getProcessComponents()){
				if(MappingFactoryUtils.isInputData(componentModel) && !(componentModel instanceof StartModel)){
					shouldBeCreated.add(componentModel);
				}	
			}
			
			for(DataIcon dataIcon : dataCate.getDatas()){
				boolean hasIt = false;
				for(ComponentModel m1 : script.getProcessComponents()){
					// An icon survives only if a component with the same name is still input data;
					// removing that component from the candidates stops a second icon being
					// created for it.
					if(dataIcon.getName().equals(m1.getName()) && MappingFactoryUtils.isInputData(m1)){
						hasIt = true;
						shouldBeCreated.remove(m1);
						break;
					} 
				}
				
				if(!hasIt){ 
					disposeDataIcon(model, dataIcon);
				}	
			}

			for(ComponentModel m1 : shouldBeCreated){
				vFactory.addInputData(m1);
			}
			
			// XML-typed input variables of the script appear as data icons under the start icon,
			// and are reconciled here the same way as components.
			List<VariableModel> shouldBeCreated1 = new ArrayList<VariableModel>();
			for(VariableModel vm : script.getInputVariables()){
				if(vm.getType() == Type.XML){
					shouldBeCreated1.add(vm);
				}
			}

			StartIcon startIcon = dataCate.getStart();
			if(startIcon != null){
				for(DataIcon startDataIcon : dataCate.getStart().getDatas()){
					boolean hasIt = false;
					for(VariableModel vm2: script.getInputVariables()){
						if(startDataIcon.getName().equals(vm2.getName()) && vm2.getType() == Type.XML){
							hasIt = true;
							shouldBeCreated1.remove(vm2);
							break;
						} 
					}
					
					if(!hasIt){
						disposeDataIcon(model, startDataIcon);
					}	
				}
			}
			
			// The start icon is created only when there is something to add; if the list is empty
			// the loop below never runs, so a null startIcon is not dereferenced.
			if(!shouldBeCreated1.isEmpty() && startIcon == null){
				startIcon = new StartIcon();
				dataCate.setStart(startIcon);
			}
			
			for(VariableModel vm : shouldBeCreated1){
				startIcon.add(new DataIcon(vm.getName(), "", null, true));
			}
		}
	}
	
	/**
	 * Disposal failures are logged as warnings instead of thrown, so one bad icon does not stop
	 * the rest of the reconciliation.
	 */
	private static void disposeDataIcon(ComponentModel model, DataIcon ic){
		try {
			ic.dispose();
		} catch (Exception e) {
			Res.studio().fwarn("couldn't dispose "+ic.getName()+" in "+model.getName(), e);
		}
	}

	/**
	 * Output data only needs its adapter name refreshed from the factory, plus the schema editable
	 * flag.
	 */
	static void verifyOutputData(MappingFactory factory) {
		if(!(factory.getMapperModel() instanceof IOutputDataCategory)) return;
		if(!(factory instanceof DataMappingFactory)) return;
		
		DataMappingFactory f = (DataMappingFactory)factory;
		DataMapping mapper = f.getDataMapperModel();
		if(mapper.hasOutputData()){
			String adapterName = f.getOutputAdapterName();
			mapper.getOutputData().setAdapterName(adapterName);
		}
		// Runs whether or not output data exists, so the flag is reset on every call.
		f.initOutputSchemaEditableFlag();
	}
	
	static void verifyInputScriptVariables(MappingFactory factory) {
		if(!(factory.getMapperModel() instanceof IInputVariableCategory)) return;
		VariableCategoryIcon category = ((IInputVariableCategory)factory.getMapperModel()).getInputVariableCategory();
		verifyScriptVariables(factory, category, true);
	}
	
	static void verifyOutputScriptVariables(MappingFactory factory) {
		if(!(factory.getMapperModel() instanceof IOutputVariableCategory)) return;
		VariableCategoryIcon category = ((IOutputVariableCategory)factory.getMapperModel()).getOutputVariableCategory();
		verifyScriptVariables(factory, category, false);
	}
	
	/**
	 * Shared by the input and output variable categories; the input flag only selects which add
	 * routine creates missing icons.
	 */
	private static void verifyScriptVariables(MappingFactory factory, VariableCategoryIcon category, boolean input){
		ComponentModel model = factory.getDesignerModel();
		ScriptModel script = model.getParentScript();

		List<VariableModel> shouldBeCreated = new ArrayList<VariableModel>();
		for(VariableModel vm : script.getVariables()){
			shouldBeCreated.add(vm);
		}
		
		for(VariableIcon vi : category.getVariables()){
			boolean hasIt = false;
			for(VariableModel vm : script.getVariables()){
				// A variable icon is kept only when a script variable has the same name and passes
				// canAdd; otherwise the icon is disposed.
				if(vi.getName().equals(vm.getName()) && MappingFactoryUtils.canAdd(vm)){
					hasIt = true; 
					// List.remove drops the first equal entry, so each matching icon uses up one
					// candidate variable.
					shouldBeCreated.remove(vm);
					break;
				} 
			}
			if(!hasIt){
				try {
					vi.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose "+vi.getName()+" in "+model.getName(), e);
				}
			}
		}
		
		// Any script variable not matched by an icon is still in the list and gets a new icon in
		// the category.
		for(VariableModel vm : shouldBeCreated){
			if(input){
				MappingFactoryUtils.addInputVariable(factory, vm);
			}else{
				MappingFactoryUtils.addOutputVariable(factory, vm);
			}
		}
	}
	
	/**
	 * Every process component of the script starts out as a candidate for an input component icon.
	 */
	static void verifyInputComponents(MappingFactory factory) {
		if(!(factory.getMapperModel() instanceof IInputComponentCategory)) return;
		
		IInputComponentCategory category = ((IInputComponentCategory)factory.getMapperModel());
		ScriptModel script = factory.getDesignerModel().getParentScript();

		List<ComponentModel> shouldBeCreated = new ArrayList<ComponentModel>();
		for(ComponentModel vm : script.getProcessComponents()){
			shouldBeCreated.add(vm);
		}
		
		for(ComponentInputIcon componentIcon : category.getInputComponentCategory().getComponents()){
			ComponentModel sourceComponent = MappingFactoryUtils.findDesignerComponent(script, componentIcon.getName());
			// A component that exists but may not supply component input is treated as missing, so
			// both cases share the disposal path below.
			if(sourceComponent != null && !MappingFactoryUtils.canCreateComponentInput(sourceComponent)){
				sourceComponent = null;
			}
			
			if(sourceComponent == null){
				try {
					componentIcon.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose "+componentIcon.getName()+" in "+script.getName(), e);
				}
			}else{
				// Matched components keep their icon, and that icon's property children are
				// reconciled against the component's outputs.
				shouldBeCreated.remove(sourceComponent);
				verifyInputComponentProperties(sourceComponent, componentIcon);
			}
		}
		
		for(ComponentModel cm : shouldBeCreated){
			MappingFactoryUtils.addInputComponent(category, cm);
		}
	}
	
	/**
	 * Matches property icons to the source component's outputs by key and mapper type, disposes
	 * unmatched icons, then adds icons for outputs left over.
	 */
	private static void verifyInputComponentProperties(ComponentModel sourceComponent, ComponentInputIcon componentIcon){
		List<ComponentIO> shouldBeCreated = new ArrayList<ComponentIO>();
		for(ComponentIO cio : sourceComponent.getComponentOutput()){
			shouldBeCreated.add(cio);
		}
		
		for(ComponentPropertyIcon propertyIcon : componentIcon.getComponentProperties()){
			boolean hasIt = false;
			for(ComponentIO cio : sourceComponent.getComponentOutput()){
				String key = cio.getKey();
				// The default output key is skipped, so a property icon with that name never
				// counts as matched and is disposed.
				if(key.equals(sourceComponent.getDefaultOutputKey())){
					continue;
				}
				int type = MappingFactoryUtils.changeTypeFromDesignerToMapper(cio);
				// Both name and converted type must agree; when an output keeps its key but
				// changes type, its old icon is disposed and the output is added again with the
				// new type.
				if(key.equals(propertyIcon.getName()) && propertyIcon.getType() == type){
					hasIt = true; 
					shouldBeCreated.remove(cio);
					break;
				} 
			}
			if(!hasIt){
				try {
					propertyIcon.dispose();
				} catch (Exception e) {
					Res.studio().fwarn("couldn't dispose"+componentIcon.getName()+":"+propertyIcon.getName()+" in "+sourceComponent.getName(), e);
				}
			}
		}
		
		for(ComponentIO cio : shouldBeCreated){
			MappingFactoryUtils.addComponentProperty(sourceComponent, componentIcon, cio);
		}
	}
}
