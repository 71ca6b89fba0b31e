package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog.ExecutionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The search conditions applied to exec.log lines and to the paired results. A condition that is
 * null matches everything. Names and ids may hold the wildcards '*' (any characters) and '?' (one
 * character); an empty name matches everything.
 */
final class LogSearchUtil {

	private LogSearchUtil() {
	}

	/**
	 * @param line a start line
	 * @param cond the executor condition, may be null
	 * @param user the searching user
	 * @return true if the line's owner is one of the condition's user names
	 */
	static boolean match(ExecutionLogStartLine line, LogSearchCondition.ExecutorCondition cond, DSUser user) {
		// The user argument is not consulted; only the condition's user name list decides,
		// compared exactly.
		return cond == null || matchOwner(line.getOwner(), cond);
	}

	private static boolean matchOwner(String owner, LogSearchCondition.ExecutorCondition cond) {
		return Arrays.asList(cond.getUserNames()).contains(owner);
	}

	/**
	 * @return true if the line's project and script match the condition's names
	 */
	static boolean match(ExecutionLogStartLine line, LogSearchCondition.ScriptNameCondition cond) {
		// Both names must match; an empty project name with a given script name matches that
		// script in any project.
		return cond == null || (matchName(cond.getProjectName(), line.getProjectName())
				&& matchName(cond.getScriptName(), line.getScriptName()));
	}

	/**
	 * @return true if the line's execution id matches the condition's id
	 */
	static boolean match(ExecutionLogStartLine line, LogSearchCondition.ExecutionIdCondition cond) {
		return cond == null || matchName(cond.getId(), line.getExecutionId());
	}

	/**
	 * @return true if the line's execution id matches the condition's id
	 */
	static boolean match(ExecutionLogEndLine line, LogSearchCondition.ExecutionIdCondition cond) {
		return cond == null || matchName(cond.getId(), line.getExecutionId());
	}

	/**
	 * @return true if the start time lies in the condition's time range
	 */
	static boolean match(ExecutionLogStartLine line, LogSearchCondition.TimeCondition cond) {
		return cond == null || inRange(line.getStartTime(), cond);
	}

	/**
	 * @return true if the end time lies in the condition's time range
	 */
	static boolean match(ExecutionLogEndLine line, LogSearchCondition.TimeCondition cond) {
		return cond == null || inRange(line.getEndTime(), cond);
	}

	/**
	 * @param status the execution status
	 * @param exitStatus the exit status of an ended execution
	 * @param cond the result condition, may be null
	 * @return true if the status is one of the condition's types (and the exit status is the
	 *         condition's, if it names one)
	 */
	static boolean match(ExecutionStatus status, int exitStatus, LogSearchCondition.ResultCondition cond) {
		if (cond == null) {
			return true;
		}
		int type;
		switch (status) {
		case SUCCEEDED:
			type = LogSearchCondition.RESULT_CONDITION_TYPE_SUCCEEDED;
			break;
		case FAILED:
			type = LogSearchCondition.RESULT_CONDITION_TYPE_FAILED;
			break;
		case RUNNING:
			type = LogSearchCondition.RESULT_CONDITION_TYPE_RUNNING;
			break;
		default:
			// an interrupted execution has no result type of its own
			return false;
		}
		boolean typeMatched = false;
		// An empty type list matches no execution.
		for (int t : cond.getTypes()) {
			typeMatched |= (t == type);
		}
		if (!typeMatched) {
			return false;
		}
		// A running execution has no exit status yet, so a specified exit status does not filter
		// it out.
		return !cond.isExitStatusSpecified() || status == ExecutionStatus.RUNNING
				|| cond.getExitStatus() == exitStatus;
	}

	/**
	 * An ended execution succeeded if its exit status is not negative, else it failed. One that
	 * has not ended runs if it was started by this VM, and was interrupted if another (earlier)
	 * VM started it.
	 *
	 * @param startLine the start line, may be null
	 * @param endLine the end line, may be null
	 * @param vmid the id of the running VM
	 * @return the execution status
	 */
	static ExecutionStatus getExecutionStatus(ExecutionLogStartLine startLine, ExecutionLogEndLine endLine, String vmid) {
		if (endLine != null) {
			// Only a negative exit status fails: 0 and 2 both give SUCCEEDED, -1 gives FAILED.
			return endLine.getExitStatus() >= 0 ? ExecutionStatus.SUCCEEDED : ExecutionStatus.FAILED;
		}
		// A start line without VMID, or no line at all, is taken as running.
		if (startLine != null && startLine.getVMID() != null && !startLine.getVMID().equals(vmid)) {
			return ExecutionStatus.INTERRUPTED;
		}
		return ExecutionStatus.RUNNING;
	}

	/**
	 * @return the start of the range: the from date, or for a period now minus the period
	 */
	static Calendar getFromDateByType(LogSearchCondition.TimeCondition cond) {
		if (cond.getType() == LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME) {
			return cond.getFromDate();
		}
		// A period counts back from the current time; unit DAY with number 3 at 12:00 gives 12:00
		// three days earlier. Any other unit counts months.
		Calendar from = Calendar.getInstance();
		switch (cond.getUnit()) {
		case LogSearchCondition.TIME_CONDITION_UNIT_HOUR:
			from.add(Calendar.HOUR_OF_DAY, -cond.getNumber());
			break;
		case LogSearchCondition.TIME_CONDITION_UNIT_DAY:
			from.add(Calendar.DATE, -cond.getNumber());
			break;
		case LogSearchCondition.TIME_CONDITION_UNIT_WEEK:
			from.add(Calendar.WEEK_OF_YEAR, -cond.getNumber());
			break;
		default:
			from.add(Calendar.MONTH, -cond.getNumber());
			break;
		}
		return from;
	}

	/**
	 * @return the end of the range: the to date, or for a period now
	 */
	static Calendar getToDateByType(LogSearchCondition.TimeCondition cond) {
		if (cond.getType() == LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME) {
			return cond.getToDate();
		}
		return Calendar.getInstance();
	}

	/**
	 * @return true if the text holds '*' or '?'
	 */
	static boolean hasWildcard(String text) {
		return text.indexOf('*') >= 0 || text.indexOf('?') >= 0;
	}

	/**
	 * Applies the conditions to the paired results (also to those whose start or end line was
	 * not read) and sorts them by start time, then end time.
	 *
	 * @param logs the paired results
	 * @param cond the search condition
	 * @param user the searching user
	 * @return the matching results
	 */
	static ScriptExecutionLog[] searchLogs(ScriptExecutionLog[] logs, LogSearchCondition cond, DSUser user) {
		List<ScriptExecutionLog> result = new ArrayList<>();
		for (ScriptExecutionLog log : logs) {
			if (log.hasStarted()) {
				// Owner and names are checked only when the log has a start line, so one whose
				// start line was not read passes these filters. No time condition is applied here.
				if (cond.getExecutorCondition() != null && !matchOwner(log.getOwner(), cond.getExecutorCondition())) {
					continue;
				}
				if (cond.getScriptNameCondition() != null
						&& !(matchName(cond.getScriptNameCondition().getProjectName(), log.getProjectName())
								&& matchName(cond.getScriptNameCondition().getScriptName(), log.getScriptName()))) {
					continue;
				}
			}
			if (cond.getExecutionIdCondition() != null && !matchName(cond.getExecutionIdCondition().getId(), log.getExecutionId())) {
				continue;
			}
			// With a result condition set, an interrupted execution never passes.
			if (!match(log.getExecutionStatus(), log.getExitStatus(), cond.getResultCondition())) {
				continue;
			}
			result.add(log);
		}
		// Logs without a start time sort last; ties go by end time, those without one last.
		result.sort(Comparator.comparing(ScriptExecutionLog::getStartTime, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparing(ScriptExecutionLog::getEndTime, Comparator.nullsLast(Comparator.naturalOrder())));
		return result.toArray(new ScriptExecutionLog[0]);
	}

	private static boolean inRange(Date time, LogSearchCondition.TimeCondition cond) {
		if (time == null) {
			return false;
		}
		// Both bounds are inclusive. For a period each bound reads the clock on its own call.
		return !time.before(getFromDateByType(cond).getTime()) && !time.after(getToDateByType(cond).getTime());
	}

	/**
	 * @param pattern a name, maybe with wildcards; empty matches everything
	 * @param name the name to test, may be null
	 */
	private static boolean matchName(String pattern, String name) {
		// The pattern must not be null; an empty one matches even a null name.
		if (pattern.isEmpty()) {
			return true;
		}
		if (name == null) {
			return false;
		}
		if (!hasWildcard(pattern)) {
			return pattern.equals(name);
		}
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Every other character is quoted, so "job?.x*" matches "job1.xml" but not
				// "job1axml"; Pattern.matches needs the whole name to match.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.matches(regex.toString(), name);
	}
}
