/*
 * Builds a three-level parser tree from the property models (records, then groups made of records,
 * then transactions made of groups) and runs the transaction level over a context to record which
 * parser matched where. parse walks the transaction parsers in order, repeats each one up to its
 * maximum, and counts matches in an array indexed like the parsers. An unbounded parser stops
 * early when the next parser would match, and the position is rolled back after that trial parse.
 * Passes repeat until every bounded parser has matched exactly its maximum and the input is either
 * exhausted or no longer advancing; any input still left then fails the parse.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CompatFormatParser {

	// Members
	private final LoggingContext log;

	private final Map parserMap = new HashMap(3);

	private final StructuredTextParser[] parsers;

	/**
	 * Match counts per transaction parser, using the same index as parsers; cleared at the start
	 * of each parse call.
	 */
	private final int[] occurrence;

	/**
	 * The order matters: each factory needs the array built just before it, because groups resolve
	 * records by name and transactions resolve groups.
	 */
	public CompatFormatParser(VariableLengthCompatPropertyManager propsMgr,
			CompatStructuredTextFieldParserFactory fpFactory,
			OperationContext context) throws Exception {
		Assert.notNull(propsMgr, "props");
		Assert.notNull(fpFactory, "fpFactory");
		StructuredTextParserFactory recFactory = new StructuredTextRecordParserFactory(
				fpFactory, context);
		StructuredTextParser[] recParser = recFactory.createParsers(propsMgr
				.getRecordModels());
		StructuredTextParserFactory grpFactory = new StructuredTextGroupParserFactory(
				recParser, context);
		StructuredTextParser[] grpParser = grpFactory.createParsers(propsMgr
				.getGroupModels());
		StructuredTextParserFactory transFactory = new StructuredTextTransactionParserFactory(
				grpParser, context);
		StructuredTextParser[] transParser = transFactory.createParsers(propsMgr
				.getTxModels());
		this.parsers = transParser;
		this.occurrence = new int[this.parsers.length];
		this.log = context.log();
		this.parserMap.put(ParserType.RECORD, recParser);
		this.parserMap.put(ParserType.GROUP, grpParser);
		this.parserMap.put(ParserType.TRANSACTION, transParser);
	}

	public void parse(CompatStructuredTextContext context) throws Exception {
		Assert.notNull(context, "context");
		Arrays.fill(this.occurrence, 0);
		ParsePosition curPos = new ParsePosition(0, 0);
		do {
			int memberCount = parsers.length;
			for (int i = 0; i < memberCount; i++) {
				StructuredTextParser parser = this.parsers[i];
				int maxLoops = parser.getMax();
				// A parser that already reached its maximum in an earlier pass is skipped.
				if (this.occurrence[i] == maxLoops) {
					continue;
				}
				parser.getMin();
				try {
					do {
						if (this.occurrence[i] >= maxLoops) {
							break;
						}
						curPos = context.getPosition();
						if (parser.isInfinite()) {
							if (context.isEOF()) {
								break;
							}
							// This runs only when a following parser exists and still has room. A
							// successful trial parse of it here ends this parser's repetitions;
							// any exception just lets this parser repeat again.
							if (i + 1 < memberCount
									&& this.occurrence[i + 1] < this.parsers[i + 1]
											.getMax()) {
								String nextName = this.parsers[i + 1].getName();
								// Stop repeating once the next parser matches here;
								// the position is restored either way.
								try {
									this.log
											.finfo(StructuredTextI18N
													.getString(
															"msg.parsing.next.transaction",
															new String[] { nextName }));
									this.parsers[i + 1].parse(context);
									this.log
											.finfo(StructuredTextI18N
													.getString(
															"msg.parsing.next.transaction.succeeded",
															new String[] { nextName }));
									break;
								} catch (final Exception e) {
									this.log
											.finfo(StructuredTextI18N
													.getString(
															"msg.parsing.next.transaction.failed",
															new String[] { nextName }));
								} finally {
									try {
										context.setPosition(curPos, true);
									} catch (IOException ie) {
										throw new StructuredTextParseException(
												ie);
									}
								}
							}
						}
						// The result is recorded before parsing. If parse throws, the catch resets
						// to curPos with reset set, and the rollback drops the tail results at
						// that file position or later, including this one.
						context.addResult(curPos, 1, parser);
						parser.parse(context);
						// The inner loop repeats while parse replaced the context's position
						// object. The comparison is by reference, so an unchanged object counts as
						// no input consumed.
						this.occurrence[i]++;
					} while (curPos != context.getPosition());
				} catch (StructuredTextParseException pe) {
					// A failing unbounded parser only ends its own repetitions. A bounded one
					// aborts the whole parse and reports its match count against its maximum.
					if (!parser.isInfinite()) {
						throw new StructuredTextParseException(
								pe,
								StructuredTextI18N
										.getString(
												"msg.structuredtext.parse.exception.invalid.transaction.occurrence",
												new String[] {
														parser.getName(),
														"" + occurrence[i],
														"" + maxLoops }));
					}
					context.setPosition(curPos, true);
					this.log.fwarn(pe.getMessage());
				}
			}
		} while (!checkOccurrence()
				|| !(context.isEOF() || (curPos == context.getPosition())));
		// The outer loop also ends when a pass consumes nothing, so leftover input is reported
		// here.
		if (!context.isEOF()) {
			throw new StructuredTextParseException(
					StructuredTextI18N
							.getString("msg.structuredtext.parse.exception.failed.to.apply.format"));
		}
	}

	public StructuredTextParser getParser(ParserType type, String name) {
		Assert.notNull(type, "type");
		Assert.notNull(name, "name");
		StructuredTextParser ret = null;
		if (this.parserMap.containsKey(type)) {
			ret = getParser(name,
					(StructuredTextParser[]) this.parserMap.get(type));
		}
		return ret;
	}

	/**
	 * Scans linearly and returns the first parser whose name equals name, or null; the group
	 * factory uses it to resolve member names.
	 */
	public static StructuredTextParser getParser(String name,
			StructuredTextParser[] parsers) {
		Assert.notNull(name, "name");
		Assert.notNull(parsers, "parsers");
		StructuredTextParser ret = null;
		final int size = parsers.length;
		for (int i = 0; i < size; i++) {
			if (name.equals(parsers[i].getName())) {
				ret = parsers[i];
				break;
			}
		}
		return ret;
	}

	/**
	 * True when every parser whose maximum is not Integer.MAX_VALUE has matched exactly that many
	 * times. For example, a maximum of 2 with a count of 1 gives false, so another pass runs.
	 */
	private boolean checkOccurrence() {
		boolean ret = true;
		for (int i = 0; i < this.parsers.length; i++) {
			int max = this.parsers[i].getMax();
			if (max != Integer.MAX_VALUE) {
				if (max != this.occurrence[i]) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

}
