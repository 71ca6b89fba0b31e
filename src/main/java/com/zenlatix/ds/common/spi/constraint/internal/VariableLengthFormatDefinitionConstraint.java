/*
 * Tree constraint marked with AutoUpdatingConstraint; it adds no state and passes the root
 * straight to the TreeConstraint constructor.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

/**
 * StructuredTextVariableLengthFormatWizardで使うTreeConstraint<br>
 * 
 */
public class VariableLengthFormatDefinitionConstraint extends TreeConstraint
		implements AutoUpdatingConstraint {

	private static final long serialVersionUID = 5032695305348909666L;

	public VariableLengthFormatDefinitionConstraint(String root) {
		super(root);
	}

}
