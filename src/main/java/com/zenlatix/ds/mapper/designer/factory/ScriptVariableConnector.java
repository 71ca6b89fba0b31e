/*
 * Keeps one designer variable and its mapper icon in step. The constructor converts the designer
 * type to a mapper type code and registers listeners on both models. A name or type change on the
 * designer variable is copied to the icon, and disposing either model disposes the other; each of
 * these steps is followed by a recompile of the mapping. An adapter factory on the icon serves a
 * tree-view label and image taken from the designer variable and passes other adapter requests on
 * to it.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.script.model.Type;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ScriptVariableConnector {

	private static Type[] DESIGNER_TYPES = {
		Type.INT,Type.DECIMAL, Type.STRING, Type.DATE, Type.BOOLEAN, Type.BYTES,};
	// mapper type codes, matched to DESIGNER_TYPES by index
	private static int[] MAPPER_TYPES = {
		2, 6, 9, 10, 7, 11};
	
	/**
	 * Searches DESIGNER_TYPES by identity and returns the code at the same index in MAPPER_TYPES.
	 * For example, Type.DATE sits at index 3, so the result is MAPPER_TYPES[3]. Any type outside
	 * these six, such as Type.XML, throws IllegalStateException.
	 */
	static int changeToMapperType(Type designerType) {		
		
		int length = DESIGNER_TYPES.length;
		for (int i = 0; i < length; i++) {
			if (designerType == DESIGNER_TYPES[i]) {
				return MAPPER_TYPES[i];
			}
		}
		throw new IllegalStateException("can't change to mapper type");
	}
	
	private Mapping mapping;
	private VariableIcon mapperModel;
	private VariableModel designerModel;
	
	public ScriptVariableConnector(Mapping mapping, VariableIcon mapperModel, VariableModel designerModel) {
		
		// The type is converted before any field is assigned or any listener is added, so an
		// unsupported designer type throws while neither model has listeners attached.
		mapperModel.setType(changeToMapperType(designerModel.getType()));
		
		this.mapping = mapping;
		this.mapperModel = mapperModel;
		this.designerModel = designerModel;
		// The listener fields are instance field initializers, which Java runs before the
		// constructor body, so they are already non-null when they are registered here.
		designerModel.addDisposeListener(designerToMapperDisposeListener);
		mapperModel.addDisposeListener(mapperToDesignerDisposeListener);
		designerModel.addFieldValueChangeListener(designerToMapperFieldValueChangeListener);
		mapperModel.addObjectAdapterFactory(objectAdapterFactory);
	}
	
	/**
	 * Only "name" and "type" events are handled, and each copy is followed by compile() so the
	 * mapping sees the new value. A type change to a type with no mapper code throws from inside
	 * this listener.
	 */
	private FieldValueChangeListener designerToMapperFieldValueChangeListener = new FieldValueChangeListener() {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			String id = e.getId();
			if ("name".equals(id)) {
				mapperModel.setName(designerModel.getName());					
				mapping.compile();
			} else if ("type".equals(id)) {
				mapperModel.setType(changeToMapperType(designerModel.getType()));			
				mapping.compile();
			}
		}
	};
	
	private DisposeListener designerToMapperDisposeListener = new DisposeListener() {
		
		@Override
		public void disposed(DisposeEvent event) throws Exception {
			if (mapperModel != null) {
				mapperModel.dispose();
				mapping.compile();
			}
		}
	};
	
	private DisposeListener mapperToDesignerDisposeListener = new DisposeListener() {
		@Override
		public void disposed(DisposeEvent event) throws Exception {
			if (designerModel != null) {
				designerModel.dispose();
				mapping.compile();
			}
		}
	};
	
	private ObjectAdapterFactory objectAdapterFactory = new ObjectAdapterFactory() {
		@Override
		public boolean hasAdapter(Class adapterType) {
			return ScriptVariableConnector.this.hasAdapter(adapterType);
		}

		@Override
		public Object getAdapter(Class adapterType) throws Exception {
			return ScriptVariableConnector.this.getAdapter(adapterType);
		}
	};
	
	/**
	 * Returns true for ITreeView or any subtype of it. Every other type is decided by the designer
	 * variable.
	 */
	private boolean hasAdapter(Class adapterType) {
		return ITreeView.class.isAssignableFrom(adapterType) || designerModel.hasAdapter(adapterType);
	}
	
	/**
	 * Only an exact ITreeView request builds a view here, and a new one is built on every call.
	 * Any other type goes to the designer variable, and its result, including null, is returned
	 * unchanged.
	 */
	private Object getAdapter(Class adapterType) throws Exception {
		if (adapterType == ITreeView.class) {
			return new ITreeView() {
				
				@Override
				public String getLabel(Object node) {
					return designerModel.getName();
				}
				
				@Override
				public Icon getImage(Object node) {
					// A failed icon lookup is turned into an IllegalStateException that names the
					// model.
					try {
						return (ImageIcon) designerModel.getAdapter(ImageIcon.class);
					} catch (Exception e) {
						throw new IllegalStateException("Icon for DesignerModel is not found.: model=" + designerModel);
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
}
