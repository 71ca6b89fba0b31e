/*
 * Defines the closed set of value types a script variable can hold. Each type is a singleton
 * subclass that supplies its name, a message key for its display name, the Java type name used at
 * runtime, and whether its initial value can be edited. The static block indexes every entry of
 * TYPES by name, so getInstance can resolve stored names. toType instead resolves localized
 * display names by a linear scan. Equality and hashing go by concrete class and name, so a
 * deserialized instance compares equal to its constant.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Type implements Serializable {
	public static final Type STRING = new StringType();
	public static final Type INT = new IntType();
	public static final Type DECIMAL = new DecimalType();
	public static final Type DATE = new DateType();
	public static final Type BOOLEAN = new BooleanType();
	public static final Type BYTES = new BytesType();
	public static final Type XML = new XMLType();
	
	/**
	 * Fallback type; it is the same object as STRING.
	 */
	public static final Type DEFAULT = STRING;
	/**
	 * This order is the order in which toType searches, and the order callers see when they
	 * iterate over TYPES.
	 */
	public static final List<Type> TYPES = Collections.unmodifiableList(Arrays.asList(new Type[] { STRING, INT, DECIMAL, DATE, BOOLEAN, BYTES,
			XML }));
	/**
	 * Filled once by the static block below, which runs after both this map and TYPES are
	 * initialized because static initializers run in textual order.
	 */
	private static final Map<String, Type> map = new HashMap<String, Type>();
	
	private static class StringType extends Type {
		private static final long serialVersionUID = 3911844315441916780L;
		
		private StringType() {
			super("string", "Type.DisplayNameString");
		}
		
		public String getJavaType() {
			return "String";
		}
		
		public boolean isInitialValueEditable() {
			return true;
		}
	}
	
	private static class IntType extends Type {
		private static final long serialVersionUID = 5304633731954712025L;
		
		private IntType() {
			super("int", "Type.DisplayNameInt");
		}
		
		public String getJavaType() {
			return "int";
		}
		
		public boolean isInitialValueEditable() {
			return true;
		}
	}
	
	private static class DecimalType extends Type {
		private static final long serialVersionUID = 3051295755714110647L;
		
		private DecimalType() {
			super("decimal", "Type.DisplayNameDecimal");
		}
		
		public String getJavaType() {
			return "java.math.BigDecimal";
		}
		
		public boolean isInitialValueEditable() {
			return true;
		}
	}
	
	private static class DateType extends Type {
		private static final long serialVersionUID = 8862221738583377046L;
		
		private DateType() {
			super("date", "Type.DisplayNameDate");
		}
		
		/**
		 * Dates are held at runtime as a primitive long rather than as an object.
		 */
		public String getJavaType() {
			return "long";
		}
		
		public boolean isInitialValueEditable() {
			return false;
		}
	}
	
	private static class BooleanType extends Type {
		private static final long serialVersionUID = -682973500234743769L;
		
		private BooleanType() {
			super("boolean", "Type.DisplayNameBoolean");
		}
		
		public String getJavaType() {
			return "boolean";
		}
		
		public boolean isInitialValueEditable() {
			return true;
		}
	}
	
	private static class BytesType extends Type {
		private static final long serialVersionUID = 8851494924733943694L;
		
		private BytesType() {
			super("bytes", "Type.DisplayNameBytes");
		}
		
		/**
		 * Bytes and XML both map to plain Object at runtime, and neither allows an editable
		 * initial value.
		 */
		public String getJavaType() {
			return "Object";
		}
		
		public boolean isInitialValueEditable() {
			return false;
		}
	}
	
	private static class XMLType extends Type {
		private static final long serialVersionUID = 8703119610051913762L;
		
		private XMLType() {
			super("xml", "Type.DisplayNameXML");
		}
		
		public String getJavaType() {
			return "Object";
		}
		
		public boolean isInitialValueEditable() {
			return false;
		}
	}
	
	static {
		// Names must be unique; a duplicate name would replace the earlier entry in the map.
		for(Type type : TYPES) {
			map.put(type.getName(), type);
		}
	}
	
	/**
	 * Looks up by internal name, such as "int". An unknown or null name throws
	 * InvalidValueTypeException instead of returning null.
	 */
	public static Type getInstance(String type) throws InvalidValueTypeException {
		Type t = map.get(type);
		if(t == null) {
			throw new InvalidValueTypeException(type);
		}
		return t;
	}
	
	private final String type;
	private final String displayNameKey;
	
	/**
	 * Private, so only the nested subclasses here can create types, which keeps the set closed.
	 */
	private Type(String type, String displayNameKey) {
		this.type = type;
		this.displayNameKey = displayNameKey;
	}
	
	public String getName() {
		return type;
	}
	
	/**
	 * Resolved on every call, so the result follows the current message resources rather than a
	 * cached value.
	 */
	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}
	
	public int hashCode() {
		return type.hashCode();
	}
	
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		// Uses an exact class comparison rather than instanceof, so only an instance of the same
		// subclass can be equal.
		if(!o.getClass().equals(this.getClass())) {
			return false;
		}
		return ((Type)o).getName().equals(this.type);
	}
	
	/**
	 * Returns a java type for the runtime.
	 * 
	 * @return a java type
	 */
	public abstract String getJavaType();
	/**
	 * 初期値を編集可能かどうかを返します。
	 * 
	 * @return 初期値を編集可能な場合はtrue、それ以外はfalse。
	 */
	public abstract boolean isInitialValueEditable();
	
	/**
	 * Returns a instance of the type associated with specified displayname.
	 * 
	 * @param displayName
	 *            display name
	 * @return instance of the type
	 * @throws IllegalArgumentException
	 *             if <code>displayName</code> is not supported.
	 */
	public static Type toType(String displayName) {
		// Matches against localized display names, so the result depends on the current messages.
		// A null or blank name fails this assertion before the scan, and a name with no match
		// throws IllegalArgumentException.
		Assert.notNullNorBlank(displayName, "DisplayName"); //NOI18N
		Iterator it = TYPES.iterator();
		while(it.hasNext()) {
			Type type = (Type)it.next();
			if(type.getDisplayName().equals(displayName)) {
				return type;
			}
		}
		
		throw new IllegalArgumentException("Unsupported variable type.: " + displayName);
	}
}
