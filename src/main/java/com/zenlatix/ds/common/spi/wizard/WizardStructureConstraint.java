/*
 * Constraint type with no members of its own, attached to the wizard structure parameter.
 */
package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

public class WizardStructureConstraint extends PropertyConstraint {

	private static final long serialVersionUID = 1529396988695168414L;

}
