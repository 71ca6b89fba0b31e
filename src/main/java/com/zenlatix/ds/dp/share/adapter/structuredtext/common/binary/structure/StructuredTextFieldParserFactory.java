package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;

/**
 * Creates the parsers of the fields of a fixed-length record.
 */
public interface StructuredTextFieldParserFactory {
	/**
	 * Returns one parser for each field of the record, in order.
	 */
	StructuredTextFieldParser[] createParsers(RecordModel record) throws Exception;
}
