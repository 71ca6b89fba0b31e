package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * <p>
 * The name of a module.
 * </p>
 * <p>
 * The three attributes of a module type, container, and node compose a name of module.
 * </p>
 */
public class ModuleName implements Serializable {

	private static final long serialVersionUID = -5537817874100209966L;

	private final String type;

	private final String container;

	private final String node;

	private final String toStringValue;

	/**
	 * Constructs a new ModuleName.
	 * 
	 * @param type
	 *            An immutable type name of this type of modules.
	 */
	public ModuleName(String type) {
		this(type, null, null);
	}

	/**
	 * Constructs a new ModuleName.
	 * 
	 * @param type
	 *            An immutable type name of this type of modules.
	 * @param container
	 *            A service name.
	 */
	public ModuleName(String type, String container) {
		this(type, container, null);
	}

	/**
	 * Constructs a new ModuleName.
	 * 
	 * @param type
	 *            An immutable type name of this type of modules.
	 * @param container
	 *            A service name.
	 * @param node
	 *            An identifier of a node (JVM) in which a module instance exists.
	 */
	public ModuleName(String type, String container, String node) {
		// The type is required and must not be blank. The container and node may be null.
		Assert.notNullNorBlank(type, "ModuleType");

		this.type = type;
		this.container = container;
		this.node = node;

		// The string form is computed once and leaves out null parts. For example, ("a", "b",
		// null) gives "type=a,container=b".
		StringBuilder sb = new StringBuilder("type=").append(type);
		if (container != null) {
			sb.append(",container=").append(container);
		}
		if (node != null) {
			sb.append(",node=").append(node);
		}

		this.toStringValue = sb.toString();
	}

	/**
	 * Returns type of this module.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns container name of this module.
	 */
	public String getContainer() {
		return container;
	}

	/**
	 * Returns node name of this module.
	 */
	public String getNode() {
		return node;
	}

	/** {@inheritDoc} */
	public int hashCode() {
		// The hash uses only the type, which stays consistent with equals because equal names
		// always share a type.
		return type.hashCode();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if ((obj instanceof ModuleName) == false) {
			return false;
		}

		ModuleName m = (ModuleName) obj;

		if (type.equals(m.type) == false) {
			return false;
		}

		// Equality compares only type and container, and the node is ignored. ("a", "b", "n1")
		// equals ("a", "b", "n2"), and a null container matches only a null container.
		if (container == null && m.container != null) {
			return false;
		}

		if (container != null && container.equals(m.container) == false) {
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	public String toString() {
		return toStringValue;
	}
}
