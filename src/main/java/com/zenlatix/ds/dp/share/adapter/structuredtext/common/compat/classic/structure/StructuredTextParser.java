package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;

/**
 * A parser of one element (transaction, group or record) of a compatibility structure
 * definition. The first pass, {@link #parse(CompatStructuredTextContext)}, matches the input
 * and records the result in the context; the second pass hands the matched values to a handler.
 */
public interface StructuredTextParser {
	/** Returns the name of the element. */
	String getName();

	/** Returns whether the element may repeat any number of times. */
	boolean isInfinite();

	/** Returns the least number of times the element occurs. */
	int getMin();

	/** Returns the most number of times the element occurs. */
	int getMax();

	/** Returns the kind of the element. */
	ParserType getType();

	/**
	 * Matches the element at the context's position and records the result in the context.
	 */
	void parse(CompatStructuredTextContext context) throws Exception;

	/**
	 * Hands the values of the element recorded by the first pass to the handler.
	 */
	void parse(CompatStructuredTextContext context, StructuredTextHandler handler) throws Exception;
}
