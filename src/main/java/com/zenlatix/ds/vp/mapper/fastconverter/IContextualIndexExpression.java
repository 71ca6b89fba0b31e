package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * Marker interface for expressions whose result depends on the current
 * context index.
 */
public interface IContextualIndexExpression {
    // no method
}
