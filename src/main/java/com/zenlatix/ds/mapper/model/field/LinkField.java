/*
 * Typed field holding a Link, stored in the base Field's untyped value slot and cast back on read.
 */
package com.zenlatix.ds.mapper.model.field;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.mapper.model.Link;

public final class LinkField extends Field {

	public LinkField(String name) {
		super(name);
	}

	public void setValue(Link value) {
		super.setValueObject(value);
	}

	public Link getValue() {
		return (Link)super.getValueObject();
	}
}
