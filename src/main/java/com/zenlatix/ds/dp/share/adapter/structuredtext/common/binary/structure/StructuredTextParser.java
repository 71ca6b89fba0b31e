package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * A parser of one element (transaction, group or record) of a fixed-length format. The first
 * pass, {@link #parse(StructuredTextContext, LoggingContext)}, matches the input and records
 * the result in the context; the second pass hands the matched values to a builder.
 */
public interface StructuredTextParser {
	/** Returns the name of the element. */
	String getName();

	/** Returns the path of the element, e.g. "/group/record". */
	String getPath();

	/** Returns whether the element must occur. */
	boolean isRequired();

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
	void parse(StructuredTextContext context, LoggingContext log) throws Exception;

	/**
	 * Hands the values of the element recorded by the first pass to the builder.
	 */
	void parse(StructuredTextContext context, StructuredTextDataBuilder builder, LoggingContext log)
			throws Exception;
}
