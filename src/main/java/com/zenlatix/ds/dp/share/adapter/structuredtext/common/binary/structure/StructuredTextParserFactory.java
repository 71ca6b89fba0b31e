package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import java.util.List;

/**
 * Creates the parsers of the elements (records, groups) of a fixed-length format definition.
 */
public interface StructuredTextParserFactory {
	/**
	 * Returns one parser for each model of the list, in order.
	 */
	StructuredTextParser[] createParsers(List list) throws Exception;
}
