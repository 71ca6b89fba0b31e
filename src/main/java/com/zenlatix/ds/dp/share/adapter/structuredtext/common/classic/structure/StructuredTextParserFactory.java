package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.util.List;

/**
 * Creates the parsers of the elements (records, groups) of a format definition.
 */
public interface StructuredTextParserFactory {
	/**
	 * Returns one parser for each model of the list, in order.
	 */
	StructuredTextParser[] createParsers(List list, LoggingContext log) throws Exception;
}
