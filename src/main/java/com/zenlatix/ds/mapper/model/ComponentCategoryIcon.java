package com.zenlatix.ds.mapper.model;

/**
 * The category holding the components of the script whose properties a mapping reads.
 */
public class ComponentCategoryIcon extends CategoryIcon {

	private static final long serialVersionUID = 1L;

	public ComponentCategoryIcon() {
		super("components", Messages.getString("ComponentCategoryIcon.DisplayName")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void add(ComponentInputIcon component) {
		super.add(component);
	}

	public ComponentInputIcon[] getComponents() {
		return getChildren(ComponentInputIcon.class);
	}

	/**
	 * @return the first component with the name, or null
	 */
	public ComponentInputIcon getComponent(String name) {
		for (ComponentInputIcon component : getComponents()) {
			// Exact, case-sensitive match; with duplicate names the first in child order wins.
			if (component.getName().equals(name)) {
				return component;
			}
		}
		return null;
	}
}
