/*
 * Changes a task's XML log setting. It reads the task id, the enabled flag and the level from the
 * "xmlLog" param, updates the task fetched from the TriggerManager, and saves it with updateTask.
 * An empty result means success.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * XMLログの設定変更のための<code>CommandHandler</code>です。
 * <table border="1" cellspacing="0">
 * <tr><td>param</td><td>attribute</td><td>value</td><td>explanation</td></tr>
 * <tr><td>xmlLog</td><td>taskId</td><td>タスクID</td><td>設定を反映するタスクのID</td></tr>
 * <tr><td rowspan=2>xmlLog</td><td>enabled</td><td>true/false</td><td>XMLログを有効にするか。falseの場合はlogLevelは無視される</td></tr>
 * <tr><td>logLevel</td><td>XmlLogLevelDefinitionに定義される文字列</td><td>ログレベル</td></tr>
 * </table>
 */
public class SetXmlLogCommandHandler implements CommandHandler {

    public Result handleCommand(CommandContext context, Command command)
            throws Exception {
        Result result = new Result();
        TriggerManager triggerManager = context
                .getDataSpiderShell().getProxy(TriggerManager.class);
        
        // 必要なコマンドからパラメータを取得
        Param xmlLogParam = command.getParam("xmlLog");
        String taskId = xmlLogParam.getAttribute("taskId");
        // parseBoolean returns false for a missing attribute or any value other than "true", so
        // only "true" enables XML logging.
        boolean enabled = Boolean.parseBoolean(xmlLogParam.getAttribute("enabled"));
        
        // タスクのXMLログ設定を更新
        Task task = triggerManager.getTask(taskId);
        task.setXMLLogEnabled(enabled);
        // On disable, the logLevel attribute is not read at all and the task keeps its previous
        // level.
        if(enabled) {
            task.setLogLevel(xmlLogParam.getAttribute("logLevel"));    
        }
        
        // updateTask is called after both setters, so the enabled flag and the level are stored
        // together.
        triggerManager.updateTask(task);
        
        // 結果を返す
        return result;
    }

}
