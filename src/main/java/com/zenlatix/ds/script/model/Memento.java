package com.zenlatix.ds.script.model;

import java.io.Serializable;

/**
 * The saved state of one script component: its ID, its type (the component's class name without
 * package) and its attributes. Components are rebuilt from mementos when a script is read.
 */
public interface Memento extends Serializable {

	/**
	 * @return the component ID
	 */
	String getID();

	/**
	 * @return the component type
	 */
	String getType();
}
