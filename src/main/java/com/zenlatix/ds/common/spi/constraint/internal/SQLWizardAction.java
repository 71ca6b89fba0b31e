/*
 * Action constraint subclass that adds nothing beyond its serial version id.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class SQLWizardAction extends ActionConstraint {
	private static final long serialVersionUID = 3389445074372488864L;
}
