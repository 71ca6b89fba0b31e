/*
 * Exception for a fault tied to one model component. Its message starts with a bracketed category,
 * then the component's simple class name and ID, plus the name for Identifiable components.
 */
package com.zenlatix.ds.script.model;

import java.io.Serializable;

public class ScriptComponentException
	extends ScriptModelException
{
	private static final long serialVersionUID = 8264182917554669377L;
	public static final Type TYPE_PROCESS_COMPONENT = new Type("PROCESS_COMPONENT");
	public static final Type TYPE_VARIABLE = new Type("VARIABLE");
	public static final Type TYPE_RELATION = new Type("RELATION");
	public static final Type TYPE_UNKNOWN = new Type("UNKNOWN");

	private final Type type;

	/**
	 * Checks ProcessComponent first, then Variable, then Relation; null input and any other class
	 * yield null, which the main constructor turns into TYPE_UNKNOWN.
	 */
	static Type toType(final ScriptComponent c)
	{
		if (c == null)
			return null;
		if (c instanceof ProcessComponent)
			return TYPE_PROCESS_COMPONENT;
		if (c instanceof Variable)
			return TYPE_VARIABLE;
		if (c instanceof Relation)
			return TYPE_RELATION;
		return null;
	}

	/**
	 * For a component of class a.b.Foo with ID 42 this yields [Foo][42], with the name appended in
	 * brackets if it is Identifiable; a null component yields [null].
	 */
	static String toDetailMessage(final ScriptComponent c)
	{
		if (c == null)
			return "[null]";
		StringBuilder sb = new StringBuilder();
		String clsName = c.getClass().getName();
		int dotIndex  = clsName.lastIndexOf(".");
		if (dotIndex >= 0) {
			clsName = clsName.substring(dotIndex + 1);
		}
		sb.append("[").append(clsName).append("]");
		sb.append("[").append(c.getID()).append("]");
		if (c instanceof Identifiable)
			sb.append("[").append(((Identifiable) c).getName()).append("]");
		return sb.toString();
	}

	public ScriptComponentException(final ScriptComponent c)
	{
		this(toType(c), toDetailMessage(c));
	}

	public ScriptComponentException(final ScriptComponent c, final String msg)
	{
		this(toType(c), toDetailMessage(c) + msg);
	}

	public ScriptComponentException(final Type type, final String msg)
	{
		// A null type adds no prefix; otherwise the message reads, for example,
		// [VARIABLE][Foo][42] followed directly by the caller's text with no separator.
		super((type == null) ? msg : type.toString() + msg);
		this.type = (type != null) ? type : TYPE_UNKNOWN;
	}

	public static class Type implements Serializable
	{
		private static final long serialVersionUID = -2651304533951744823L;
		private final String type;
		/**
		 * Private, so only the four constants above can exist; the label is stored already wrapped
		 * in brackets.
		 */
		private Type(final String type) { this.type = "[" + type + "]"; }
		public String toString() { return type; }
	}
}
