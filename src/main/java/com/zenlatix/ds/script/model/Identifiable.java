package com.zenlatix.ds.script.model;

/**
 * A script component known by a name that is unique within its script (process components,
 * control components and variables). The runtime registers such components by name.
 */
public interface Identifiable {

	/**
	 * @return the component ID
	 */
	String getID();

	/**
	 * @return the name, unique within the script
	 */
	String getName();
}
