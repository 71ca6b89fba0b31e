/*
 * Watches a script model and adds a mapper input component for each process component added to it.
 * When a ProcessComponentModel arrives outside undo/redo, MappingFactoryUtils creates the input
 * icon in the mapping, wires its listeners and adapters, and the mapping is recompiled. A dispose
 * listener on the category icon detaches the script listener and then removes itself, so a
 * disposed category stops receiving additions.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.Mapping;

/**
 * Adds input components to the mapper when process components are added to the script.
 * 
 */
public final class ComponentInputContainerConnector {
	
	private Mapping mapping;
	private ScriptModel designerModel;
	private ComponentCategoryIcon mapperModel;
	
	private ClientContainerListener designerContainerListener = new ClientContainerListener() {
		public void added(ClientContainerEvent event) throws Exception {
			// skip while undo/redo is being processed
			if(designerModel.isProcessingUndoRedo())
				return;
			
			if(event.getAdded() instanceof ProcessComponentModel) {
				ProcessComponentModel designerModel = (ProcessComponentModel)event.getAdded();
				
				// The mapping itself is cast to IInputComponentCategory, so the Mapping passed in
				// must implement it; the icon is added there, not under the mapperModel field.
				ComponentInputIcon mapperModel = MappingFactoryUtils.addInputComponent((IInputComponentCategory)mapping, designerModel);
				
				// A null result means no icon was added, so nothing is wired and the mapping is
				// not recompiled.
				if(mapperModel != null) {
					//initiate listeners and adapters
					MappingFactoryUtils.initInputComponentListenerAndAdapter(mapping, designerModel, mapperModel);
					mapping.compile();
				}
			}
			
		}
	};
	

	public ComponentInputContainerConnector(Mapping mapping, ScriptModel designerModel, ComponentCategoryIcon mapperModel) {
		this.mapping = mapping;
		this.designerModel = designerModel;
		this.mapperModel = mapperModel;
		
		initAdapters();
		initListeners();
	}
	/**
	 * No adapters are registered for the category icon.
	 */
	private void initAdapters() {
		
	}
	private void initListeners() {
		designerModel.addContainerListener(designerContainerListener);
		
		//if mapper model is disposed when the corresponding script is disposed from mapper.
		//remove listeners from model 
		mapperModel.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				designerModel.removeContainerListener(designerContainerListener);
				// Passing this removes this anonymous listener itself, so the cleanup runs once.
				mapperModel.removeDisposeListener(this);
			}
		});
	}
	
	
}
