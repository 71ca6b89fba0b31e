/*
 * Matches a sequence of member parsers against the file, repeating each member up to its maximum
 * count, and records where each member started through StructuredTextContext.addResult.
 * parse(context, log) does this probing and rewinds the context when an optional or unbounded
 * member stops matching. parse(context, handler, log) later replays the recorded results and wraps
 * them in group start and end events on the builder. The probe has to run first, because replay
 * only follows positions the probe recorded.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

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
	 * Set to true for each member and cleared when a member fails without a usable match, so the
	 * check after the member loop sees only the last member's value.
	 */
	private boolean parserApplied;

	public StructuredTextGroupParser(final StructuredTextParser[] sp) {
		this(StructuredTextGroupParser.DEFAULT_MIN_LOOP,
				StructuredTextGroupParser.DEFAULT_MAX_LOOP, false, sp, ""); //$NON-NLS-1$
	}

	public StructuredTextGroupParser(final int minLoop, final int maxLoop, final boolean isRequired,
			final StructuredTextParser[] sp, final String name) {

		Assert.notLessThan(DEFAULT_MIN_LOOP, minLoop, "minimum loop number"); //$NON-NLS-1$
		Assert.notLessThan(minLoop, maxLoop, "maximum loop number"); //$NON-NLS-1$
		Assert.notNull(sp, "Parser"); //$NON-NLS-1$

		this.minLoop = minLoop;
		this.maxLoop = maxLoop;
		// A maximum of 0 is read as unbounded, the same as Integer.MAX_VALUE.
		this.isInfinite = (this.maxLoop == StructuredTextGroupParser.DEFAULT_MAX_LOOP)
				|| (this.maxLoop == 0);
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
	 * Optional or unbounded groups require no occurrence; only a required bounded group demands
	 * minLoop.
	 */
	public int getMin() {
		if (isRequired) {
			return isInfinite() ? 0 : minLoop;
		} else {
			return 0;
		}
	}

	/**
	 * Both branches give the same result: Integer.MAX_VALUE when unbounded, otherwise maxLoop.
	 */
	public int getMax() {
		if (!isRequired) {
			return isInfinite() ? Integer.MAX_VALUE : maxLoop;
		} else {
			return isInfinite() ? Integer.MAX_VALUE : maxLoop;
		}
	}

	public ParserType getType() {
		return ParserType.GROUP;
	}

	public void parse(final StructuredTextContext context, final LoggingContext log) throws Exception {

		Assert.notNull(context, "context"); //$NON-NLS-1$

		if (log.isFinfoEnabled()) {
			log.finfo(StructuredTextI18N.getString("msg.parsing.group".toString(), //$NON-NLS-1$
					new String[] { getName() }));

			log.finfo(toString());
		}

		ParsePosition curPos = null;
		final int nMem = sp.length;
		for (int i = 0; i < nMem; i++) {

			final ParsePosition startPos = context.getPosition();
			final StructuredTextParser parser = sp[i];
			parserApplied = true;
			boolean isRollback = false;
			final int nMaxLoop = parser.getMax();
			int nLoop = 0;

			try {

				// nLoop counts completed matches, because a failure leaves the loop before the
				// increment.
				for (; nLoop < nMaxLoop; nLoop++) {
					curPos = context.getPosition();

					// An unbounded member that is not the last gets its own try per attempt, so a
					// failure rewinds to the start of that attempt before the loop ends.
					if (parser.isInfinite()) {

						// An unbounded member stops cleanly at end of data without throwing.
						if (context.isEOF()) {
							break;
						} else if (i + 1 < nMem) {

							try {

								if (log.isDevEnabled()) {
									log.dev(StructuredTextI18N.getString("msg.parsing.next.record" //$NON-NLS-1$
											.toString(), new String[] { getName() }));
								}

								sp[i].parse(context, log);

								if (log.isDevEnabled()) {
									log.dev(StructuredTextI18N.getString("msg.parsing.next.record.succeeded" //$NON-NLS-1$
											.toString(), new String[] { getName() }));
								}
								continue;
							} catch (StructuredTextParseException e) {

								if (log.isFinfoEnabled()) {
									log.finfo(StructuredTextI18N.getString("msg.parsing.next.record.failed" //$NON-NLS-1$
											.toString(), new String[] { getName() }));
								}

								isRollback = true;
							} finally {
								try {
									if (isRollback) {
										context.setPosition(curPos);
									}
								} catch (IOException ie) {
									throw new StructuredTextParseException(ie);
								}
							}
						}
					}

					// This empty exception only hands control to the outer handler; the position
					// has already been rewound.
					if (isRollback) {
						throw new StructuredTextParseException(""); //$NON-NLS-1$
					} else {
						parser.parse(context, log);
					}
				}

			} catch (StructuredTextParseException pe) {

				log.fwarn(pe.getMessage());

				// At end of file a failure is accepted unless a required bounded member has
				// matched fewer than its own minimum number of times.
				if (context.isEOF()) {
					if (parser.isRequired() && !parser.isInfinite() && nLoop < parser.getMin()) {
						parserApplied = false;
						throw new StructuredTextParseException(
								Messages.getString(
										"StructuredTextGroupParser.msg.error.record.does.not.occur", //$NON-NLS-1$
										parser.getName(), nLoop, parser.getMin()));
					}

				} else if (parser.isInfinite() || !parser.isRequired()) { // Processing a record instance, which does not
																															// occur in the source, so go back to the
																															// start
																															// position.
					context.setPosition(curPos);

					// An optional or unbounded member that fails on its first attempt counts as
					// not applied. One that matched before keeps its matches: three matches and
					// then a failure leave the context before the fourth attempt and record nLoop
					// 3.
					if (nLoop < 1) {
						parserApplied = false;
					}

				} else if (nLoop != nMaxLoop) { // Not a valid record occurrence.

					// A required bounded member that fails before end of data breaks the whole
					// group.
					throw new StructuredTextParseException(
							pe,
							StructuredTextI18N
									.getString(
											"msg.structuredtext.parse.exception.invalid.record.occurrence" //$NON-NLS-1$
													.toString(), new Object[] { getName(), nLoop,
													nMaxLoop }));
				}
			} finally {

				// A member that stopped with no counted loop, such as one that hit EOF at once, is
				// still recorded with a count of 1.
				if (parserApplied) {

					if (nLoop == 0) {
						nLoop = 1;
					}

					context.addResult(startPos, nLoop, parser);
				} else if (context.isEOF()) {
					context.addResult(startPos, nLoop, parser);
				}
			}
		}

		// Fails the group when the last member ended unapplied.
		if (!parserApplied) {
			throw new StructuredTextParseException(StructuredTextI18N.getString(
					"msg.parsing.group.failed".toString(), new String[] { getName() })); //$NON-NLS-1$
		}

		if (log.isFinfoEnabled()) {
			log.finfo(StructuredTextI18N.getString("msg.parsing.group.succeeded".toString(), //$NON-NLS-1$
					new String[] { getName() }));// $NON-NLS-1$
		}
	}

	public void parse(final StructuredTextContext context, final StructuredTextDataBuilder handler,
			final LoggingContext log) throws Exception {

		Assert.notNull(context, "context"); //$NON-NLS-1$
		Assert.notNull(handler, "handler"); //$NON-NLS-1$
		handler.startOfGroup();
		// Replay: each call emits one recorded record, and the loop stops when no recorded record
		// follows.
		while (context.parse(handler, getPath())) {
		}
		handler.endOfGroup();
	}

	public String toString() {
		Object[] arg = new Object[3];
		arg[0] = getName();
		arg[1] = minLoop;
		// Only Integer.MAX_VALUE prints as infinite; a maximum of 0, though unbounded, prints as
		// 0.
		if (maxLoop == DEFAULT_MAX_LOOP) {
			arg[2] = StructuredTextI18N.getString("infinite".toString());
		} else {
			arg[2] = maxLoop;
		}

		return StructuredTextI18N.getString("msg.to.string.group.parser".toString(), arg); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		// The single-argument constructor's empty name gives the path "/".
		return "/" + getName(); //$NON-NLS-1$
	}
}
