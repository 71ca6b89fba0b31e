/*
 * Component that runs another script and exposes its outcome. It rejects empty names and picks a
 * ScriptPK kind from which of the service and project names are given. It loads the target through
 * the context and executes it with recursive cleanup. The callee's exit status and result data
 * become this component's values. A negative status is turned into a ScriptCallFailedException
 * carrying every failure the callee reported.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptPK;

import java.util.Map;

/**
 * スクリプトをコールするための「外部スクリプト実行」コンポーネントを表すクラスです。
 */
public final class RuntimeScriptCall extends RuntimeBusinessComponent {

	private static final long serialVersionUID = -3839562284249069010L;

	/**
	 * スクリプトの終了コードを保持する変数。
	 */
	private final RuntimeValueObject_int exitStatus = new RuntimeValueObject_int(-20001);

	/**
	 * スクリプトコールのコンポーネントを構築します。
	 * 
	 * @param script
	 *            DSスクリプトのランタイムクラス
	 * @param id
	 *            コンポーネントID
	 * @param name
	 *            コンポーネント名
	 */
	public RuntimeScriptCall(final RuntimeScript script, final String id, final String name) {
		super(script, id, name);
	}

	/**
	 * 終了コードを保持する変数を取得します。
	 * 
	 * @return 終了コードを保持するRuntimeValueObject_int
	 */
	public RuntimeValueObject_int get_exitStatus() {
		return exitStatus;
	}

	/**
	 * 別フロー(スクリプト)を実行します。
	 * 
	 * @param serviceName
	 *            デプロイ名
	 * @param scriptName
	 *            実行フロー
	 * @param inputParam
	 *            スクリプトの引数
	 * @param context
	 *            スクリプトの実行コンテキスト
	 * @throws Throwable
	 *             予期しないエラーが発生した場合
	 */
	public void execute(final String serviceName, final String scriptName, final Map inputParam,
			final RuntimeContext context) throws Throwable {

		// Passes null project owner and project name, so resolution depends only on whether
		// serviceName is given.
		execute(serviceName, false, null, null, scriptName, inputParam, context);
	}

	/**
	 * 同一プロジェクト（同一リポジトリ内の別プロジェクト）の別フロー(スクリプト)を実行します。
	 * 
	 * @param serviceName
	 *            デプロイ名
	 * @param sharedProject
	 *            共有フラグ
	 * @param projectOwnerName
	 *            プロジェクトオーナー名
	 * @param projectName
	 *            プロジェクト名
	 * @param scriptName
	 *            実行フロー
	 * @param inputParam
	 *            スクリプトの引数
	 * @param context
	 *            スクリプトの実行コンテキスト
	 * @throws Throwable
	 *             予期しないエラーが発生した場合
	 */
	public void execute(final String serviceName, final boolean sharedProject, final String projectOwnerName,
			final String projectName, final String scriptName, final Map inputParam, final RuntimeContext context)
			throws Throwable {

		// Null means "not given" for service and project names, while an empty string is rejected;
		// the script name must be present and non-empty.
		if (serviceName != null && serviceName.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeScriptCall.ServiceNotSpecified"));
		}
		if (projectName != null && projectName.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeScriptCall.ProjectNotSpecified"));
		}
		if (scriptName == null || scriptName.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeScriptCall.ScriptNotSpecified"));
		}

		final ScriptPK pk = toScriptPK(serviceName, sharedProject, projectOwnerName, projectName, scriptName, context);

		/*
		 * スクリプトのロード。
		 */
		final RuntimeScript script = context.loadScript(pk);

		/*
		 * スクリプトの実行
		 */
		final ScriptOutput output = script.execute(inputParam, context, true);

		final int exitStatus = output.getExitStatus();
		this.exitStatus.setValue(exitStatus);
		// Registers the holder under "exitStatus" so later steps can read the callee's status as a
		// component value.
		super.setValue("exitStatus", this.exitStatus);

		// Stored before the status check, so the callee's result data is available even when the
		// call then throws.
		super.setData(output.getResultData());

		// Example: a callee ending with -10104 raises ScriptCallFailedException(-10104, failures);
		// 0 or any positive status returns normally.
		if (exitStatus < 0) {
			final Failure failure = new Failure();
			// Copies each throwable from the callee's failure chain in order into one Failure.
			for (Chain<Throwable> chain = output.getFailure(); chain != null; chain = chain.next()) {
				failure.add(chain.get());
			}
			throw new ScriptCallFailedException(exitStatus, failure);
		}
	}

	/**
	 * 呼び出すスクリプトのスクリプトIDを取得
	 * 
	 * @param context
	 *            コールするスクリプトのRuntimeContext
	 * @return スクリプトID
	 * @throws Exception
	 *             予期しないエラーが発生した場合
	 */
	private static ScriptPK toScriptPK(final String serviceName, final boolean sharedProject, //
			final String projectOwnerName, //
			final String projectName, //
			final String scriptName, //
			final RuntimeContext context) throws Exception {
		switch (ScriptPK.getType(serviceName, projectName)) {
		case SAME_PROJECT: // サービス名もプロジェクト名も指定されていない場合は、同一プロジェクトとみなす。
			return ScriptPK.ofSameProject(scriptName);
		case OTHER_PROJECT: // プロジェクト名が指定されているので、他プロジェクトの指定。
			return createForOtherProjectScript(sharedProject, projectOwnerName, projectName, scriptName, context);
		case SERVICE: // サービス名のみ指定されているので、サービス（デプロイ）の指定。
			return ScriptPK.ofDeployedProject(serviceName, scriptName);
		default:
			// Reached only if getType returns a constant not handled by the three cases.
			throw new AssertionError();
		}
	}

	// 指定された他プロジェクトが呼び出し元と同じプロジェクトの場合はエラーとします。
	private static ScriptPK createForOtherProjectScript(final boolean sharedProject, final String ownerName,
			final String projectName, final String scriptName, final RuntimeContext context) throws Exception {
		ScriptPK targetScript = ScriptPK.ofOtherProject(sharedProject, ownerName, projectName, scriptName);

		// Both sides are compared as repository paths, so naming the caller's own project through
		// the other-project route is refused.
		String callerProject = context.getRuntimeProjectRepositoryPath();
		String calleeProject = context.getProjectRepositoryPath(targetScript);

		if (calleeProject.equals(callerProject)) {
			throw new ScriptCallViolationException(Messages.getString("RuntimeScriptCall.SameProjectError"));
		}

		return targetScript;
	}

}
