/*
 * Models a node that calls a module operation. The module name, operation name and operation
 * properties go through a helper bound to this component's base attributes. Its runtime class is
 * the data processing call runtime, and a shared utility builds its execution arguments.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeDataProcessingCall;

import java.util.Properties;

public class DataProcessingCallComponent extends BusinessComponent
		implements DataProcessingCall {
	private static final long serialVersionUID = 6162610993279220918L;

	/**
	 * Bound after the superclass constructor runs, so it wraps the base attributes set up there.
	 */
	private final DataProcessingCallImpl call = new DataProcessingCallImpl(getBaseAttributes());

	DataProcessingCallComponent() {
	}

	DataProcessingCallComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public String getModuleName() {
		return call.getModuleName();
	}

	public String getOperationName() {
		return call.getOperationName();
	}

	public Properties getOperationProperties() {
		return call.getOperationProperties();
	}

	public void setModuleName(String name) {
		call.setModuleName(name);
	}

	public void setOperationName(String newOperationName) {
		call.setOperationName(newOperationName);
	}

	public void setOperationProperties(Properties newOperationProperties) {
		call.setOperationProperties(newOperationProperties);
	}

	/**
	 * Reports no model variables by returning null, as BranchComponent does.
	 */
	public ValueObject[] getModelVariables() throws ScriptModelException {
		return null;
	}

	String getRuntimeClass() {
		return RuntimeDataProcessingCall.class.getName();
	}

	/**
	 * Overrides BusinessComponent's null default with arguments built from this component.
	 */
	public Argument[] getExecutionArgs() {
		return DataProcessingCallUtil.createExecutionArgs(this);
	}
}
