/*
 * Answers a relay request with the caller's saved log search conditions, each paired with the
 * execution logs it matches, plus log params that carry each log's XML log size. It first runs one
 * unrestricted search and adds a log param for every hit. If that search exceeds the limitation,
 * the logs are instead gathered from the per-condition matches, deduplicated by execution id in
 * first-seen order, and appended after all condition params. Each condition's read ids are pruned
 * to those that still match, and the condition is saved back only when something was removed.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.fw.LimitationExceededException;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class GetLogsAndSearchConditionsCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result result = new Result();
		LogSearchConditionManager lscManager = context.getDataSpiderShell().getProxy(LogSearchConditionManager.class);
		
		LogSearchCondition[] conditions = lscManager.getMyLogSearchConditions();

		LogSearchManager logSearchManager = context.getDataSpiderShell().getProxy(LogSearchManager.class);
		boolean isAllLogLimitationExceeded = false;
		try {
			// Log params are added only after this search returns, so a
			// LimitationExceededException leaves no partial log list in the result.
			ScriptExecutionLog[] allLogs = logSearchManager.searchExecutionLog(
					new LogSearchCondition("GetLogsAndSearchConditionsCommandHandler.all"));
			for (ScriptExecutionLog log : allLogs) {
				result.addParam(ExecLogUtil.toLogParam(log, getLogSize(logSearchManager, log)));
			}
		} catch (LimitationExceededException e) {
			// This flag switches the condition loop into collecting its matches, so the logs still
			// reach the caller.
			isAllLogLimitationExceeded = true;
			Res.log().warn("search all execution log failed because " + e.getMessage(), e);
		}

		LinkedHashMap<String,ScriptExecutionLog> allMatchedLogs = new LinkedHashMap<String,ScriptExecutionLog>();
		for (LogSearchCondition condition : conditions) {
			ScriptExecutionLog[] matched = null;
			try {
				matched = logSearchManager.searchExecutionLog(condition);
			} catch (LimitationExceededException e) {
				Res.log().warn("search execution log [" + condition.getName() + "] failed because " + e.getMessage(), e);
			}
			// A failed condition search counts as matching nothing, so updateReadId then strips
			// all of that condition's read ids.
			if (matched == null) {
				matched = new ScriptExecutionLog[0];
			}
			updateReadId(lscManager, condition, matched);
			result.addParam(ExecLogUtil.toConditionParanWithMatched(condition, matched));
			
			// Matches are gathered only in the fallback case, because otherwise every log was
			// already added by the unrestricted search.
			if (isAllLogLimitationExceeded) {
				for (ScriptExecutionLog log : matched) {
					// putIfAbsent keeps the first occurrence: an execution matched by conditions A
					// and B is added once, in the position it had under A.
					allMatchedLogs.putIfAbsent(log.getExecutionId(), log);
				}
			}
		}

		for (ScriptExecutionLog log : allMatchedLogs.values()) {
			result.addParam(ExecLogUtil.toLogParam(log, getLogSize(logSearchManager, log)));
		}
		
		return result;
	}

	/**
	 * Returns 0 when the log has no start time. Otherwise it formats the start time's calendar day
	 * as eight digits (year, month, day) in the JVM default time zone, which is the day key
	 * getXMLLogSize takes along with the execution id.
	 */
	private long getLogSize(LogSearchManager logSearchManager, ScriptExecutionLog log) throws Exception {
		Date startTime = log.getStartTime();
		if (startTime == null) {
			return 0;
		}
		String yyyyMMdd = (new SimpleDateFormat("yyyyMMdd")).format(startTime);
		String executionId = log.getExecutionId();
		return logSearchManager.getXMLLogSize(yyyyMMdd, executionId);
	}

	/**
	 * Removes each read id that is no longer an execution id among the matches, and saves under
	 * the condition's own name only when at least one was removed. For example, read ids a and b
	 * with matched ids b and c remove a and cause one save.
	 */
	private void updateReadId(LogSearchConditionManager lscManager, LogSearchCondition condition,
			ScriptExecutionLog[] matched) throws Exception {
		String[] readIds = condition.getReadIds();
		List<String> idList = ExecLogUtil.getIdList(matched);
		boolean updated = false;
		for (String readId : readIds) {
			if (!idList.contains(readId)) {
				condition.removeReadId(readId);
				updated = true;
			}
		}
		if (updated) {
			lscManager.updateLogSearchCondition(condition.getName(), condition);
		}
	}

}
