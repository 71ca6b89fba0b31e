/*
 * Tree constraint marked with AutoUpdatingConstraint that adds one settable structured text type
 * string, passing the root unchanged to TreeConstraint.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

/**
 * StructuredTextWriteFieldWizardで使うTreeConstraint<br>
 *
 */
public class StructuredTextWriteFieldConstraint extends TreeConstraint
	implements AutoUpdatingConstraint {
	private static final long serialVersionUID = 5591993089083903822L;

	/**
	 * Null until setStructuredTextType is called; any string, including null, is accepted.
	 */
	private String structuredTextType;

	public StructuredTextWriteFieldConstraint(String root) {
		super(root);
	}

	public void setStructuredTextType(String data) {
		this.structuredTextType = data;
	}
	public String getStructuredTextType() {
		return structuredTextType;
	}
}
