/*
 * First stage of the parse chain: tests start lines against the executor, script name, execution
 * id and time conditions and forwards the ones that pass to the chained handler. It remembers ids
 * rejected for non-time reasons so their end lines are dropped, and forwarded ids so their end
 * lines still pass after filtering has finished. filterFinished is set when an end line falls
 * after the to date or when an exact execution id has matched. handleFinished then reports
 * completion, except that an out-of-range search keeps going until every forwarded start line has
 * had its end line.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;

import java.util.Collection;
import java.util.HashSet;

class ExecutionLogFilterHandler implements ExecutionLogHandler {

	private final LogSearchCondition cond;

	private final DSUser user;

	private final ExecutionLogHandler chain;

	/**
	 * Ids whose start line failed a non-time condition; each is removed when its end line arrives,
	 * so the set holds only executions still open.
	 */
	private final Collection<String> rejectedStartLineIDs = new HashSet<>();

	/**
	 * Ids of forwarded start lines whose end line has not yet been seen.
	 */
	private final Collection<String> noPairStartLineIDs = new HashSet<>();

	private boolean filterFinished = false;

	ExecutionLogFilterHandler(LogSearchCondition cond, DSUser user, ExecutionLogHandler chain) {
		Assert.notNull(cond, "LogSearchCondition"); //$NON-NLS-1$
		Assert.notNull(user, "DSUser"); //$NON-NLS-1$
		Assert.notNull(chain, "ExecutionLogHandler"); //$NON-NLS-1$
		this.cond = cond;
		this.user = user;
		this.chain = chain;
	}

	@Override
	public void executionStartLog(ExecutionLogStartLine line) {
		// Once filtering has finished, no further start lines are forwarded, even while
		// handleFinished still reports false.
		if (filterFinished) {
			return;
		}
		if (!LogSearchUtil.match(line, this.cond.getExecutorCondition(), this.user)) {
			rejectedStartLineIDs.add(line.getExecutionId());
			Res.mgr().dev(() -> "filter|" + line); //$NON-NLS-1$
		} else if (!LogSearchUtil.match(line, this.cond.getScriptNameCondition())) {
			rejectedStartLineIDs.add(line.getExecutionId());
			Res.mgr().dev(() -> "filter|" + line); //$NON-NLS-1$
		} else if (!LogSearchUtil.match(line, this.cond.getExecutionIdCondition())) {
			rejectedStartLineIDs.add(line.getExecutionId());
			Res.mgr().dev(() -> "filter|" + line); //$NON-NLS-1$
		} else if (!LogSearchUtil.match(line, this.cond.getTimeCondition())) {
			// A start line rejected only by time is not added to rejectedStartLineIDs, so its end
			// line can still be forwarded if it falls in range.
			Res.mgr().dev(() -> "filter=TimeCondition|" + line); //$NON-NLS-1$
		} else {
			noPairStartLineIDs.add(line.getExecutionId());
			this.chain.executionStartLog(line);
		}
	}

	@Override
	public void executionEndLog(ExecutionLogEndLine line) {
		if (handleFinished()) {
			return;
		}
		if (this.rejectedStartLineIDs.remove(line.getExecutionId())) {
			Res.mgr().dev(() -> "filter=rejectedStartLineIDs|" + line); //$NON-NLS-1$
			return;
		}
		//endlineが時間条件の範囲外の場合、ファイル内で時系列順に並んでいるためendline以降のstartline/endlineは検索しない
		if (!LogSearchUtil.match(line, this.cond.getTimeCondition())) {
			Res.mgr().dev(() -> "filter=TimeCondition|" + line); //$NON-NLS-1$
			// An end line after the to date sets filterFinished but is not dropped here; it
			// continues to the id check below and is forwarded only if its start line was
			// forwarded.
			if (!this.filterFinished && this.cond.getTimeCondition() != null
					&& LogSearchUtil.getToDateByType(this.cond.getTimeCondition()).getTime().getTime() < line.getEndTime().getTime()) {
				this.filterFinished = true;
			}
			// An end line before the from date is dropped while filtering is still running.
			if (!this.filterFinished && LogSearchUtil.getFromDateByType(this.cond.getTimeCondition()).getTime().getTime() > line.getEndTime().getTime()) {
				return;
			}
		}
		if (!LogSearchUtil.match(line, this.cond.getExecutionIdCondition())) {
			Res.mgr().dev(() -> "filter=ExecutionIdCondition|" + line); //$NON-NLS-1$
			return;
		} else if (this.cond.getExecutionIdCondition() != null && !LogSearchUtil.hasWildcard(this.cond.getExecutionIdCondition().getId())) {
			this.filterFinished = true;
		}
		// After finishing, only end lines whose start was forwarded are passed on; before that,
		// end lines without a known start are passed on too, since their start line may lie in an
		// earlier file.
		boolean hasStartLine = this.noPairStartLineIDs.remove(line.getExecutionId());
		if (hasStartLine || !this.filterFinished) {
			this.chain.executionEndLog(line);
		}
	}

	@Override
	public boolean handleFinished() {
		if (this.filterFinished) {
			if (this.cond.getTimeCondition() == null || !this.cond.getTimeCondition().isSearchOutOfRange()) {
				return true;
			} else if (this.noPairStartLineIDs.size() == 0) {
				return true;
			}
		}
		return false;
	}
}
