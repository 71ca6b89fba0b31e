/*
 * Named attribute callback whose handle method ignores the value unless a subclass overrides it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

public class XmlRotaterAttributeHandler {
	private final String name;

	public XmlRotaterAttributeHandler(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public void handle(String value) {
	}
}
