/*
 * Models a data relation that records the value's name at its source, the name it takes at its
 * target, and a flag stored under "inPSPBlock". Unlike control flows, it places no limit on what
 * it connects.
 */
package com.zenlatix.ds.script.model;

public class DataFlow extends Relation {
	private static final long serialVersionUID = 1031015259073047191L;
	private static final String KEY_FROM_NAME = "fromName";
	private static final String KEY_TO_NAME   = "toName";
	private static final String KEY_IN_PSP_BLOCK = "inPSPBlock";
	private final boolean associatingValue = false;

	DataFlow() {
	}

	DataFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public String getFromName() {
		return getBaseAttributes().getString(KEY_FROM_NAME);
	}

	public void setFromName(String name) {
		getBaseAttributes().setString(KEY_FROM_NAME,name);
	}

	/**
	 * ConverterComponent uses this as the key in its input data map and requires it to be
	 * non-blank.
	 */
	public String getToName() {
		return getBaseAttributes().getString(KEY_TO_NAME);
	}

	public void setToName(String name) {
		getBaseAttributes().setString(KEY_TO_NAME,name);
	}

	public boolean isInPSPBlock() {
		// Reads as false when unset.
		return getBaseAttributes().getBoolean(KEY_IN_PSP_BLOCK,false);
	}

	public void setInPSPBlock(boolean b) {
		getBaseAttributes().setBoolean(KEY_IN_PSP_BLOCK, b);
	}

	public void validate(ScriptComponent from, ScriptComponent to) throws ScriptModelException {
		// 接続元・接続先の制約なし
	}
}
