package com.zenlatix.ds.common.spi.constraint;

/**
 * A label property constraint.
 */
public class Label extends PropertyConstraint {

}
