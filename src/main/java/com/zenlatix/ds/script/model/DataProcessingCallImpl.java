/*
 * Stores a data processing call's module name, operation name and operation properties under fixed
 * keys in an attribute set handed to it. This way the state lives in the owner's attributes and
 * not in this object.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;

import java.io.Serializable;
import java.util.Properties;

class DataProcessingCallImpl implements DataProcessingCall , Serializable {
	private static final long serialVersionUID = -3076028601681309036L;

	private static final String KEY_MODULE_NAME          = "moduleName";
	private static final String KEY_OPERATION_NAME       = "operationName";
	private static final String KEY_OPERATION_PROPERTIES = "operationProperties";

	/**
	 * Held by reference and shared with the owner; this class keeps no other state.
	 */
	private final Attributes attrs;

	DataProcessingCallImpl(Attributes attrs) {
		this.attrs = attrs;
	}

	public String getModuleName() {
		return attrs.getString(KEY_MODULE_NAME);
	}

	public void setModuleName(String name) {
		attrs.setString(KEY_MODULE_NAME,name);
	}

	public String getOperationName() {
		return attrs.getString(KEY_OPERATION_NAME);
	}

	public void setOperationName(String newOperationName) {
		attrs.setString(KEY_OPERATION_NAME,newOperationName);
	}

	public Properties getOperationProperties() {
		return attrs.getProperties(KEY_OPERATION_PROPERTIES);
	}

	/**
	 * The whole Properties object is stored as one entry under a single key.
	 */
	public void setOperationProperties(Properties newOperationProperties) {
		attrs.setProperties(KEY_OPERATION_PROPERTIES,newOperationProperties);
	}
}
