/*
 * Feeds a fixed exec.log text to ExecutionLogParser, whose handler files each start and end line
 * by execution id in two maps. parse then pairs every start line with its end line, or null when
 * there is none, and asks LogSearchUtil for each pair's status relative to the given VM id. The
 * tests pass these pairs to LogSearchUtil.searchLogs with one condition or more and check which
 * executions are returned, in what order and with what values.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog.ExecutionStatus;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The log search reads the start and end lines the script runner writes to exec.log, pairs them
 * by execution id and applies the search conditions.
 */
class ExecutionLogSearchTest {

	/**
	 * Start lines have "-" in the third field and carry VMID, OWNER, PROJECT and SCRIPT; end lines
	 * carry TOTAL and EXIT_STATUS. e3 has no end line and comes from vm0; the START_FAILED line
	 * has no ID and adds no execution to the three results expected.
	 */
	private static final String EXEC_LOG =
			"|2026/12/01 10:00:00|-|ID=e1|VMID=vm1|OWNER=root|PROJECT=sales|SCRIPT=daily|TYPE=trigger\n"
			+ "|2026/12/01 10:00:01|-|ID=e2|VMID=vm1|OWNER=alice|PROJECT=sales|SCRIPT=import\n"
			+ "|2026/12/01 10:00:05|0|ID=e1|TOTAL=5000|EXIT_STATUS=0\n"
			+ "|2026/12/01 10:00:06|N|START_FAILED\n"
			+ "|2026/12/01 10:00:07|1|ID=e2|TOTAL=6000|EXIT_STATUS=-1\n"
			+ "|2026/12/01 10:01:00|-|ID=e3|VMID=vm0|OWNER=root|PROJECT=hr|SCRIPT=daily\n";

	/** Parses the log and pairs the lines as the search does. */
	private static ScriptExecutionLog[] parse(final String vmid) throws Exception {
		// HashMaps lose the log's order, so searchLogs itself must return the executions in start
		// order, as the first test checks.
		final Map<String, ExecutionLogStartLine> starts = new HashMap<>();
		final Map<String, ExecutionLogEndLine> ends = new HashMap<>();
		new ExecutionLogParser(new StringReader(EXEC_LOG), new ExecutionLogHandler() {
			public void executionStartLog(ExecutionLogStartLine startLine) {
				// A repeated execution id would keep only its last line.
				starts.put(startLine.getExecutionId(), startLine);
			}

			public void executionEndLog(ExecutionLogEndLine endLine) {
				ends.put(endLine.getExecutionId(), endLine);
			}
		}).parse();
		List<ScriptExecutionLog> logs = new ArrayList<>();
		for (ExecutionLogStartLine start : starts.values()) {
			// Null for e3, which never ended.
			ExecutionLogEndLine end = ends.get(start.getExecutionId());
			// vmid names the VM the search treats as current: an unended start of another VM, such
			// as e3 of vm0, is INTERRUPTED.
			logs.add(new StartEndLinePair(start, end, LogSearchUtil.getExecutionStatus(start, end, vmid)));
		}
		return logs.toArray(new ScriptExecutionLog[0]);
	}

	@Test
	void allExecutionsAreFoundInStartOrder() throws Exception {
		ScriptExecutionLog[] result = LogSearchUtil.searchLogs(parse("vm1"), new LogSearchCondition("all"), null);

		assertEquals(3, result.length);
		assertEquals("e1", result[0].getExecutionId());
		assertEquals(ExecutionStatus.SUCCEEDED, result[0].getExecutionStatus());
		// TOTAL=5000 on e1's end line gives the execution time in milliseconds.
		assertEquals(5000, result[0].getExecutionMillis());
		assertEquals("trigger", result[0].getType());
		assertEquals(ExecutionStatus.FAILED, result[1].getExecutionStatus());
		assertEquals(-1, result[1].getExitStatus());
		// started by another (earlier) VM and never ended
		assertEquals(ExecutionStatus.INTERRUPTED, result[2].getExecutionStatus());
	}

	@Test
	void conditionsSelectExecutions() throws Exception {
		LogSearchCondition cond = new LogSearchCondition("failed of sales");
		// Among the log's values "sal*" matches only the project sales; both e1 and e2 belong to
		// it.
		cond.setScriptNameCondition(new LogSearchCondition.ScriptNameCondition("sal*", ""));
		cond.setResultCondition(new LogSearchCondition.ResultCondition(
				new int[] { LogSearchCondition.RESULT_CONDITION_TYPE_FAILED }));

		// Of the sales executions e1 ended with exit status 0 and e2 with -1, so only e2 passes
		// the failed condition.
		ScriptExecutionLog[] result = LogSearchUtil.searchLogs(parse("vm1"), cond, null);

		assertEquals(1, result.length);
		assertEquals("e2", result[0].getExecutionId());
		assertEquals("alice", result[0].getOwner());

		LogSearchCondition byOwner = new LogSearchCondition("root's");
		byOwner.setExecutorCondition(new LogSearchCondition.ExecutorCondition(new String[] { "root" }));
		// "e?" matches e1, e2 and e3, and root owns e1 and e3, so two remain.
		byOwner.setExecutionIdCondition(new LogSearchCondition.ExecutionIdCondition("e?"));
		assertEquals(2, LogSearchUtil.searchLogs(parse("vm1"), byOwner, null).length);
	}
}
