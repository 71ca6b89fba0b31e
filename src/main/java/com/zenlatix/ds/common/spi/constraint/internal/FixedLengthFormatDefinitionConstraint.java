/*
 * Tree constraint marked with AutoUpdatingConstraint; it adds no state and passes the root
 * straight to TreeConstraint.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

/**
 * FixedLengthFormatWizardで使うTreeConstraint<br>
 * 
 */
public class FixedLengthFormatDefinitionConstraint extends TreeConstraint
		implements AutoUpdatingConstraint {

	private static final long serialVersionUID = 2414228340064802146L;

	public FixedLengthFormatDefinitionConstraint(String root) {
		super(root);
	}

}
