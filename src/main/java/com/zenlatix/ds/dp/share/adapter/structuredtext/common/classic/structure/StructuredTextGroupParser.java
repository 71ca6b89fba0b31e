/*
 * Parses a named group of member parsers, taken in order, each repeated within its own occurrence
 * bounds, and records in the shared StructuredTextContext where each member started and how many
 * times it matched. An unbounded member stops at end of input or at its first failed attempt,
 * which rewinds the context to that attempt's start. A required bounded member that stops short of
 * its maximum fails the group, unless input has run out and it met its minimum. The builder pass
 * then hands the group's path to the context between startOfGroup and endOfGroup.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

import java.io.IOException;

class StructuredTextGroupParser implements StructuredTextParser {

	public static final int DEFAULT_MIN_LOOP = 0;

	public static final int DEFAULT_MAX_LOOP = Integer.MAX_VALUE;

	private final int minLoop;
	private final int maxLoop;
	private final boolean isInfinite;
	private final boolean isRequired;
	private final String name;
	private final StructuredTextParser[] sp;

	/**
	 * Shared across members: set to true as each member starts and cleared when a member comes up
	 * empty or, at end of input, below its minimum, so the check after the member loop reflects
	 * only the last member.
	 */
	private boolean parserApplied;

	public StructuredTextGroupParser(StructuredTextParser[] sp) {
		this(DEFAULT_MIN_LOOP, DEFAULT_MAX_LOOP, false, sp, "");
	}

	public StructuredTextGroupParser(int minLoop, int maxLoop,
			boolean isRequired, StructuredTextParser[] sp, String name) {

		Assert.notLessThan(DEFAULT_MIN_LOOP, minLoop, "minimum loop number");
		Assert.notLessThan(minLoop, maxLoop, "maximum loop number");
		Assert.notNull(sp, "Parser");

		this.minLoop = minLoop;
		this.maxLoop = maxLoop;
		// A maximum of 0 also means unbounded, so 0 and Integer.MAX_VALUE behave alike here.
		isInfinite = (this.maxLoop == DEFAULT_MAX_LOOP) || (this.maxLoop == 0);
		this.isRequired = isRequired;
		this.name = name;
		this.sp = sp;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isInfinite() {
		return isInfinite;
	}

	/**
	 * Only a required, bounded group reports minLoop: minLoop 1 and maxLoop 3 give 1 when required
	 * and 0 when optional.
	 */
	public int getMin() {
		if (isRequired)
			return isInfinite() ? DEFAULT_MIN_LOOP : minLoop;
		return DEFAULT_MIN_LOOP;
	}

	/**
	 * An unbounded group reports Integer.MAX_VALUE whether required or not, since maxLoop may
	 * hold 0 in that case.
	 */
	public int getMax() {
		if (!isRequired)
			return isInfinite() ? DEFAULT_MAX_LOOP : maxLoop;
		return isInfinite() ? DEFAULT_MAX_LOOP : maxLoop;
	}

	public ParserType getType() {
		return ParserType.GROUP;
	}

	public void parse(StructuredTextContext context, LoggingContext log)
			throws Exception {
		Assert.notNull(context, "context");

		if (log.isFinfoEnabled()) {
			log.finfo(StructuredTextI18N.getString("msg.parsing.group"
					.toString(), new String[] { getName() }));
			log.finfo(toString());
		}

		ParsePosition curPos = null;
		int nMem = sp.length;
		for (int i = 0; i < nMem; ++i) {

			ParsePosition startPos = context.getPosition();
			StructuredTextParser p = sp[i];

			int nLoop = 0;
			// This is Integer.MAX_VALUE for an unbounded member, whose loop then ends only by
			// break or by an exception.
			int nMaxLoop = p.getMax();

			boolean isRollback = false;

			parserApplied = true;

			try {
				for (; nLoop < nMaxLoop; ++nLoop) {

					curPos = context.getPosition();

					if (p.isInfinite()) {

						if (context.isEOF())
							break;

						if (i + 1 < nMem) {

							// a successful attempt counts as one occurrence; a failed one is rolled back
							try {

								if (log.isDevEnabled()) {
									log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record"
																	.toString(),
															new String[] { sp[i]
																	.getName() }));
								}

								// sp[i] is p here; continue skips the direct parse below, so only
								// bounded members and the last member are parsed there.
								sp[i].parse(context, log);

								if (log.isDevEnabled()) {
									log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record.succeeded"
																	.toString(),
															new String[] { sp[i]
																	.getName() }));
								}

								continue;

							} catch (StructuredTextParseException pe) {

								if (log.isDevEnabled()) {
									log
											.dev(StructuredTextI18N
													.getString(
															"msg.parsing.next.record.failed"
																	.toString(),
															new String[] { sp[i]
																	.getName() }));
								}

								isRollback = true;

							} finally {
								try {
									if (isRollback)
										context.setPosition(curPos);
								} catch (IOException e) {
									throw new StructuredTextParseException(e);
								}
							}
						}
					}

					if (isRollback) {
						// Sends a rolled-back attempt to the outer catch, which for an unbounded
						// member rewinds and ends its loop instead of failing the group.
						throw new StructuredTextParseException("");
					}
					p.parse(context, log);

				}
			}
 catch (StructuredTextParseException pe) {

				log.fwarn(pe.getMessage());

				// Away from end of input, a required bounded member must reach its maximum: with
				// maximum 3, a failure on the third try leaves nLoop at 2 and the group fails,
				// though the finally block still records the member first.
				if (!context.isEOF()) {
					if (!p.isInfinite() && p.isRequired()) {
						if (nLoop != nMaxLoop)

							throw new StructuredTextParseException(
									pe,
									StructuredTextI18N
											.getString(
													"msg.structuredtext.parse.exception.invalid.record.occurrence"
															.toString(),
													new Object[] { p.getName(),
															Integer
																	.valueOf(nLoop),
															Integer
																	.valueOf(nMaxLoop) }));
					} else {
						// Optional or unbounded members end here without failing the group; a
						// member that never matched clears parserApplied.
						context.setPosition(curPos);

						if (nLoop < 1) {
							parserApplied = false;
						}
					}
				}
				else {
					// At end of input a required bounded member fails only if it fell short of
					// its own minimum, not its own maximum.
					if (p.isRequired() && !p.isInfinite()) {
						if (nLoop < p.getMin()) {
							parserApplied = false;
							throw new StructuredTextParseException(
									Messages
											.getString(
													"StructuredTextGroupParser.msg.error.record.does.not.occur"
													,
													p.getName(),
													Integer.valueOf(nLoop),
													Integer.valueOf(p.getMin())));
						}
					}
				}

			} finally {

				// Runs on every exit, including the rethrows above. An applied member is stored
				// with at least 1 occurrence, so an unbounded member at end of input with nLoop 0
				// is stored as 1; a member that was not applied is stored only at end of input.
				if (parserApplied) {
					if (nLoop == 0) {
						nLoop = 1;
					}
					context.addResult(startPos, nLoop, p);
				} else {
					if (context.isEOF()) {
						context.addResult(startPos, nLoop, p);
					}
				}
			}
		}

		if (!parserApplied) {
			throw new StructuredTextParseException(StructuredTextI18N
					.getString("msg.parsing.group.failed".toString(),
							new String[] { getName() }));
		}

		if (log.isFinfoEnabled())
			log.finfo(StructuredTextI18N.getString(
					"msg.parsing.group.succeeded".toString(),
					new String[] { getName() }));
	}

	public void parse(StructuredTextContext context,
			StructuredTextDataBuilder builder, LoggingContext log)
			throws Exception {

		Assert.notNull(context, "context");
		Assert.notNull(builder, "handler");

		String path = getPath();

		builder.startOfGroup();
		// The context does all the work with the path "/" plus the name, until it returns false.
		while (context.parse(builder, path)) {
		}
		builder.endOfGroup();
	}

	public String toString() {

		Object[] arg = new Object[3];

		arg[0] = getName();
		arg[1] = minLoop;
		// A maxLoop of 0, though unbounded, prints as 0 here.
		if (maxLoop == Integer.MAX_VALUE) {
			arg[2] = StructuredTextI18N.getString("infinite".toString());
		} else {
			arg[2] = maxLoop;
		}

		return StructuredTextI18N.getString("msg.to.string.group.parser"
				.toString(), arg);

	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return "/" + getName();
	}
}
