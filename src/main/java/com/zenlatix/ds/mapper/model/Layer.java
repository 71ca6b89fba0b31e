package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.io.Serializable;

/**
 * Layer.
 */
public class Layer extends ClientContainerModel implements IMapperModel, Serializable {

	/**
	 * layer name.
	 */
	private StringField name = addField(new StringField(FIELD_NAME));

	/**
	 * name.
	 */
	public static final String FIELD_NAME = "name";
	
	/**
	 * isDefaultLayer.
	 */
	public static final String FIELD_IS_DEFAULT_LAYER = "isDefaultLayer";
	private BooleanField isDefaultLayer = addField(new BooleanField(FIELD_IS_DEFAULT_LAYER));

	/**
	 * mapping.
	 */
	private transient Mapping mapping;

	private UndoRedoListenerContainer undoRedoListenerContainer;
	
	/**
	 * The undo/redo container is attached to this layer and to every child added later, but only
	 * if it was set before content is added.
	 */
	protected void addContent() {
		super.addContent();
		
		if (undoRedoListenerContainer != null) {
			undoRedoListenerContainer.addListenerToModel (this);
		}
		
		// Children added after this point get the undo/redo listener through this container
		// listener.
		addContainerListener(new ClientContainerListener() {
			@Override
			public void added(ClientContainerEvent event) throws Exception {
				if (undoRedoListenerContainer != null) {
					ClientModel clientModel = event.getAdded();
					undoRedoListenerContainer.addListenerToModel(clientModel);
				}
			}
		});
	}

	/**
	 * Get Default layer name
	 */
	public static String getDefaultLayerName() {
		return Messages.getString("Mapping.DefaultLayer.Name");
	}
	/**
	 * Set the name of Layer.
	 * @param newValue the name of Layer.
	 */
	public final void setName(final String newValue) {
		// The old name is read before the write so a real rename can be detected.
		String oldValue = getName();
		name.setValue(newValue);
		// Any name change clears the default-layer flag; a null new name throws here, after the
		// name has already been stored.
		if(!newValue.equals(oldValue)){
			setDefaultLayer(false);
		}
	}
	
	/**
	 * Get the name of Layer.
	 * @return the name of Layer.
	 */
	public final String getName() {
		return name.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void canAddIcon(final LogicIcon icon) throws ModelException {
	}

	/**
	 * {@inheritDoc}
	 */
	public void addIcon(final LogicIcon icon) {
		// Checked add failures are rethrown unchecked, with the cause kept.
		try {
			add(icon);
		} catch (Exception e) {
			throw new IllegalStateException("can't add icon", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public LogicIcon[] getAllIcons() {
		return getChildren(LogicIcon.class);
	}

	void addLink(final Link link) {
		try {
			add(link);
		} catch (Exception e) {
			throw new IllegalStateException("can't add link", e);
		}
	}

	/**
	 * Get the Links.
	 * @return an array of Links.
	 */
	public Link[] getAllLinks() {
		return getChildren(Link.class);
	}
	
	/**
	 * Set argument Mapping to field.
	 * @param mapping mapping.
	 */
	public final void setMapping(final Mapping mapping) {
		this.mapping = mapping;
	}
	
	/**
	 * Get the mapping of this Layer.
	 * @return mapping
	 */
	public final Mapping getMapping() {
		return mapping;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void disposeContent() throws Exception {
		LogicIcon[] icons = getAllIcons();
		for (int i = 0, l = icons.length; i < l; i++) {
			ClientModel icon = icons[i];
			if (icon.canDispose().getSeverity() == Status.OK) {
				icon.dispose();
			}
		}
		Link[] links = getAllLinks();
		for (int i = 0, l = links.length; i < l; i++) {
			ClientModel link = links[i];
			if (link.canDispose().getSeverity() == Status.OK) {
				link.dispose();
			}
		}
	}
	
	/**
	 * Set default layer property.
	 * @param newValue true is default layer
	 */
	public void setDefaultLayer(boolean newValue){
		isDefaultLayer.setValue(newValue);
		
	}
	
	/**
	 * Get boolean value .
	 * @return isDefaultLayer
	 */
	public boolean isDefaultLayer(){
		return isDefaultLayer.getValue();
	}

	public void setUndoRedoListenerContainer(UndoRedoListenerContainer undoRedoListenerContainer) {
		this.undoRedoListenerContainer = undoRedoListenerContainer;
	}
}
