/*
 * Runs a script deployed under a named project on a remote script runner. It opens a new
 * connection built from the host, port, user and password, and passes the input map together with
 * the context's runner options. Non-null result data replaces this component's data before the
 * success check, so data from a failed run is still kept. A failed run then throws
 * ScriptCallFailedException with the remote exit status and failure.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionManager;

import java.text.MessageFormat;
import java.util.Map;

/**
 * リモートスクリプトコールコンポーネント実行時クラスです。
 * 
 */
public final class RuntimeRemoteScriptCall extends RuntimeBusinessComponent {
	
	private static final long serialVersionUID = -3851394081761363417L;

	/**
	 * コンストラクタです。
	 * 
	 * @param scr リポジトリモデルを表すRuntimeScriptインスタンス
	 * @param id コンポーネントのID
	 * @param name コンポーネントの名前
	 */
	public RuntimeRemoteScriptCall(final RuntimeScript scr, final String id, final String name) {
		super(scr, id, name);
	}
	
	/**
	 * リモートサーバにデプロイされたスクリプトを実行し、結果データを取得します。
	 * 
	 * @throws Exception
	 */
	public void execute(final String host, final String port, final String user,
			final String password, final String projectName, final String scriptName,
			final Map inputParam,
			final RuntimeContext context) throws Exception {

		// The start log records the host, port, user, project and script, but not the password.
		context.info(MessageFormat.format(Messages.getString("RuntimeRemoteScriptCall.StartLog"),
				host, port, user, projectName, scriptName));

		final ScriptRunnerConnectionManager mgr = ScriptRunnerConnectionManager.getInstance();
		final ScriptRunnerConnectionFactory factory = mgr.createConnectionFactory();
		factory.setHost(host);
		// The port must be a decimal int. Non-numeric text throws NumberFormatException before any
		// connection is attempted.
		factory.setPort(Integer.parseInt(port));
		factory.setUser(user);
		factory.setPassword(password);
		final ScriptRunnerConnection connection = factory.newConnection();

		final ScriptRunnerParam param = new ScriptRunnerParam();
		final ScriptPK scriptPK = ScriptPK.ofDeployedProject(projectName, scriptName);
		param.setScriptPK(scriptPK);
		param.setInput(inputParam);
		param.setOption(context.getScriptRunnerOption());

		// The call blocks until the remote runner returns a result.
		final ScriptRunnerResult result = connection.execute(param);
		final Map resultData = result.getResultData();
		if (resultData != null) {
			setData(result.getResultData());
		}
		if (!result.isSucceeded()) {
			throw new ScriptCallFailedException(result.getExitStatus(), result.getFailure());
		}
	}
}
