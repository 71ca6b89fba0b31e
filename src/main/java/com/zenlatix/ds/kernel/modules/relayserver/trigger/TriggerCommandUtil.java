package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.util.CopyUtil;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.Properties;

/**
 * triggerツリーのハンドラの共通処理を担うクラスです。
 * 
 */
class TriggerCommandUtil {

    /**
     * コンストラクタ。外部から生成させない。
     */
    private TriggerCommandUtil() {
    }

    /**
     * Taskインスタンスをタスクのパラメータに変換します。
     * <p>
     * taskのparamは以下の属性をもちます。
     * <table border="1" cellspacing="0">
     * <tr>
     * <td>task</td>
     * <td>属性名</td>
     * <td>説明</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>id</td>
     * <td>タスクのID</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>name</td>
     * <td>タスク名</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>moduleDisplayName</td>
     * <td>モジュールの表示名</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>detail</td>
     * <td>トリガの説明</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>service</td>
     * <td>このトリガが起動するサービス</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>script</td>
     * <td>このトリガが起動するスクリプト</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>type</td>
     * <td>このトリガが起動する際の実行タイプの表示名</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>status</td>
     * <td>タスクの状態を表す定数</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>statusString</td>
     * <td>statusに対応する説明。</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>logLevel</td>
     * <td>このトリガのログレベルを示す文字列</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>lastExecutionTime</td>
     * <td>タスクの最終実行時間</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>lastExecutionResult</td>
     * <td>タスクの最終実行結果</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>moduleName</td>
     * <td>モジュール名</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>created</td>
     * <td>タスクの作成日時</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>modified</td>
     * <td>タスクの最終更新日時</td>
     * </tr>
     * <tr>
     * <td></td>
     * <td>owner</td>
     * <td>タスクのオーナー</td>
     * </tr>
     * </table>
     * 
     * @param task
     *            タスク
     * @param triggerManager
     *            タスクの提供する<code>TriggerManager</code>
     * @return タスク1個を表すパラメータ
     * @throws Exception
     *             タスクの情報の取得に失敗
     */
    public static Param toTaskParam(Task task, TriggerManager triggerManager)
            throws Exception {
        // status, lastExecutionTime, created and modified are sent as String.valueOf text of their
        // getters. When XML logging is off, logLevel carries the TriggerCommandUtil.11 message
        // instead of the stored level.
        Param param = new Param("task").attr("id",
                task.getTaskId()).attr("name", task.getTrigger().getTriggerName())
                .attr("moduleDisplayName",
                        triggerManager.getMetaData(task.getModuleName())
                                .getModuleInfo().getShortLabel()).attr(
                        "detail", task.getTrigger().getDescription()).attr("service",
                        task.getServiceName()).attr("script", task.getScriptName()).attr(
                        "type", ExecutionTypes.toDisplayName(task.getType())).attr("status",
                        String.valueOf(task.getTaskStatus())).attr(
                        "statusString", task.getTaskStatusString()).attr(
                        "logLevel",
                        task.isXMLLogEnabled() ? task.getLogLevel()
                                : Messages.getString("TriggerCommandUtil.11")).attr( //$NON-NLS-1$
                        "lastExecutionTime",
                        String.valueOf(task.getLastExecuted())).attr(
                        "lastExecutionResult", task.getResultString()).attr(
                        "moduleName", task.getModuleName()).attr("created", String
                        .valueOf(task.getCreated())).attr("modified", String.valueOf(task
                        .getModified())).attr("owner", task.getOwner());
        return param;
    }

    /**
     * コマンドからタスクのインスタンスを生成する。
     * <p>
     * 基本的にはコマンドで与えられたパラメータから新しいインスタンスを生成するが、
     * タスクIDのエントリがあれば、すでに登録してあるインスタンスの必要な部分を書き換えたコピーのインスタンスを生成する。
     * 
     * @param command
     *            コマンド
     * @param triggerManager
     *            タスクの情報を提供する<code>TriggerManager</code>
     * @return 対応するインスタンス
     * @throws Exception
     *             生成に失敗した場合
     */
    static Task toTask(Command command, TriggerManager triggerManager)
            throws Exception {
        // Only the TriggerOperation param supplies the module name and task id. Every other
        // setting comes from the property params.
        Param triggerOperationParam = command.getParam(TriggerConstants.PARAM_OPERATION);
        String moduleName = triggerOperationParam
                .getAttribute(TriggerConstants.ATTR_MODULE_NAME);
        String id = triggerOperationParam.getAttribute("id");

        Properties props = PropertiesUtil
                .toProperties(command.getParams("property"));
        String owner = ConfigurationUtil.getSimpleParameterValue(props, "OWNER");
        String projectName = ConfigurationUtil.getSimpleParameterValue(props,
                "SERVICE");
        String scriptName = ConfigurationUtil.getSimpleParameterValue(props,
                "SCRIPT");
        // Boolean.parseBoolean gives false for null or any text other than true in any letter
        // case, so a missing flag means off.
        boolean executeTypeFlag = Boolean
                .parseBoolean(ConfigurationUtil.getSimpleParameterValue(props,
                        "EXECUTION_TYPE_FLAG"));
        // The execution type is converted even when its flag is off. In that case setType ignores
        // it.
        String executeType = ExecutionTypes.toType(ConfigurationUtil
                .getSimpleParameterValue(props, "EXECUTION_TYPE"));
        boolean executeTypeSwitch = Boolean
                .parseBoolean(ConfigurationUtil.getSimpleParameterValue(props,
                        "EXECUTION_TYPE_SWITCH"));
        boolean xmlLogFlag = Boolean.parseBoolean(ConfigurationUtil
                .getSimpleParameterValue(props, "XML_LOG_FLAG"));
        String xmlLogLevel = ConfigurationUtil.getSimpleParameterValue(props,
                "XML_LOG_LEVEL");

        final Task task;
        // No id means a new task for the given module. With an id, the registered task is the
        // base, the command's moduleName goes unused, and only service and script are replaced.
        if (id == null) {
            task = new Task(moduleName, projectName, scriptName);
        } else {
            task = (Task) CopyUtil.deepCopy(triggerManager.getTask(id));
            task.setProjectName(projectName);
            task.setScriptName(scriptName);
        }

        // These setters run for new and existing tasks alike, so an update always replaces owner,
        // type and log settings with whatever the command carries.
        task.setOwner(owner);
        // With the flag off the type is "default", whatever EXECUTION_TYPE holds.
        task.setType(executeTypeFlag ? executeType : "default");
        task.setTypeSwitchEnabled(executeTypeSwitch);
        task.setXMLLogEnabled(xmlLogFlag);
        // The level is stored even when XML logging is disabled.
        task.setLogLevel(xmlLogLevel);

        return task;
    }
}
