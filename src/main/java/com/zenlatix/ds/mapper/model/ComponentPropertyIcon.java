package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A property of a script component in the mapper; its container is the {@link ComponentInputIcon}
 * of the component.
 */
public abstract class ComponentPropertyIcon extends MapperIcon {

	private static final long serialVersionUID = 1L;

	/** The field holding the property name. */
	public static final String FIELD_NAME = "name"; //$NON-NLS-1$

	private final StringField name;

	/**
	 * inputLinkCount and canAddOutputLink tell the reading and writing subclasses apart.
	 */
	ComponentPropertyIcon(int inputLinkCount, boolean canAddOutputLink, String name) {
		super(inputLinkCount, canAddOutputLink);
		this.name = addField(new StringField(FIELD_NAME, name));
	}

	public final String getName() {
		return name.getValue();
	}

	public final void setName(String name) {
		this.name.setValue(name);
	}

	/**
	 * @return the name of the component holding this property, or null outside a component
	 */
	public final String getComponentName() {
		// Only a ComponentInputIcon container supplies the component name.
		return getContainer() instanceof ComponentInputIcon ? ((ComponentInputIcon) getContainer()).getName() : null;
	}

	/**
	 * @return "component.property"
	 */
	public String toSimplePath() {
		// Outside a component this gives "null.property".
		return getComponentName() + "." + getName(); //$NON-NLS-1$
	}
}
