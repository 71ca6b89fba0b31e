package com.zenlatix.ds.mapper.model;

/**
 * How a collection function is compiled: VIRTUAL inlines the input expression with the icon id,
 * NORMAL refers to the result computed beforehand under the icon id.
 */
public enum CompileMode {
	/** Inline the input expression. */
	VIRTUAL,
	/** Refer to the precomputed result. */
	NORMAL
}
