/*
 * Action constraint subclass that adds no fields or methods beyond its serial version id.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class SelectTestAction extends ActionConstraint {
	private static final long serialVersionUID = -7644793025318037330L;
}
