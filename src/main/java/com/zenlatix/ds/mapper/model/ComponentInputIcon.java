package com.zenlatix.ds.mapper.model;

/**
 * A component of the script in the mapper's component category; its children are the component's
 * properties. Its name is the component name.
 */
public class ComponentInputIcon extends CategoryIcon {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the component name (also shown as the display name)
	 */
	public ComponentInputIcon(String name) {
		super(name, name);
	}

	/**
	 * Renames the component; the display name follows.
	 */
	public void setName(String name) {
		// Keeps the display name equal to the name, as the constructor sets it.
		super.setName(name);
		setDisplayName(name);
	}

	/**
	 * Renames the component (as {@link #setName(String)}).
	 */
	public void setComponentName(String name) {
		// Goes through setName, so the display name follows here too.
		setName(name);
	}

	public void add(ComponentPropertyIcon property) {
		super.add(property);
	}

	public ComponentPropertyIcon[] getComponentProperties() {
		return getChildren(ComponentPropertyIcon.class);
	}

	/**
	 * @return the first property with the name, or null
	 */
	public ComponentPropertyIcon getComponentProperty(String name) {
		for (ComponentPropertyIcon property : getComponentProperties()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}
}
