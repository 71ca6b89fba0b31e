package com.zenlatix.ds.common.kernel.modules;

import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;

/**
 * A global custom logic definition in the tree. Besides its name (which can change) it has an ID
 * given when it is created, under which its files are stored.
 */
@SuppressWarnings("serial")
public class CustomLogicDefinitionNode extends CustomLogicNode {

	/**
	 * Each new instance gets a random ID. When read back, JAXB replaces it through setId, so a
	 * stored definition keeps its ID.
	 */
	private String id = UUID.randomUUID().toString();

	/**
	 * Gets the definition's ID.
	 * @return ID of this definition
	 */
	@XmlElement
	public String getId() {
		return this.id;
	}

	/**
	 * Sets the ID. Used by JAXB deserialization.
	 * @param id ID read from the entries
	 */
	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "CustomLogicDefinitionNode{" + //$NON-NLS-1$
				"id='" + this.id + '\'' + //$NON-NLS-1$
				", " + super.toString() + //$NON-NLS-1$
				'}';
	}
}
