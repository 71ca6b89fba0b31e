/*
 * Manages one session's saved log search conditions for the console. Each call to the condition
 * manager runs inside DataSpiderSessionManager.doWithSession with the stored session id. The
 * nested utility converts between the stored LogSearchCondition and the view's SearchCondition.
 * Reads fetch stored conditions and convert them for the view. Writes convert the view object back
 * and then add it, or update it under its original name. A new condition's default name comes from
 * passing the user's existing names to NamingManager. Those names are gathered through the same
 * fetch-and-convert path.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs.SearchCondition;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * ログ検索条件に関するサービスです。
 *
 */
public class LogSearchConditionService {

	/** セッションID */
	private final String sessionId;

	/** セッション管理 */
	private final DataSpiderSessionManager dssm;

	/** ログ検索条件管理 */
	private final LogSearchConditionManager lscManager;

	/**
	 * インスタンスを生成します。
	 *
	 * @param sessionId セッションID
	 * @param dssm セッション管理
	 * @param lscManager ログ検索条件管理
	 */
	public LogSearchConditionService(String sessionId,
			final DataSpiderSessionManager dssm,
			final LogSearchConditionManager lscManager) {
		// Every collaborator is checked here, so a missing dependency fails at construction rather
		// than inside a later session-bound call. The session id is only checked for null, so an
		// empty id still passes.
		Assert.notNull(sessionId, "session id");
		Assert.notNull(dssm, "DataSpiderSessionManager");
		Assert.notNull(lscManager, "LogSearchConditionManager");

		this.sessionId = sessionId;
		this.dssm = dssm;
		this.lscManager = lscManager;
	}

	/**
	 * ログイン・ユーザー自身のログ検索条件をすべて取得します。
	 *
	 * @return ログ検索条件の配列
	 * @throws Exception
	 */
	public SearchCondition[] getMyLogSearchConditions() throws Exception {
		// The manager call runs inside the session for this id. Its Object result is cast back to
		// LogSearchCondition[] before conversion.
		LogSearchCondition[] lscs = (LogSearchCondition[]) dssm.doWithSession(
				sessionId, new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return lscManager.getMyLogSearchConditions();
					}
				});

		List<SearchCondition> list = new ArrayList<SearchCondition>();
		// Converted conditions keep the manager's order. An empty array gives an empty result, and
		// an element that is null fails the converter's assertion.
		for (LogSearchCondition lsc : lscs) {
			list.add(LogSearchConditionUtil.createSearchCondition(lsc));
		}

		return list.toArray(new SearchCondition[list
				.size()]);
	}

	/**
	 * ログ検索条件を削除します。
	 *
	 * @param name ログ検索条件の名前
	 * @throws Exception
	 */
	public void removeSearchCondition(final String name) throws Exception {
		// Null and blank names are both rejected before any session work starts.
		Assert.notNullNorBlank(name, "name");
		dssm.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				lscManager.removeLogSearchCondition(name);
				return null;
			}
		});
	}

	/**
	 * ログ検索条件を取得します。
	 *
	 * @param name ログ検索条件の名前。指定なしの場合は<code>null</code>。
	 * @return ログ検索条件
	 * @throws Exception
	 * @see SearchCondition
	 */
	public SearchCondition getSearchCondition(String name) throws Exception {
		SearchCondition condition = null;

		// A null name means a new condition is being created. Its default name costs one full
		// fetch of the user's conditions, and all three result flags start switched on.
		if (name == null) {
			// ログ検索条件新規作成の場合
			condition = new SearchCondition(createNewConditionName());
			// 結果区分の初期値（全て）
			condition.setResultSucceeded(true);
			condition.setResultFailed(true);
			condition.setResultRunning(true);

		} else {
			// ログ検索条件指定の場合
			condition = LogSearchConditionUtil
					.createSearchCondition(getLogSearchConditionByName(name));
		}

		return condition;
	}

	/**
	 * ログ検索条件を取得します。
	 *
	 * @param name ログ検索条件の名前
	 * @return ログ検索条件
	 * @throws Exception
	 */
	public LogSearchCondition getLogSearchConditionByName(final String name)
			throws Exception {
		// Only null is rejected here. A blank name is still passed to the manager.
		Assert.notNull(name, "name");
		return (LogSearchCondition) dssm.doWithSession(sessionId,
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return lscManager.getMyLogSearchCondition(name);
					}
				});
	}

	/**
	 * 接続ユーザーの新規ログ検索条件名を生成します。
	 *
	 * @return 新規ログ検索条件名
	 * @throws Exception
	 */
	private String createNewConditionName() throws Exception {
		// The user's current names go to NamingManager. NamingManager then derives a new name from
		// the localized default base name in Messages.
		NamingManager namingManager = new NamingManager(
				getMyLogSearchConditionNames());
		return namingManager.newName(Messages
				.getString("LogSearchConditionService.NewConditionDefaultName"));
	}

	/**
	 * ユーザー自身の全ログ検索条件名を取得します。
	 *
	 * @return ログ検索条件名の配列
	 * @throws Exception
	 */
	public String[] getMyLogSearchConditionNames() throws Exception {
		List<String> list = new ArrayList<String>();
		// Each call fetches and converts every condition just to read its name.
		for (SearchCondition condition : getMyLogSearchConditions()) {
			list.add(condition.getName());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * ログ検索条件を追加します。
	 *
	 * @param condition ログ検索条件
	 * @throws Exception
	 */
	public void addSearchCondition(SearchCondition condition) throws Exception {
		// Conversion runs before any session call. A malformed date, time or exit status therefore
		// throws here, and the manager is never reached.
		LogSearchCondition lsc = LogSearchConditionUtil
				.createLogSearchCondition(condition);
		addLogSearchCondition(lsc);
	}

	/**
	 * ログ検索条件を追加します。
	 *
	 * @param lsc ログ検索条件
	 * @throws Exception
	 */
	private void addLogSearchCondition(final LogSearchCondition lsc)
			throws Exception {
		// This is only reachable after conversion, which never returns null, but the check still
		// guards the session call.
		Assert.notNull(lsc, "LogSearchCondition");
		dssm.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				lscManager.addLogSearchCondition(lsc);
				return null;
			}
		});
	}

	/**
	 * ログ検索条件を更新します。
	 *
	 * @param condition ログ検索条件
	 * @throws Exception
	 */
	public void updateSearchCondition(SearchCondition condition)
			throws Exception {
		LogSearchCondition lsc = LogSearchConditionUtil
				.createLogSearchCondition(condition);
		// The original name is the lookup key and lsc carries the current name. This is what lets
		// an update rename a condition.
		updateLogSearchCondition(condition.getOriginalName(), lsc);
	}

	/**
	 * ログ検索条件を変更します。
	 *
	 * @param name 変更前の名前
	 * @param lsc ログ検索条件
	 * @throws Exception
	 */
	private void updateLogSearchCondition(final String name,
			final LogSearchCondition lsc) throws Exception {
		// The original name must be non-blank, so a condition that never had a stored name cannot
		// be updated.
		Assert.notNullNorBlank(name, "name");
		Assert.notNull(lsc, "LogSearchCondition");
		dssm.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				lscManager.updateLogSearchCondition(name, lsc);
				return null;
			}
		});
	}

	/**
	 * LogSearchCondition と SearchCondition 間の変換類。
	 * <p>
	 * このユーティリティは入力チェックは行わず、ログ検索条件をコピーするのみ。
	 *
	 */
	private static class LogSearchConditionUtil {

		/**
		 * {@link LogSearchCondition} から {@link SearchCondition} を生成します。
		 *
		 * @param lsc ログ検索条件
		 * @return {@link SearchCondition}
		 */
		public static SearchCondition createSearchCondition(
				LogSearchCondition lsc) {
			// A sub-condition that is null on the stored side maps to its used flag being false.
			// The created and modified values are then copied across unchanged.
			Assert.notNull(lsc, "LogSearchCondition");

			SearchCondition condition = new SearchCondition(lsc.getName());
			// 時間条件
			setTimeConditionValues(condition, lsc.getTimeCondition());
			// 結果条件
			setResultConditionValues(condition, lsc.getResultCondition());
			// 実行者条件
			setExecutorConditionValues(condition, lsc.getExecutorCondition());
			// スクリプト条件
			setScriptNameConditionValues(condition, lsc
					.getScriptNameCondition());
			// 実行ID条件
			setExecutionIdConditionValues(condition, lsc
					.getExecutionIdCondition());

			condition.setCreated(lsc.getCreated());
			condition.setModified(lsc.getModified());

			return condition;
		}

		/**
		 * {@link LogSearchCondition.TimeCondition} から
		 * {@link SearchCondition} に値をセットします。
		 *
		 * @param condition {@link SearchCondition}
		 * @param timeCondition {@link LogSearchCondition.TimeCondition}
		 */
		private static void setTimeConditionValues(SearchCondition condition,
				LogSearchCondition.TimeCondition timeCondition) {
			if (timeCondition == null) {
				condition.setTimeConditionUsed(false);
				return;
			}

			condition.setTimeConditionUsed(true);

			// The type is copied even when it matches neither case. An unknown type fills no
			// further fields.
			int type = timeCondition.getType();
			condition.setTimeConditionType(type);
			switch (type) {
			case LogSearchCondition.TIME_CONDITION_TYPE_PERIOD:
				condition.setTimeNumber(timeCondition.getNumber());
				condition.setTimeConditionUnit(timeCondition.getUnit());
				break;
			// The same Calendar goes to both the date setter and the time setter, and each setter
			// takes the part it shows.
			case LogSearchCondition.TIME_CONDITION_TYPE_DATE_TIME:
				condition.setFromDate(timeCondition.getFromDate());
				condition.setFromTime(timeCondition.getFromDate());
				condition.setToDate(timeCondition.getToDate());
				condition.setToTime(timeCondition.getToDate());
				break;
			}
		}

		/**
		 * {@link LogSearchCondition.ResultCondition} から
		 * {@link SearchCondition} に値をセットします。
		 *
		 * @param condition {@link SearchCondition}
		 * @param resultCondition {@link LogSearchCondition.ResultCondition}
		 */
		private static void setResultConditionValues(SearchCondition condition,
				LogSearchCondition.ResultCondition resultCondition) {
			// With no result condition, every result flag is cleared, and so is the exit-status
			// flag.
			if (resultCondition == null) {
				condition.setResultConditionUsed(false);
				condition.setResultSucceeded(false);
				condition.setResultFailed(false);
				condition.setResultRunning(false);
				condition.setExitStatusSpecified(false);
				return;
			}

			// Flags are only ever switched on here, never off. A type missing from the array
			// leaves its flag at the fresh SearchCondition's initial value, and unrecognised type
			// values are ignored.
			condition.setResultConditionUsed(true);

			int[] types = resultCondition.getTypes();
			for (int type : types) {
				switch (type) {
				case LogSearchCondition.RESULT_CONDITION_TYPE_SUCCEEDED:
					condition.setResultSucceeded(true);
					break;
				case LogSearchCondition.RESULT_CONDITION_TYPE_FAILED:
					condition.setResultFailed(true);
					break;
				case LogSearchCondition.RESULT_CONDITION_TYPE_RUNNING:
					condition.setResultRunning(true);
					break;
				}
			}
			// The exit status becomes its decimal text, for example 3 becomes "3". When no exit
			// status is specified, both exit-status fields are left untouched.
			if (resultCondition.isExitStatusSpecified()) {
				condition.setExitStatusSpecified(true);
				condition.setExitStatus(String.valueOf(resultCondition
						.getExitStatus()));
			}
		}

		/**
		 * {@link LogSearchCondition.ExecutorCondition} から
		 * {@link SearchCondition} に値をセットします。
		 *
		 * @param condition {@link SearchCondition}
		 * @param executorCondition {@link LogSearchCondition.ExecutorCondition}
		 */
		private static void setExecutorConditionValues(
				SearchCondition condition,
				LogSearchCondition.ExecutorCondition executorCondition) {
			if (executorCondition == null) {
				condition.setExecutorConditionUsed(false);
				return;
			}

			condition.setExecutorConditionUsed(true);
			// The user-name array is handed over as is.
			condition.setExecutors(executorCondition.getUserNames());
		}

		/**
		 * {@link LogSearchCondition.ScriptNameCondition} から
		 * {@link SearchCondition} に値をセットします。
		 *
		 * @param condition {@link SearchCondition}
		 * @param scriptNameCondition
		 *            {@link LogSearchCondition.ScriptNameCondition}
		 */
		private static void setScriptNameConditionValues(
				SearchCondition condition,
				LogSearchCondition.ScriptNameCondition scriptNameCondition) {
			if (scriptNameCondition == null) {
				condition.setScriptNameConditionUsed(false);
				return;
			}

			condition.setScriptNameConditionUsed(true);
			// The stored project name fills the view's service-name field.
			// createScriptNameCondition reverses this mapping.
			condition.setServiceName(scriptNameCondition.getProjectName());
			condition.setScriptName(scriptNameCondition.getScriptName());
		}

		/**
		 * {@link LogSearchCondition.ExecutionIdCondition} から
		 * {@link SearchCondition} に値をセットします。
		 *
		 * @param condition {@link SearchCondition}
		 * @param executionIdCondition
		 *            {@link LogSearchCondition.ExecutionIdCondition}
		 */
		private static void setExecutionIdConditionValues(
				SearchCondition condition,
				LogSearchCondition.ExecutionIdCondition executionIdCondition) {
			if (executionIdCondition == null) {
				condition.setExecutionIdConditionUsed(false);
				return;
			}

			condition.setExecutionIdConditionUsed(true);
			// The execution id is copied straight across.
			condition.setExecutionId(executionIdCondition.getId());
		}

		/**
		 * {@link SearchCondition} から {@link LogSearchCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition}
		 */
		public static LogSearchCondition createLogSearchCondition(
				SearchCondition condition) {
			Assert.notNull(condition, "SearchCondition");

			// Only sub-conditions whose used flag is set are built. The created and modified
			// values are not carried over in this direction.
			LogSearchCondition lsc = new LogSearchCondition(condition.getName());

			if (condition.isTimeConditionUsed()) {
				lsc.setTimeCondition(createTimeCondition(condition));
			}
			if (condition.isResultConditionUsed()) {
				lsc.setResultCondition(createResultCondition(condition));
			}
			if (condition.isExecutorConditionUsed()) {
				lsc.setExecutorCondition(createExecutorCondition(condition));
			}
			if (condition.isScriptNameConditionUsed()) {
				lsc.setScriptNameCondition(createScriptNameCondition(condition));
			}
			if (condition.isExecutionIdConditionUsed()) {
				lsc.setExecutionIdCondition(createExecutionIdCondition(condition));
			}

			return lsc;
		}

		/**
		 * {@link SearchCondition} から
		 * {@link LogSearchCondition.TimeCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition.TimeCondition}
		 */
		private static LogSearchCondition.TimeCondition createTimeCondition(
				SearchCondition condition) {
			int type = condition.getTimeConditionType();
			LogSearchCondition.TimeCondition timeCondition = new LogSearchCondition.TimeCondition(type);
			// Any type other than PERIOD is treated as a date-time range, so the from and to date
			// and time strings must then parse.
			if (type == LogSearchCondition.TIME_CONDITION_TYPE_PERIOD) {
				timeCondition.setNumber(condition.getTimeNumber());
				timeCondition.setUnit(condition.getTimeConditionUnit());
			} else {
				timeCondition.setFromDate(createCalendar(condition
						.getFromDate(), condition.getFromTime()));
				timeCondition.setToDate(createCalendar(condition.getToDate(),
						condition.getToTime()));
			}
			return timeCondition;
		}

		/**
		 * 日付（"yyyy/MM/dd"形式）と時間（"HH:mm:ss"形式）からインスタンスを作成します。
		 *
		 * @param date 日付（"yyyy/MM/dd"形式）
		 * @param time 時間（"HH:mm:ss"形式）
		 * @return 日時
		 */
		private static Calendar createCalendar(String date, String time) {
			// Dates split on "/" into year, month and day, and times split on ":" into hour,
			// minute and second. The month is lowered by one because Calendar months start at
			// zero, so an MM of 03 becomes 2. Missing parts throw ArrayIndexOutOfBoundsException
			// and non-numeric parts throw NumberFormatException. The time zone is the default one,
			// and milliseconds keep the current instant's value because set leaves them alone.
			String[] dateElements = date.split("/");
			String[] timeElements = time.split(":");

			Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(dateElements[0]), Integer
					.parseInt(dateElements[1]) - 1, Integer
					.parseInt(dateElements[2]), Integer
					.parseInt(timeElements[0]), Integer
					.parseInt(timeElements[1]), Integer
					.parseInt(timeElements[2]));

			return calendar;
		}

		/**
		 * {@link SearchCondition} から
		 * {@link LogSearchCondition.ResultCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition.ResultCondition}
		 */
		private static LogSearchCondition.ResultCondition createResultCondition(
				SearchCondition condition) {
			// Types are added in a fixed order: succeeded, failed, running. With no flag set, the
			// array is empty. ArrayUtils.toPrimitive unboxes the list into the int[] the
			// constructor takes.
			List<Integer> list = new ArrayList<Integer>();
			if (condition.isResultSucceeded()) {
				list.add(LogSearchCondition.RESULT_CONDITION_TYPE_SUCCEEDED);
			}
			if (condition.isResultFailed()) {
				list.add(LogSearchCondition.RESULT_CONDITION_TYPE_FAILED);
			}
			if (condition.isResultRunning()) {
				list.add(LogSearchCondition.RESULT_CONDITION_TYPE_RUNNING);
			}

			LogSearchCondition.ResultCondition resultCondition = new LogSearchCondition.ResultCondition(ArrayUtils
					.toPrimitive(list.toArray(new Integer[list.size()])));

			// An exit status is kept only when Failed is selected and an exit status is specified.
			// An empty string is skipped and zero is dropped, so "0" sets nothing while "2" sets
			// 2. Non-numeric text throws NumberFormatException.
			if (condition.isResultFailed()
					&& condition.isExitStatusSpecified()) {
				String exitStatusString = condition.getExitStatus();
				if (!"".equals(exitStatusString)) {
					int exitStatus = Integer.parseInt(exitStatusString);
					if (exitStatus != 0) {
						resultCondition.setExitStatus(exitStatus);
					}
				}
			}

			return resultCondition;
		}

		/**
		 * {@link SearchCondition} から
		 * {@link LogSearchCondition.ExecutorCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition.ExecutorCondition}
		 */
		private static LogSearchCondition.ExecutorCondition createExecutorCondition(
				SearchCondition condition) {
			// The executor array passes straight through.
			return new LogSearchCondition.ExecutorCondition(condition
					.getExecutors());
		}

		/**
		 * {@link SearchCondition} から
		 * {@link LogSearchCondition.ScriptNameCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition.ScriptNameCondition}
		 */
		private static LogSearchCondition.ScriptNameCondition createScriptNameCondition(
				SearchCondition condition) {
			// The service name takes the first, project-name position, matching
			// setScriptNameConditionValues.
			String serviceName = condition.getServiceName();
			String scriptName = condition.getScriptName();

			return new LogSearchCondition.ScriptNameCondition(serviceName,
					scriptName);
		}

		/**
		 * {@link SearchCondition} から
		 * {@link LogSearchCondition.ExecutionIdCondition} を生成します。
		 *
		 * @param condition {@link SearchCondition}
		 * @return {@link LogSearchCondition.ExecutionIdCondition}
		 */
		private static LogSearchCondition.ExecutionIdCondition createExecutionIdCondition(
				SearchCondition condition) {
			// The execution id is passed through unchanged.
			return new LogSearchCondition.ExecutionIdCondition(condition
					.getExecutionId());
		}
	}
}
