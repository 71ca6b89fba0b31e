package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

/**
 * The kinds of parsers of a structured-text format: a record (one line of fields), a group of
 * records or groups, and a transaction (the sequence the whole file follows).
 */
public enum ParserType {
	/** Parses one record. */
	RECORD,
	/** Parses a group of records or groups. */
	GROUP,
	/** Parses a transaction. */
	TRANSACTION
}
