package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A node of the mapper's schema trees that groups other icons: the input and output data, the
 * variables, the components, the handlers. It has a name (its key in the stored mapping) and a
 * display name shown in the trees.
 */
public abstract class CategoryIcon extends ClientContainerModel {

	private static final long serialVersionUID = 1L;

	/** The field holding the name. */
	public static final String FIELD_NAME = "name"; //$NON-NLS-1$

	/** The field holding the display name. */
	public static final String FIELD_DISPLAY_NAME = "displayName"; //$NON-NLS-1$

	private final StringField name;
	private final StringField displayName;

	/**
	 * @param name the name of the category
	 * @param displayName the name shown in the trees
	 */
	protected CategoryIcon(String name, String displayName) {
		this.name = addField(new StringField(FIELD_NAME, name));
		this.displayName = addField(new StringField(FIELD_DISPLAY_NAME, displayName));
	}

	public String getName() {
		return name.getValue();
	}

	public void setName(String name) {
		this.name.setValue(name);
	}

	public String getDisplayName() {
		return displayName.getValue();
	}

	public void setDisplayName(String displayName) {
		this.displayName.setValue(displayName);
	}

	/**
	 * @return the mapping this category belongs to: that of the nearest container that knows its
	 *         mapping, or null
	 */
	public Mapping getMapping() {
		// Walks up the containers; the first one that is an IMapperModel or a Mapping decides, and
		// IMapperModel is tested first.
		for (ClientContainerModel c = getContainer(); c != null; c = c.getContainer()) {
			if (c instanceof IMapperModel) {
				return ((IMapperModel) c).getMapping();
			}
			if (c instanceof Mapping) {
				return (Mapping) c;
			}
		}
		return null;
	}

	/**
	 * @return the child categories (data icons included), in order
	 */
	public CategoryIcon[] getCategories() {
		return getChildren(CategoryIcon.class);
	}

	/**
	 * Appends a child; a failure of the container listeners is thrown unchecked.
	 */
	public void add(ClientModel child) {
		// Appends at index size(), after all present children.
		add(size(), child);
	}

	/**
	 * Inserts a child at the index; a failure of the container listeners is thrown unchecked.
	 */
	public void add(int index, ClientModel child) {
		try {
			super.add(index, child);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Adding to the category failed.: " + getName(), e);
		}
	}

	public String toString() {
		return getDisplayName();
	}

	/**
	 * @return whether this category is on the input side of its mapping (below the input root)
	 */
	public boolean isInputCategory() {
		// Only delegates upward; a category whose container is not a category counts as output
		// unless a subclass says otherwise.
		return getContainer() instanceof CategoryIcon && ((CategoryIcon) getContainer()).isInputCategory();
	}
}
