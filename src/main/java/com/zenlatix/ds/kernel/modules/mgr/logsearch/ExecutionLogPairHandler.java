/*
 * Last stage of the parse chain: stores forwarded start and end lines by execution id and, after
 * parsing, joins them into StartEndLinePair results with a status from LogSearchUtil. Start lines
 * are limited to maxCount, and an execution whose status and exit code fail the result condition
 * is dropped as soon as its end line arrives. Ends without a stored start become results with no
 * start line.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.fw.LimitationExceededException;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class ExecutionLogPairHandler implements ExecutionLogHandler {

	private final String vmid;

	private final int maxCount;

	private final Optional<LogSearchCondition.ResultCondition> resultCond;

	/**
	 * Keyed by execution id; a later line with the same id replaces the earlier one.
	 */
	private Map<String, ExecutionLogStartLine> startLineMap = new HashMap<>();

	private Map<String, ExecutionLogEndLine> endLineMap = new HashMap<>();

	ExecutionLogPairHandler(final String vmid, final int maxCount, LogSearchCondition.ResultCondition resultCond) {
		this.vmid = vmid;
		this.maxCount = maxCount;
		this.resultCond = Optional.ofNullable(resultCond);
	}

	@Override
	public void executionStartLog(ExecutionLogStartLine startLine) {
		Res.mgr().dev(() -> "pair|" + startLine); //$NON-NLS-1$
		// The size is checked before inserting, so with maxCount 2 the third start line throws,
		// even if its id is already stored.
		if (this.maxCount <= this.startLineMap.size()) {
			throw new LimitationExceededException("Max search log count exceeded (" + this.maxCount + ")"); //$NON-NLS-1$
		}
		this.startLineMap.put(startLine.getExecutionId(), startLine);
	}

	@Override
	public void executionEndLog(ExecutionLogEndLine endLine) {
		Res.mgr().dev(() -> "pair|" + endLine); //$NON-NLS-1$
		String id = endLine.getExecutionId();
		if (this.resultCond.isPresent()) {
			ExecutionLogStartLine startLine = this.startLineMap.get(endLine.getExecutionId());
			// The result condition is tested only when the start line is known; an end line
			// without a start is always stored.
			if (startLine != null && !LogSearchUtil.match(
					LogSearchUtil.getExecutionStatus(startLine, endLine, this.vmid),
					endLine.getExitStatus(), this.resultCond.get())) {
				// Removing the start and skipping the put drops the whole execution from the
				// result.
				this.startLineMap.remove(id);
				Res.mgr().dev(() -> "pair:ResultCondition|" + endLine); //$NON-NLS-1$
				return;
			}
		}
		this.endLineMap.put(id, endLine);

	}

	/**
	 * The first loop pairs each start with its end, or with null when none arrived; removing the
	 * end there leaves only unpaired ends for the second loop, which creates entries with a null
	 * start. Result order follows HashMap iteration.
	 */
	ScriptExecutionLog[] getResult() {
		List<ScriptExecutionLog> list = new ArrayList<>();
		for (String id : this.startLineMap.keySet()) {
			ExecutionLogStartLine startLine = this.startLineMap.get(id);
			ExecutionLogEndLine endLine = this.endLineMap.remove(id);
			ScriptExecutionLog log = createExecutionLog(startLine, endLine, this.vmid);
			list.add(log);
		}

		for (String id : this.endLineMap.keySet()) {
			ExecutionLogEndLine endLine = this.endLineMap.get(id);
			ScriptExecutionLog log = createExecutionLog(null, endLine, this.vmid);
			list.add(log);
		}

		ScriptExecutionLog[] result = list.toArray(new ScriptExecutionLog[0]);
		if (Res.mgr().isDevEnabled()) {
			Arrays.stream(result).forEach(log -> Res.mgr().dev(() -> "pair:result|" + log)); //$NON-NLS-1$
		}
		return result;
	}

	private ScriptExecutionLog createExecutionLog(ExecutionLogStartLine startLine, ExecutionLogEndLine endLine, String vmid) {
		return new StartEndLinePair(startLine, endLine, LogSearchUtil.getExecutionStatus(startLine, endLine, vmid));
	}
}
