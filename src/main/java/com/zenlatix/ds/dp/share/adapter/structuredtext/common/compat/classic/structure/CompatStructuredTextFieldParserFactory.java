package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;

/**
 * Creates the parsers of the fields of a record of a compatibility structure definition.
 */
public interface CompatStructuredTextFieldParserFactory {
	/**
	 * Returns one parser for each field, in order.
	 */
	CompatStructuredTextFieldParser[] createParsers(CompatFieldModel[] fields) throws Exception;
}
