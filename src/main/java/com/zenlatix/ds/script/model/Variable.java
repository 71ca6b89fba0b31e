/*
 * Models a script variable: a name, a value type kept as its type name, and flags and an initial
 * value stored in the component's base attributes. An ordering index is kept in the ordinary
 * attributes and used by compareTo. When a variable is rebuilt from a memento, the type name is
 * read from the base attributes, validated, and then cleared there. createMemento writes it back,
 * so the field stays the live source of the type.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;

public class Variable extends ScriptComponent implements Identifiable, Comparable<Variable> {
	private static final long serialVersionUID = 6049988598919528563L;
	private static final String KEY_INPUT_PARAM = "inputParam"; //NOI18N
	private static final String KEY_INPUT_PARAM_REQUIRED = "inputParamRequired"; //NOI18N
	private static final String KEY_OUTPUT_PARAM = "outputParam"; //NOI18N
	private static final String KEY_INITIAL_VALUE = "initialValue"; //NOI18N
	private static final String KEY_VALUE_TYPE = "valueType"; //NOI18N
	private static final String KEY_INDEX = "index"; //NOI18N
	
	private String type;
	
	Variable(Type type, String name) throws ScriptModelException {
		Assert.notNull(type, "Type"); //NOI18N
		Assert.notNullNorBlank(name, "name"); //NOI18N
		setType(type);
		super.setName(name);
	}
	
	Variable(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
		String valueType = getBaseAttributes().getString(KEY_VALUE_TYPE);
		// A memento without a value type cannot be restored, so construction fails here rather
		// than falling back to a default.
		if(valueType == null) {
			throw new MementoValueNotFoundException(memento.getID(), KEY_VALUE_TYPE);
		}
		// Passing through getInstance rejects unknown names with InvalidValueTypeException.
		this.type = Type.getInstance(valueType).getName();
		// Cleared so that only the field holds the type while the variable is live; createMemento
		// puts it back.
		getBaseAttributes().setNull(KEY_VALUE_TYPE);
	}
	
	public String getName() {
		return super.getName();
	}
	
	public void setName(String newName) throws ScriptModelException {
		// Only a variable already defined in a script has its new name checked against that
		// script.
		if(isDefinedComponent()) {
			getScript().checkName(newName);
		}
		super.setName(newName);
	}
	
	public Type getType() {
		// Falls back to STRING when the stored name cannot be resolved.
		try {
			return Type.getInstance(type);
		} catch(Exception e) {
			return Type.STRING;
		}
	}
	
	public void setType(Type newType) {
		Assert.notNull(newType, "newTyep"); //NOI18N
		this.type = newType.getName();
	}
	
	/**
	 * 外部パラメータかどうかを返します。
	 * 
	 * @return 外部パラメータの場合true、それ以外はfalse。
	 */
	public boolean isInputParam() {
		return getBaseAttributes().getBoolean(KEY_INPUT_PARAM, false);
	}
	
	public void setInputParam(boolean newInputParam) {
		getBaseAttributes().setBoolean(KEY_INPUT_PARAM, newInputParam);
	}
	
	public boolean isInputParamRequired() {
		return getBaseAttributes().getBoolean(KEY_INPUT_PARAM_REQUIRED, false);
	}
	
	public void setInputParamRequired(boolean newInputParamRequired) {
		getBaseAttributes().setBoolean(KEY_INPUT_PARAM_REQUIRED, newInputParamRequired);
	}
	
	public boolean isOutputParam() {
		return getBaseAttributes().getBoolean(KEY_OUTPUT_PARAM, false);
	}
	
	public void setOutputParam(boolean newOutputParam) {
		getBaseAttributes().setBoolean(KEY_OUTPUT_PARAM, newOutputParam);
	}
	
	public String getInitialValue() {
		return getBaseAttributes().getString(KEY_INITIAL_VALUE);
	}
	
	public void setInitialValue(String newInitialValue) {
		getBaseAttributes().setString(KEY_INITIAL_VALUE, newInitialValue);
	}
	
	public int getIndex() {
		// A variable with no stored index gets 0, so it sorts ahead of every variable with a
		// positive index.
		return getAttributes().getInt(KEY_INDEX, 0);
	}
	
	public void setIndex(int index) {
		getAttributes().setInt(KEY_INDEX, index);
	}
	
	protected Memento createMemento() throws ScriptModelException {
		MementoImpl memento = getMementoImpl().copy();
		// Adds the type name to the memento returned by copy(), because the memento constructor
		// expects to find it there.
		memento.getBaseAttributes().setString(KEY_VALUE_TYPE, this.type);
		return memento;
	}
	
	String getTypeDeclaration() {
		// For example, an int variable yields RuntimeVariable_int.
		return "RuntimeVariable_" + this.type; //NOI18N
	}
	
	/**
	 * Orders by index alone, so two variables with the same index compare as equal even when their
	 * names differ.
	 */
	public int compareTo(Variable var) {
		int order1 = getIndex();
		int order2 = var.getIndex();
		
		return Integer.compare(order1, order2);
	}
}
