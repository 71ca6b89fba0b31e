/*
 * Links one component output to its property input icon in the mapper. The constructor registers
 * an adapter factory on the icon that supplies a tree view labelled with the output's key, and
 * passes other adapter types to the output. It also adds a dispose listener on the output that
 * disposes the icon and recompiles the mapping. Only disposal is tracked; because the label is
 * read on each call, it follows the key without a listener.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.ComponentPropertyInputIcon;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Icon;

/**
 * Connects a designer component output to its property input icon in the mapper model.
 *
 */
public final class ComponentPropertyInputConnector {
	
	private Mapping mapping;
	private ComponentOutput designerModel;
	private ComponentPropertyInputIcon mapperModel;
	
	private ObjectAdapterFactory objectAdapterFactory = new ObjectAdapterFactory() {
		public boolean hasAdapter(Class adapter) {
			return ITreeView.class.isAssignableFrom(adapter) || designerModel.hasAdapter(adapter);
		}
		public Object getAdapter(Class adapterType) throws Exception {
			if(adapterType == ITreeView.class)
				return new ITreeView() {
					public Icon getImage(Object node) {
						// No image is given, so the tree shows just the key label.
						return null;
					}
					public String getLabel(Object node) {
						return designerModel.getKey();
					}
				};
			// Every other type goes to the component output, with null when it has none.
			Object adapter = designerModel.getAdapter(adapterType);
			if(adapter != null)
				return adapter;
			return null;
		}
	};
	
	private DisposeListener designerDisposeListener = new DisposeListener() {
		public void disposed(DisposeEvent event) throws Exception {
			// Disposing first keeps the removed icon out of the recompiled mapping.
			mapperModel.dispose();
			mapping.compile();
		}
	};
	

	public ComponentPropertyInputConnector(Mapping mapping, ComponentOutput designerModel, ComponentPropertyInputIcon mapperModel) {
		this.mapping = mapping;
		this.designerModel = designerModel;
		this.mapperModel = mapperModel;
		
		initAdapters();
		initListeners();
	}
	private void initAdapters() {
		//for drawing : not property but model
		mapperModel.addObjectAdapterFactory(objectAdapterFactory);
	}
	private void initListeners() {
		designerModel.addDisposeListener(designerDisposeListener);
	}
	
}
