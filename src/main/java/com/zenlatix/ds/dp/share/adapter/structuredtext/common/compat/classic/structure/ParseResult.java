/*
 * Records that a parser matched loopCount times from one position, so that the match can be
 * replayed later with a handler.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;

public class ParseResult {

	private final ParsePosition position;

	private final long loopCount;

	private final StructuredTextParser parser;

	public ParseResult(ParsePosition position, long loopCount,
			StructuredTextParser parser) {
		Assert.notNull(position, "Parse Position");
		Assert.notLessThan(0.0, loopCount, "Number of loops");
		Assert.notNull(parser, "StructuredTextParser");
		this.position = position;
		this.loopCount = loopCount;
		this.parser = parser;
	}

	public ParsePosition getPosition() {
		return this.position;
	}

	public String getName() {
		return this.parser.getName();
	}

	public ParserType getParserType() {
		return this.parser.getType();
	}

	/**
	 * Runs the parser once at the context's current position, without seeking and without a
	 * handler.
	 */
	public void parse(CompatStructuredTextContext context) throws Exception {
		Assert.notNull(context, "StructuredTextContext");
		parser.parse(context);
	}

	/**
	 * Seeks to the stored position, then runs the parser loopCount times with the handler; a count
	 * of 0 runs nothing.
	 */
	public void parse(CompatStructuredTextContext context,
			StructuredTextHandler handler) throws Exception {
		Assert.notNull(context, "StructuredTextContext");
		Assert.notNull(handler, "StructuredTextHandler");
		context.setPosition(this.position);
		for (int i = 0; i < this.loopCount; i++) {
			this.parser.parse(context, handler);
		}
	}

}
