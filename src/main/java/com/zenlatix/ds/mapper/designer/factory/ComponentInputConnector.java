/*
 * Keeps a mapper input icon in step with a designer component model. The constructor registers an
 * adapter factory on the icon, so the mapper tree shows the component's scaled icon and name and
 * passes other adapter requests to the designer model. It then hooks three listeners on the
 * designer model. Disposal disposes the icon, a "name" change renames it, and each added
 * ComponentOutput gets a child property icon with its own ComponentPropertyInputConnector. Each of
 * these three handlers then recompiles the mapping.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyInputIcon;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Icon;

/**
 * Connects a designer component model to its input icon in the mapper model.
 *
 */
public final class ComponentInputConnector {
	
	private Mapping mapping;
	private ComponentModel designerModel;
	private ComponentInputIcon mapperModel;
	
	private ObjectAdapterFactory objectAdapterFactory = new ObjectAdapterFactory() {
		public boolean hasAdapter(Class adapter) {
			// True for ITreeView or any subtype of it; every other type is answered by the
			// designer model.
			return ITreeView.class.isAssignableFrom(adapter) || designerModel.hasAdapter(adapter);
		}
		public Object getAdapter(Class adapterType) throws Exception {
			// A fresh view is built on each call and ignores the node, so it always reads the
			// designer model's current icon and name.
			if(adapterType == ITreeView.class)
				return new ITreeView() {
					public Icon getImage(Object node) {
						return ScaledIcon.createSmallIcon(designerModel.getIcon());
					}
					public String getLabel(Object node) {
						return designerModel.getName();
					}
				};
			// Any type other than exactly ITreeView is delegated, and null comes back when the
			// designer model has no such adapter.
			Object adapter = designerModel.getAdapter(adapterType);
			if(adapter != null)
				return adapter;
			return null;
		}
	};
	
	private DisposeListener designerDisposeListener = new DisposeListener() {
		public void disposed(DisposeEvent event) throws Exception {
			// The icon is disposed before compiling so the recompiled mapping no longer contains
			// it.
			mapperModel.dispose();
			mapping.compile();
		}
	};
	
	private FieldValueChangeListener designerFieldValueChangeListener = new FieldValueChangeListener() {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			String id = e.getId();
			// Only the "name" field is mirrored; changes to any other field are ignored, and the
			// cast below expects a String value.
			if("name".equals(id)) {
				mapperModel.setComponentName((String)e.getNewValue());
				mapping.compile();
			}
		}
	};
	
	private ClientContainerListener designerContainerListener = new ClientContainerListener() {
		public void added(ClientContainerEvent event) throws Exception {
			// skip while undo/redo is being processed
			if(designerModel.getParentScript().isProcessingUndoRedo())
				return;
			
			// Added children that are not ComponentOutput instances are ignored.
			if(event.getAdded() instanceof ComponentOutput) {
				// This local shadows the designerModel field, which is why the outer icon is
				// reached through ComponentInputConnector.this below.
				ComponentOutput designerModel = (ComponentOutput)event.getAdded();
				
				// The output's key identifies the new property icon.
				ComponentPropertyInputIcon mapperModel = new ComponentPropertyInputIcon(designerModel.getKey());
				mapperModel.setType(MappingFactoryUtils.changeTypeFromDesignerToMapper(designerModel));
				
				ComponentInputConnector.this.mapperModel.add(mapperModel);
				
				// The connector is not stored; it stays reachable through the listener and adapter
				// factory it registers on the output and the icon.
				new ComponentPropertyInputConnector(mapping, designerModel, mapperModel);
				
				mapping.compile();
			}
			
		}
	};
	

	public ComponentInputConnector(Mapping mapping, ComponentModel designerModel, ComponentInputIcon mapperModel) {
		this.mapping = mapping;
		this.designerModel = designerModel;
		this.mapperModel = mapperModel;
		
		// Both steps read the fields, so the fields must be assigned first.
		initAdapters();
		initListeners();
	}
	private void initAdapters() {
		//for drawing : not property but model
		mapperModel.addObjectAdapterFactory(objectAdapterFactory);
		
	}
	private void initListeners() {
		designerModel.addDisposeListener(designerDisposeListener);
		designerModel.addFieldValueChangeListener(designerFieldValueChangeListener);
		designerModel.addContainerListener(designerContainerListener);
	}
	
}
