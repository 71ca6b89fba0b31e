package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;

/**
 * Creates the parsers of the elements of a compatibility structure definition.
 */
public interface StructuredTextParserFactory {
	/**
	 * Returns one parser for each model, in order.
	 */
	StructuredTextParser[] createParsers(CompatStructuredModel[] models) throws Exception;
}
