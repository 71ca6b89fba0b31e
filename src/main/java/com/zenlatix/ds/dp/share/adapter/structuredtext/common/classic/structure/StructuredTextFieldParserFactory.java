package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.RecordModel;
import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * Creates the parsers of the fields of a record.
 */
public interface StructuredTextFieldParserFactory {
	/**
	 * Returns one parser for each field of the record, in order.
	 */
	StructuredTextFieldParser[] createParsers(RecordModel record, LoggingContext log) throws Exception;
}
