package com.zenlatix.ds.mapper.model;

/**
 * The icon that can be represented as an XPath expression.
 */
public interface ExpressionType {

}
