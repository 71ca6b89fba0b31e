/*
 * Answers a request for one trigger task's settings as a flat list of key/value params. The task
 * id comes from the taskId attribute of the "properties" param. The TriggerManager proxy turns the
 * task into Properties. A second set of task-level values (owner, service, script, execution type,
 * XML log) is reshaped by ConfigurationUtil and merged over the first set. Each resulting entry
 * becomes a "property" param that carries its key as an attribute.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Properties;

/**
 * タスクのプロパティ取得のCommandHandlerクラスです。
 * <table border="1" cellspacing="0">
 * <tr><td>param</td><td>attribute</td><td>value</td><td>explanation</td></tr>
 * <tr><td>properties</td><td>taskId</td><td>taskId</td><td>プロパティを参照するタスクのタスクID</td></tr>
 * </table>
 */
public class GetPropertiesCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();

        // コマンドのパラメータから必要な情報を取得
        Param properties = command.getParam("properties");
        String taskId = properties.getAttribute(TriggerConstants.ATTR_TASK_ID);

        // タスクからプロパティを取得
        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        Task task = triggerManager.getTask(taskId);
        Properties props = triggerManager.toProperties(task);
        
        // 付与的な設定
        Properties commonProps = new Properties();
        commonProps.setProperty("OWNER", task.getOwner());
        commonProps.setProperty("SERVICE", task.getServiceName());
        commonProps.setProperty("SCRIPT", task.getScriptName());
        // The flag is "false" only when the type equals "default"; any other type, including null,
        // gives "true".
        commonProps.setProperty("EXECUTION_TYPE_FLAG",
                "default".equals(task.getType()) ? Boolean.FALSE.toString()
                        : Boolean.TRUE.toString());
        String type = task.getType();
        // A "default" type is sent as an empty string, so type "default" yields EXECUTION_TYPE=""
        // together with EXECUTION_TYPE_FLAG="false".
        commonProps.setProperty("EXECUTION_TYPE",
                "default".equals(type) ? "" : type);
        commonProps.setProperty("EXECUTION_TYPE_SWITCH",
                Boolean.toString(task.isTypeSwitchEnabled()));
        commonProps.setProperty("XML_LOG_FLAG",
                Boolean.toString(task.isXMLLogEnabled()));
        commonProps.setProperty("XML_LOG_LEVEL", task.getLogLevel());
        // The keys copied below are the ones in the returned Properties, not necessarily the plain
        // names set above.
        commonProps = ConfigurationUtil.toConfigurationProperties(commonProps);
        // Runs after toProperties, so a common entry overwrites any entry with the same key that
        // came from the task.
        for (String key : commonProps.stringPropertyNames()) {
            props.setProperty(key, commonProps.getProperty(key));
        }

        // 取得したプロパティをクライアントに送信
        for (String key : props.stringPropertyNames()) {
            // stringPropertyNames has no fixed order, so the client must match params by their key
            // attribute rather than by position.
            result.addParam(new Param("property", props.getProperty(key))
                    .attr("key", key));
        }
        return result;
    }
}
