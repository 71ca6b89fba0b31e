/*
 * Searches execution logs and fetches single XML logs on behalf of one session. Each
 * LogSearchManager call runs inside DataSpiderSessionManager.doWithSession with the stored session
 * id, and the Object it returns is cast to the expected type.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

import java.io.InputStream;

/**
 * ログ検索に関するサービスを提供します。
 *
 */
public class LogSearchService {

	private final String sessionId;
	private final DataSpiderSessionManager dataSpiderSessionManager;
	private final LogSearchManager logSearchManager;


	/**
	 * No argument is checked, so a null collaborator only shows up when a method runs.
	 */
	public LogSearchService(
			String sessionId,
			DataSpiderSessionManager dataSpiderSessionManager,
			LogSearchManager logSearchManager
	) {
		this.sessionId = sessionId;
		this.dataSpiderSessionManager = dataSpiderSessionManager;
		this.logSearchManager = logSearchManager;
	}


	/**
	 * 実行ログをログ検索条件に基づいて検索します。
	 * 
	 * @param cond ログ検索条件
	 * @return 検索結果
	 * @throws Exception 検索実行中に例外が発生した場合
	 */
	public ScriptExecutionLog[] searchExecutionLog(LogSearchCondition cond)
			throws Exception
	{
		// The lambda serves as the session Action, and the search condition reaches the manager
		// unchanged.
		return (ScriptExecutionLog[]) dataSpiderSessionManager.doWithSession(this.sessionId, () -> {
			return this.logSearchManager.searchExecutionLog(cond);
		});
	}


	/**
	 * 指定の日付と実行IDに対応する XML 形式の実行ログを取得します。
	 * 
	 * @param yyyyMMdd
	 *            日付（"yyyyMMdd"形式）
	 * @param executionID
	 *            実行ID
	 * @return 実行ログのストリーム
	 * @throws Exception
	 *             実行ログの取得中に例外が発生した場合
	 */
	public InputStream getXMLLogStream(String yyyyMMdd, String executionID) throws Exception
	{
		// The date string is passed through as given, without parsing, and the caller receives
		// whatever stream the manager returns.
		return (InputStream) dataSpiderSessionManager.doWithSession(this.sessionId, () -> {
			return this.logSearchManager.getXMLLogStream(yyyyMMdd, executionID);
		});
	}
}
