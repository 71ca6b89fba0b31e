/*
 * Tree constraint that carries an optional schema type string and reports whether it equals
 * COLUMN_NAME; the root is passed straight to the TreeConstraint constructor.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

public class CompatStructuredTextTreeConstraint extends TreeConstraint {
	private static final long serialVersionUID = 255678799213044297L;
	private String schemaType = null;
	public CompatStructuredTextTreeConstraint(String root) {
		super(root);
	}
	public void setSchemaType(String schemaType) {
		this.schemaType = schemaType;
	}
	public boolean isColumnName() {
		// Null and any other value both give false here; the match is exact and case-sensitive.
		return "COLUMN_NAME".equals(schemaType==null?"":schemaType);
	}
}
