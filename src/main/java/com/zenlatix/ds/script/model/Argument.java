/*
 * Pairs a value with one of four fixed type descriptors and a flag that says whether variable
 * expansion is disabled for it. Converter components build these to describe their init and
 * execution arguments.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;

class Argument {
	/**
	 * Type's constructor is private, so these four are the only instances, and getDeclaration
	 * returns the text given here.
	 */
	final static Type TYPE_OBJECT = new Type("Object");
	final static Type TYPE_STRING = new Type("String");
	final static Type TYPE_BOOLEAN = new Type("boolean");
	final static Type TYPE_MAP = new Type("Map");
	private final Type type;
	private final Object value;
	/**
	 * False unless it is set by the three-argument constructor or the setter.
	 */
	private boolean disableVariableExpansion = false;
	
	Argument(Type type, Object value) {
		this(type, value, false);
	}
	/**
	 * 
	 * @param type 型オブジェクト
	 * @param value 引数値
	 * @param disableVariableExpansion 変数展開を無効にするか。
	 */
	Argument(Type type, Object value, boolean disableVariableExpansion) {
		// The type must be non-null, but the value is not checked and may be null.
		Assert.notNull(type, "Type");
		this.type = type;
		this.value = value;
		this.disableVariableExpansion = disableVariableExpansion;
	}
	
	Type getType() {
		return type;
	}
	
	Object getValue() {
		return value;
	}
	/**
	 * 変数展開を無効にするかをセットします。
	 */
	void setDisableVariableExpansion(boolean flg){
		this.disableVariableExpansion = flg;
	}
	
	/**
	 * 変数展開を無効にするかを取得します。
	 */
	boolean isDisableVariableExpansion(){
		return this.disableVariableExpansion;
	}

	static class Type {
		private final String type;

		private Type(String type) {
			this.type = type;
		}

		String getDeclaration() {
			return type;
		}
	}
}
