package com.zenlatix.ds.mapper.model;

/**
 * An expression icon that works on a collection of nodes (count, sum, max ...): the compiler
 * switches its {@link CompileMode} while it writes the loops that feed it.
 */
public interface CollectionExpressionType extends ExpressionType {

	/**
	 * Set by the compiler before it asks for the icon's expression.
	 */
	void setCompileMode(CompileMode compileMode);

	CompileMode getCompileMode();
}
