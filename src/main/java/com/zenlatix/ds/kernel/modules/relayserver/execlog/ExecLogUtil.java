/*
 * Translates between execution-log and search-condition objects and the Param trees the relay
 * commands send and receive. toLogParam and toConditionParam write outward, toLogSearchCondition
 * parses a condition param back, and each of the five sub-conditions (time, result, executor,
 * service, execId) has a private to...Param and to...Condition pair that must agree on tag and
 * attribute names. Lists travel as comma-joined strings: concat puts a comma after every item and
 * parse splits on commas and drops empty pieces, so the trailing comma vanishes when read back.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class ExecLogUtil {

	private ExecLogUtil() {}

	/**
	 * Null project name and type become empty strings, and start and end are epoch milliseconds or
	 * empty when the log has not started or ended; size comes from the caller, not from the log.
	 */
	public static Param toLogParam(ScriptExecutionLog log, long size) {
		return new Param("log")
			.attr("service", log.getProjectName()==null?"":log.getProjectName())
			.attr("script", log.getScriptName())
			.attr("id", log.getExecutionId())
			.attr("user", log.getOwner())
			.attr("type", log.getType()==null?"":log.getType())
			.attr("start",  log.hasStarted()?String.valueOf(log.getStartTime().getTime()):"")
			.attr("end", log.hasEnded()?String.valueOf(log.getEndTime().getTime()):"")
			.attr("total", String.valueOf(log.getExecutionMillis()))
			.attr("exitStatus", String.valueOf(log.getExitStatus()))
			.attr("hasStarted", String.valueOf(log.hasStarted()))
			.attr("hasEnded", String.valueOf(log.hasEnded()))
			.attr("executionStatus", log.getExecutionStatus().toString())
			.attr("size", String.valueOf(size));
	}
	
	public static Param toConditionParam(LogSearchCondition condition) {
		String[] readIds = condition.getReadIds();
		// Sorting keeps the read attribute independent of insertion order: ids "b" and "a" become
		// "a,b,".
		Arrays.sort(readIds);
		Param conditionParam = new Param("condition")
			.attr("name", condition.getName())
			.attr("read", concat(readIds));
		// Each sub-condition is optional; only non-null ones become child params, matching the
		// presence checks in toLogSearchCondition.
		if (condition.getTimeCondition() != null) {
			conditionParam.addParam(toTimeParam(condition.getTimeCondition()));
		}
		if (condition.getResultCondition() != null) {
			conditionParam.addParam(toResultParam(condition.getResultCondition()));
		}
		if (condition.getExecutorCondition() != null) {
			conditionParam.addParam(toExecutorParam(condition.getExecutorCondition()));
		}
		if (condition.getScriptNameCondition() != null) {
			// The script-name condition is written under the service tag, which is the name
			// toLogSearchCondition reads it back from.
			conditionParam.addParam(toServiceParam(condition.getScriptNameCondition()));
		}
		if(condition.getExecutionIdCondition() != null) {
			conditionParam.addParam(toExecIdParam(condition.getExecutionIdCondition()));
		}
		return conditionParam;
	}
   
	/**
	 * Adds a matched attribute to the usual condition param, holding the given logs' execution ids
	 * sorted and comma-joined.
	 */
	public static Param toConditionParanWithMatched(LogSearchCondition condition, ScriptExecutionLog[] matched) {
		return toConditionParam(condition)
			.attr("matched", concatExecutionID(matched));
	}

	public static List<String> getIdList(ScriptExecutionLog[] matched) {
		List<String> list = new ArrayList<String>();
		for (ScriptExecutionLog log : matched) {
			list.add(log.getExecutionId());
		}
		return list;
	}
   
	public static String concatExecutionID(ScriptExecutionLog[] logs) {
		List<String> list = getIdList(logs);
		Collections.sort(list);
		return concat(list.toArray(new String[list.size()]));
	}
   
	/**
	 * Every element is followed by a comma, so ["a","b"] gives "a,b," and an empty array gives an
	 * empty string; a null element is appended as the text null.
	 */
	public static String concat(String[] array) {
		StringBuilder builder = new StringBuilder();
		for (String string : array) {
			builder.append(string).append(",");
		}
		return builder.toString();
	}
	
	/**
	 * Only sub-conditions whose child params are present get their setters called; absent ones are
	 * left as the constructor made them.
	 */
	public static LogSearchCondition toLogSearchCondition(Param conditionParam) {
		String name = conditionParam.getAttribute("name");
		LogSearchCondition condition = new LogSearchCondition(name);
		
		// time
		if (conditionParam.getParam("time") != null) {
			condition.setTimeCondition(
				toTimeCondition(conditionParam.getParam("time")));
		}
		
		// result
		if (conditionParam.getParam("result") != null) {
			condition.setResultCondition(
					toResultCondition(conditionParam.getParam("result")));
		}
		
		// executor
		if (conditionParam.getParam("executor") != null) {
			condition.setExecutorCondition(
				toExecutorCondition(conditionParam.getParam("executor")));
		}

		// service
		if (conditionParam.getParam("service") != null) {
			condition.setScriptNameCondition(
				toScriptNameCondition(conditionParam.getParam("service")));
		}
		
		// execId
		if (conditionParam.getParam("execId") != null) {
			condition.setExecutionIdCondition(
				toExecutionIdCondition(conditionParam.getParam("execId")));
		}
		return condition;		
	}
	
	private static Param toTimeParam(LogSearchCondition.TimeCondition timeCondition) {
		Param param = new Param("time");
		// type 2: period
		if (timeCondition.getType() == LogSearchCondition.TIME_CONDITION_TYPE_PERIOD) {
			// Any type other than period is written as DateTime, with from and to as epoch
			// milliseconds, so that branch reads both dates.
			param.attr("type", "Period")
				.attr("number", String.valueOf(timeCondition.getNumber()))
				.attr("unit", String.valueOf(timeCondition.getUnit()));
		} else {
			param.attr("type", "DateTime")
				.attr("from", String.valueOf(timeCondition.getFromDate().getTimeInMillis()))
				.attr("to", String.valueOf(timeCondition.getToDate().getTimeInMillis()));
		}
		
		return param;
	}

	private static Param toResultParam(LogSearchCondition.ResultCondition resultCondition) {
		Param param = new Param("result");
		List<String> types = new ArrayList<String>();
		for (int type : resultCondition.getTypes()) {
			types.add(String.valueOf(type));
		}
		// Result types are written as integer text, comma-joined: types 0 and 2 give "0,2,".
		param.attr("types", concat(types.toArray(new String[types.size()])));

		// exitStatus
		if (resultCondition.isExitStatusSpecified()) {
			// exitStatus is written only when specified, and toResultCondition calls setExitStatus
			// only when the attribute is present.
			param.attr("exitStatus", String.valueOf(resultCondition.getExitStatus()));
		}
		
		return param;
	}

	private static Param toExecutorParam(LogSearchCondition.ExecutorCondition executorCondition) {
		return new Param("executor")
    	    .attr("users", concat(executorCondition.getUserNames()));
	}

	private static Param toServiceParam(LogSearchCondition.ScriptNameCondition scriptNameCondition) {
		return new Param("service")
			.attr("name", scriptNameCondition.getProjectName())
			.attr("script", scriptNameCondition.getScriptName());
	}

	private static Param toExecIdParam(LogSearchCondition.ExecutionIdCondition execIdCondition) {
		return new Param("execId")
			.attr("id", execIdCondition.getId());
	}

	private static LogSearchCondition.TimeCondition toTimeCondition(Param timeParam) {
		String type = timeParam.getAttribute("type");
		LogSearchCondition.TimeCondition timeCondition = null;
		// The type must be exactly Period or DateTime; anything else throws
		// IllegalArgumentException, and a null type fails at equals with NullPointerException.
		if (type.equals("Period")) {
			timeCondition = new LogSearchCondition.TimeCondition(LogSearchCondition.TIME_CONDITION_TYPE_PERIOD);
		    timeCondition.setNumber(Integer.parseInt(timeParam.getAttribute("number")));
		    timeCondition.setUnit(Integer.parseInt(timeParam.getAttribute("unit")));
		} else if (type.equals("DateTime")) {
			timeCondition = new LogSearchCondition.TimeCondition(LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME);
			// from and to are epoch milliseconds turned into Calendars in the default time zone.
			timeCondition.setFromDate(
				toCalendar(Long.parseLong(timeParam.getAttribute("from"))));
			timeCondition.setToDate(
				toCalendar(Long.parseLong(timeParam.getAttribute("to"))));
		} else {
			throw new IllegalArgumentException("unknown type: [" + type + "]");
		}
		return timeCondition;
	}

	private static LogSearchCondition.ResultCondition toResultCondition(Param resultParam) {
		List<Integer> typeList = new ArrayList<Integer>();
		// Only the values 0, 1 and 2 are kept; other integers are dropped and non-numeric text
		// throws NumberFormatException. For example "2,5,0," gives types [2, 0].
		for (String type : parse(resultParam.getAttribute("types"))) {
			int value = Integer.parseInt(type);
			if (value == 0) {
				typeList.add(0);
			} else if (value == 1) {
				typeList.add(1);
			} else if (value == 2) {
				typeList.add(2);
			}
		}
		LogSearchCondition.ResultCondition resultCondition = 
			new LogSearchCondition.ResultCondition(
				ArrayUtils.toPrimitive(
					typeList.toArray(new Integer[typeList.size()])));
		if (resultParam.getAttribute("exitStatus") != null)
			resultCondition.setExitStatus(Integer.parseInt(resultParam.getAttribute("exitStatus")));
		return resultCondition;
	}

	private static LogSearchCondition.ExecutorCondition toExecutorCondition(Param executorParam) {
		// Users come from the comma-joined users attribute written by toExecutorParam, with empty
		// pieces removed.
		return new LogSearchCondition.ExecutorCondition(parse(executorParam.getAttribute("users")));
	}

	private static LogSearchCondition.ScriptNameCondition toScriptNameCondition(Param serviceParam) {
		String serviceName = serviceParam.getAttribute("name");
		String scriptName = serviceParam.getAttribute("script");
		return new LogSearchCondition.ScriptNameCondition(serviceName, scriptName);
	}

	private static LogSearchCondition.ExecutionIdCondition toExecutionIdCondition(Param execIdParam) {
		String id = execIdParam.getAttribute("id");
		return new LogSearchCondition.ExecutionIdCondition(id);
	}
	
	private static Calendar toCalendar(long timeInMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return cal;
	}

	/**
	 * Splits on commas and drops empty pieces, so "a,,b," gives [a, b]; a null input throws
	 * NullPointerException at split.
	 */
	private static String[] parse(String commaConcatString) {
		List<String> list = new ArrayList<String>();
		for (String value : commaConcatString.split(",")) {
			if (!value.equals(""))
				list.add(value);
		}
		return list.toArray(new String[list.size()]);
	}
	
}
