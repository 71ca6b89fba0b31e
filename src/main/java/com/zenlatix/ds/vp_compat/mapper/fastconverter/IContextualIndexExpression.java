/*
 * Declares no methods, so it serves only as a type that expression classes can carry.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public interface IContextualIndexExpression {
}
