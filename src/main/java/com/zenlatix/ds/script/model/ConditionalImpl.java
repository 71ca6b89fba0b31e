/*
 * Stores a condition's model name, implementation string and argument properties under fixed keys
 * in an attribute set handed to it. Because of this, the state lives in the owning flow's
 * attributes. BranchFlow and ConditionalLoopFlow both delegate to it.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;

import java.io.Serializable;
import java.util.Properties;

class ConditionalImpl implements Conditional, Serializable {
	private static final long serialVersionUID = -4326492895490104818L;
	private static final String KEY_MODEL = "model";
	private static final String KEY_ARGS = "args";
	private static final String KEY_IMPLEMENTATION = "implementation";
	
	/**
	 * Holds the owner's attribute object by reference, so writes made here show up through the
	 * owner.
	 */
	private final Attributes attr;

	public ConditionalImpl(Attributes attr) {
		this.attr = attr;
	}
	
	public String getModel() {
		return attr.getString(KEY_MODEL);
	}

	public void setModel(String newModel) {
		attr.setString(KEY_MODEL, newModel);
	}

	public Properties getArgs() {
		return attr.getProperties(KEY_ARGS);
	}

	public void setArgs(Properties args) {
		attr.setProperties(KEY_ARGS, args);
	}

	public String getImplementation() {
		return attr.getString(KEY_IMPLEMENTATION);
	}

	public void setImplementation(String newImplementation) {
		attr.setString(KEY_IMPLEMENTATION, newImplementation);
	}
}
