/*
 * Supplies ExecuteTaskCommandHandler with async handlers that run a stored trigger task. Each
 * handler wraps an ExecuteTaskHandler. Its initProcess records the context and the taskId of the
 * execute parameter, and startProcess runs the task through the shell's session manager. Its
 * execute resolves the task, builds a CommandParam from it, runs it through CommandManager and
 * queues a TaskExecutionEndEvent, which turns the ScriptRunnerResult into parameters for the
 * client. The breakpoint, resume and stop operations do nothing for tasks.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutionEvent;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecuteCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecutionAsyncCommandHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang.ObjectUtils;

public class ExecuteTaskHandlerFactory {

    public static ExecuteTaskCommandHandler.Factory createExecuteTaskHandlerFactory() {
        return new ExecuteTaskCommandHandler.Factory() {
            // Each call builds a new ExecuteTaskHandler, so no execution state is shared between
            // requests.
            public ScriptExecutionAsyncCommandHandler createCommandHandler() {
                return new ScriptExecutionAsyncCommandHandler(new ExecuteTaskHandler());
            }
        };
    }

    private static class ExecuteTaskHandler implements ScriptExecuteCommandHandler {
        /**
         * ctx and taskID are set by initProcess and read later by startProcess and execute, so
         * initProcess must run first.
         */
        private CommandContext ctx;
        private String taskID;

        public void initProcess(CommandContext ctx, Command command) throws Exception {
        	//CommandContext:フレームワークが提供するコンテキスト
            this.ctx = ctx;

            Param executeParam = command.getParam("execute");
            this.taskID = executeParam.getAttribute("taskId");
        }

        /**
         * Tasks never pause at a breakpoint, and the breakpoint methods below have empty bodies.
         */
        public boolean isStoppingAtBreakpoint() {
            return false;
        }

        public void resume() {
        }

        public void setBreakpoints(Param[] blockParam) {
        }

        public void addBreakpoint(String blockId) {
        }

        public void removeBreakpoint(String blockId) {
        }

        public void startProcess(final BlockingQueue<ExecutionEvent> queue) throws Exception {
			//シェルを取得
            DataSpiderShell shell = this.ctx.getDataSpiderShell();
            //セッションマネージャを取得
			DataSpiderSessionManager dsSessionManager = shell
					.getProxy(DataSpiderSessionManager.class);
            // execute runs as the Action for the shell's session ID; the null it returns is not
            // used by this code.
            dsSessionManager.doWithSession(shell.getSessionID(), new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
					//タスクの実行処理
                    ExecuteTaskHandler.this.execute(queue);
                    return null;
                }
            });
        }

        public void stopProcess() throws Exception {
        }

        public void dispose() throws Exception {
        }

        /**
         * Runs synchronously: the end event is queued only after cm.execute returns, so if
         * execution throws, no end event is queued.
         */
        private void execute(BlockingQueue<ExecutionEvent> queue) throws Exception {
			//タスクマネージャを取得
            TriggerManager tm = this.ctx.getDataSpiderShell().getProxy(TriggerManager.class);
			//設定情報を取得
            Task task = tm.getTask(this.taskID);

            CommandManager cm = this.ctx.getDataSpiderShell().getProxy(CommandManager.class);
			//コマンドパラメータを作成
            CommandParam cmd = com.zenlatix.ds.client.common.trigger.TriggerCommandUtil.createCommandParam(task);
			//実行
            CommandResult cr = cm.execute(cmd);
            //実行結果
            ScriptRunnerResult result =(ScriptRunnerResult)cr.getResult();
  
			//実行終了イベントをキューに追加
            queue.put(new TaskExecutionEndEvent(task, result));
        }
    }
    
    
    /**
     * タスク実行終了のイベント
     */
    private static class TaskExecutionEndEvent extends ExecutionEvent {

        private final Task task;
        private final ScriptRunnerResult result;

        public TaskExecutionEndEvent(Task task, ScriptRunnerResult result) {
            super(EventType.ExecutionEnded);
            this.task = task;
            this.result = result;
        }

        /**
         * Adds flat parameters for the success flag, trigger name, exit status, service, script
         * and execution ID. failure is added only when present, and outputs only when result data
         * exists.
         */
        @Override
        protected void configureParam(Param eventParam) {
            eventParam.addParam("succeeded", String.valueOf(result.isSucceeded()));
            eventParam.addParam("triggerName", task.getTrigger().getTriggerName());
            eventParam.addParam("exitStatus", String.valueOf(result.getExitStatus()));
            eventParam.addParam("service", result.getScriptPK().getServiceName());
            eventParam.addParam("script", result.getScriptPK().getScriptName());
            eventParam.addParam("executionId", result.getExecutionID());

            Failure f = result.getFailure();
            if (f != null) {
                eventParam.addParam("failure", f.getDetail());
            }

            Map<Object, Object> outputMap = result.getResultData();
            if (outputMap != null) {
                Param outputsParam = new Param("outputs");
                Iterator it = outputMap.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    Object value = outputMap.get(key);
                    // ObjectUtils.toString turns a null value into an empty string, so a null
                    // output still yields an entry; for example, {count=3, note=null} gives output
                    // "3" with key count and output "" with key note.
                    outputsParam.addParam(new Param("output", ObjectUtils.toString(value))
                            .attr("key", key.toString()));
                }
                eventParam.addParam(outputsParam);
            }
        }
    }
}
