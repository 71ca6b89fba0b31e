/*
 * Parses a named group: an ordered list of member parsers, each repeated between its own minimum
 * and maximum, recording one result for each member that matched at least once. A member whose
 * maximum is Integer.MAX_VALUE repeats until end of input, until the next member would match at
 * the current position, or until a StructuredTextParseException, which is never fatal for it. A
 * bounded member that fails before reaching its minimum aborts the group. Replay with a handler
 * wraps the context's same-type results in group start and end events.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;

class StructuredTextGroupParser implements StructuredTextParser {
	// Statics
	public static final String DEFAULT_NAME = "__DEFAULT__"; //$NON-NLS-1$
	public static final int DEFAULT_MIN_LOOP = 1;
	public static final int DEFAULT_MAX_LOOP = Integer.MAX_VALUE;

	// Members
	private final LoggingContext log;
	private final String name;
	private final int minLoop;
	private final int maxLoop;
	private final boolean isInfinite;
	private final StructuredTextParser[] members;

	/**
	 * Unnamed group: default name, matched at least once, with no upper bound.
	 */
	public StructuredTextGroupParser(StructuredTextParser[] members,
			OperationContext context) {
		this(DEFAULT_NAME, DEFAULT_MIN_LOOP, DEFAULT_MAX_LOOP, members, context);
	}

	public StructuredTextGroupParser(String name,
			StructuredTextParser[] members, OperationContext context) {
		this(name, 1, Integer.MAX_VALUE, members, context);
	}

	public StructuredTextGroupParser(String name, int minLoop, int maxLoop,
			StructuredTextParser[] members, OperationContext context) {
		Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$
		Assert.notLessThan(0, minLoop, "minimum loop number"); //$NON-NLS-1$
		Assert.notLessThan(minLoop, maxLoop, "maximum loop number"); //$NON-NLS-1$
		Assert.notNull(members, "Parser"); //$NON-NLS-1$
		this.name = name;
		this.minLoop = minLoop;
		this.maxLoop = maxLoop;
		// isInfinite is derived from the maximum, with Integer.MAX_VALUE as the unbounded marker.
		this.isInfinite = Integer.MAX_VALUE == this.maxLoop;
		this.members = members;
		this.log = context.log();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean isInfinite() {
		return this.isInfinite;
	}

	@Override
	public int getMin() {
		return this.minLoop;
	}

	@Override
	public int getMax() {
		return this.maxLoop;
	}

	@Override
	public ParserType getType() {
		return ParserType.GROUP;
	}

	@Override
	public void parse(CompatStructuredTextContext context) throws Exception {
		Assert.notNull(context, "context"); //$NON-NLS-1$
		this.log.finfo(StructuredTextI18N.getString(
				"msg.parsing.group", new String[] { this.name })); //$NON-NLS-1$
		this.log.finfo(toString());
		int memberCount = this.members.length;
		ParsePosition curPos = null;
		for (int i = 0; i < memberCount; i++) {
			final ParsePosition startPos = context.getPosition();
			final StructuredTextParser parser = this.members[i];
			// A bounded member must match at least this many times.
			final int memberMinLoop = parser.getMin();
			final int memberMaxLoop = parser.getMax();
			int loopCount = 0;
			try {
				// loopCount counts completed repetitions: it is not incremented when parse throws,
				// and a break leaves it at the number of matches so far.
				for (loopCount = 0; loopCount < memberMaxLoop; loopCount++) {
					curPos = context.getPosition();
					if (parser.isInfinite()) {
						if (context.isEOF()) {
							break;
						}
						// The trial parses the next member once, and success ends this member's
						// loop. Only StructuredTextParseException is caught here. The finally
						// rewinds to curPos without reset, which discards results the trial
						// recorded past it.
						if (i + 1 < memberCount) {
							String nextName = this.members[i + 1].getName();
							// Stop repeating once the next record matches here;
							// the position is restored either way.
							try {
								if (this.log.isDevEnabled()) {
									this.log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record", //$NON-NLS-1$
															new String[] { nextName }));
								}
								this.members[i + 1].parse(context);
								if (this.log.isDevEnabled()) {
									this.log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record.succeeded", //$NON-NLS-1$
															new String[] { nextName }));
								}
								break;
							} catch (StructuredTextParseException e) {
								if (this.log.isDevEnabled()) {
									this.log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record.failed", //$NON-NLS-1$
															new String[] { nextName }));
								}
							} finally {
								try {
									context.setPosition(curPos);
								} catch (IOException ie) {
									throw new StructuredTextParseException(ie);
								}
							}
						}
					}
					parser.parse(context);
				}
			} catch (StructuredTextParseException pe) {
				this.log.fwarn(pe.getMessage());
				// For an unbounded member, a failure just ends its repetitions; the finally still
				// records its matches before moving on to the next member.
				if (parser.isInfinite()) {
					context.setPosition(curPos);
					continue;
				}
				// A bounded member must occur at least its minimum number of times, otherwise the
				// group fails.
				if (loopCount < memberMinLoop) {
					throw new StructuredTextParseException(
							pe,
							StructuredTextI18N
									.getString(
											"msg.structuredtext.parse.exception.invalid.record.occurrence", //$NON-NLS-1$
											new String[] { parser.getName(),
													"" + loopCount, //$NON-NLS-1$
													"" + memberMaxLoop })); //$NON-NLS-1$
				}
				// The minimum is met, so rewind over the failed attempt and continue with the next
				// member.
				context.setPosition(curPos);
			} finally {
				// Runs on success and on failure alike, so one result covering every completed
				// repetition is added from startPos even when the group throws. Example: three
				// matches followed by a lookahead hit gives result(startPos, 3, member).
				if (loopCount > 0) {
					context.addResult(startPos, loopCount, parser);
				}
			}
		}
		this.log.finfo(StructuredTextI18N
				.getString("msg.parsing.group.succeeded", new String[] { name }));
	}

	@Override
	public void parse(CompatStructuredTextContext context,
			StructuredTextHandler handler) throws Exception {
		Assert.notNull(context, "context"); //$NON-NLS-1$
		Assert.notNull(handler, "handler"); //$NON-NLS-1$
		handler.startOfGroup(this.name);
		// Keeps consuming results while each next one has the same parser type as the one just
		// replayed.
		while (context.parse(handler))
			;
		handler.endOfGroup();
	}

	/**
	 * Shows the bounds, with the localized word for infinite in place of Integer.MAX_VALUE.
	 */
	@Override
	public String toString() {
		return StructuredTextI18N.getString("msg.to.string.group.parser",
				new String[] {
						this.name,
						"" + this.minLoop,
						(this.maxLoop == Integer.MAX_VALUE) ? StructuredTextI18N
								.getString("infinite") : "" + this.maxLoop });
	}

}
