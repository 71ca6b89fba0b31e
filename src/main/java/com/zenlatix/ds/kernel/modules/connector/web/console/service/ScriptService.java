/*
 * Lets the console inspect and control script execution through ScriptRunnerContainer. Read-only
 * queries call the container directly. Killing an execution and changing the maximum execution
 * count both run inside DataSpiderSessionManager.doWithSession with the stored session id.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ExecutionInfo;

/**
 * スクリプトに関するサービスを提供します。
 *
 */
public class ScriptService {

	/** セッションID */
	private final String sessionId;

	/** DataSpiderSessionManager */
	private final DataSpiderSessionManager dataSpiderSessionManager;

	/** ScriptRunnerContainer */
	private final ScriptRunnerContainer srContainer;

	/**
	 * インスタンスを生成します。
	 *
	 * @param sessionId セッションID
	 * @param dataSpiderSessionManager {@link DataSpiderSessionManager}
	 * @param srContainer {@link ScriptRunnerContainer}
	 */
	public ScriptService(
			String sessionId,
			DataSpiderSessionManager dataSpiderSessionManager,
			ScriptRunnerContainer srContainer
	) {
		// Nothing is checked here, so a null container only fails when a method is called.
		this.sessionId = sessionId;
		this.dataSpiderSessionManager = dataSpiderSessionManager;
		this.srContainer = srContainer;
	}

	/**
	 * 現在の実行情報を取得します。
	 * 
	 * @return 実行情報の配列
	 */
	public ExecutionInfo[] getCurrentExecutionInfo() {
		// This call goes straight to the container without entering a session.
		return srContainer.getCurrentExecutionInfo();
	}

	/**
	 * スクリプトの最大実行数を返します。
	 * 
	 * @return 最大実行数
	 */
	public int getMaxExecCount() {
		return srContainer.getMaxExecutionCount();
	}

	/**
	 * 指定の実行IDの実行を強制停止させます。
	 * 
	 * @param executionId
	 *            実行ID
	 * @throws Exception
	 *             強制停止処理中に例外が発生した場合
	 */
	public void kill(String executionId) throws Exception {
		// A null id is rejected before the session is entered. The parameter is effectively final,
		// so the anonymous Action can read it.
		Assert.notNull(executionId, "executionId");

		dataSpiderSessionManager.doWithSession(sessionId,
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						srContainer.kill(executionId, 1000L);
						return null;
					}
				});
	}

	/**
	 * 最大実行数を更新します。
	 * 
	 * @param maxExecCount
	 *            最大実行数
	 * @throws Exception
	 *             更新処理中に例外が発生した場合
	 */
	public void applyMaxExecCount(final int maxExecCount) throws Exception {
		// The value goes to the container without any range check here. The container's own
		// validation decides what is accepted.
		dataSpiderSessionManager.doWithSession(sessionId,
				new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						srContainer.setMaxExecutionCount(maxExecCount);
						return null;
					}
				});
	}

	/**
	 * VM ID を取得します。
	 *
	 * @return VM ID
	 */
	public String getVMID() {
		// Answered directly by the container, outside any session.
		return srContainer.getVMID();
	}
}
