package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.variable.Value;

import java.io.Serializable;

/**
 * A script variable at run time. The generated script creates one per variable
 * (<code>new RuntimeVariable_&lt;type&gt;(this, id, name)</code>), gives it its initial value with
 * {@link #init(String)} and sets it with {@link #setValue(Object, RuntimeContext)}, which also
 * reports the change to the context.
 */
public abstract class RuntimeVariable implements Value, Serializable {

	/**
	 * Fixed serial UID; changing it breaks deserialization of variables stored earlier.
	 */
	private static final long serialVersionUID = 8969466590390870357L;

	/**
	 * All three fields are final, so a variable keeps its script, ID and name for its lifetime;
	 * only subclasses hold the value.
	 */
	private final RuntimeScript script;
	private final String id;
	private final String name;

	/**
	 * @param script the script the variable belongs to
	 * @param id the variable ID
	 * @param name the variable name
	 */
	public RuntimeVariable(RuntimeScript script, String id, String name) {
		this.script = script;
		this.id = id;
		this.name = name;
	}

	/**
	 * The getters are final, so subclasses cannot report an ID or name other than the ones given
	 * at construction.
	 */
	public final String getID() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final RuntimeScript getScript() {
		return script;
	}

	/**
	 * Sets the initial value (from the text the script defines) and the current value to it.
	 * @param initialValue the initial value as text
	 * @throws Exception if the text cannot be read as the variable's type
	 */
	public abstract void init(String initialValue) throws Exception;

	/**
	 * Sets the value back to the initial value.
	 */
	public abstract void restore();

	/**
	 * @return the value as a plain Java object, or null
	 */
	public abstract Object toObject();

	/**
	 * Sets the value, converting it to the variable's type.
	 * @param value the new value, or null
	 * @param context the context told of the change
	 * @throws Exception if the value cannot be converted
	 */
	public abstract void setValue(Object value, RuntimeContext context) throws Exception;
}
