/*
 * Waits on an AppFabric service bus message buffer for execution requests and runs the task's
 * script once per request, then sends the result back to the requesting session. The constructor
 * creates the buffer named by the trigger's service path. run() loops, retrieving and parsing
 * messages until the thread is interrupted or the task is disabled, and its finally block deletes
 * the buffer. Each request's parameters are merged with the trigger's arguments and enqueued on a
 * new ScriptExecutorConnection. Listeners on that connection move the task through RUNNING and
 * IDLE, send the ExecutionResponse with retries, and close the connection when the script ends.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTriggerException;
import com.persistent.appfabric.acs.Credentials;
import com.persistent.appfabric.common.AppFabricException;
import com.persistent.appfabric.servicebus.MessageBuffer;
import com.persistent.appfabric.servicebus.MessageBufferPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * AppFabricTrigger実行単位のタスククラスです。
 *
 */
public class AppFabricTriggerTask implements Runnable{

	private final LogAPI log = Res.log();

	/** AppFabricTriggerManager */
    private final AppFabricTriggerManager manager;

    /** AppFabricTriggerプロパティ */
    private final AppFabricTriggerProperties triggerProps;

	/** MessageBuffer */
	private final MessageBuffer messageBuffer;
	
	/** 実行志対象のタスク */
	private final Task task;

    /**
     * コンストラクタ。
     *
     * @param manager
     *            このオブジェクトが属するAppFabricTriggerManagerオブジェクト。
     * @param task
     * 			実行時対象のタスク
     */
    public AppFabricTriggerTask(AppFabricTriggerManager manager, Task task) throws Exception {

        // Both checks run before any field is assigned, so a null argument fails before the
        // manager's properties are read.
        Assert.notNull(manager, "AppFabricTriggerManager");
        Assert.notNull(task, "Task");

        this.manager = manager;
        this.triggerProps = manager.getTriggerProperties();
        this.task = task;
        
        // The casts to AppFabricTrigger in runTask, sendMessage and deleteMessageBuffer depend on
        // this check having passed here.
        if (! (task.getTrigger() instanceof AppFabricTrigger)) {
            throw new IllegalArgumentException("trigger is not AppFabricTrigger");
        }

        // MessageBuffer 作成
        AppFabricTrigger trigger = (AppFabricTrigger)task.getTrigger();

        try {
			messageBuffer = createMessageBuffer(trigger, trigger.getServicePath());
		} catch (AppFabricException e) {
            // The task is disabled before the exception is rethrown, so a task whose buffer could
            // not be created is no longer enabled. The AppFabricException is wrapped in an
            // AppFabricTriggerException that carries its message.
            task.setTaskStatus(Task.STATUS_DISABLED);
			log.error("Failed to create MessageBuffer.:taskId=" + task.getTaskId(), e);
			throw new AppFabricTriggerException(
			        Messages.getString("AppFabricTriggerTask.error.msg.failed.to.create.messagebuffer",
			                new String[]{e.getMessage()}));
		}

    }

    @Override
    public void run() {
        // Only unchecked exceptions and errors can escape runTask. They are logged as fatal and
        // rethrown, and the finally block deletes the buffer on every exit path.
        try {

            runTask();

        } catch (RuntimeException ex) {
            Res.log().fatal("AppFabricTrigger task was terminated." + "|taskId=" + task.getTaskId(),
                    ex);
            throw ex;

        } catch (Error ex) {
            Res.log().fatal("AppFabricTrigger task was terminated." + "|taskId=" + task.getTaskId(),
                    ex);
            throw ex;

		} finally {
			// MessageBuffer 削除
			deleteMessageBuffer();
		}

    }

    private void runTask() {

    	// A disabled task returns without reading any message, but run's finally block still
    	// deletes the buffer created by the constructor.
    	if (! task.isEnabled()) {
    		return;
    	}

		AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();

		// Both conditions are checked before every retrieval, so disabling the task or
		// interrupting the thread ends the loop after the current request has been handled.
		while ((!Thread.currentThread().isInterrupted()) && task.isEnabled()) {

		    String message = null;
		    ExecutionRequest executionRequest = null;
		    try {
		        message = retrieveMessage(trigger);
		    } catch (Exception retrieveException) {
		        // A retrieval failure is logged only at debug level and the loop retries at once.
		        // If the buffer was missing, retrieveMessage has already recreated it before
		        // throwing.
		        if (log.isDebugEnabled()) {
		            log.debug("Failed to retrive message. continue.:taskId="
	                        + task.getTaskId(), retrieveException);
		        }
		        continue;
		    }

		    try {

		        executionRequest = ExecutionRequest.createInstance(message);

		    } catch (Exception ex) {
                // A message that does not parse is logged with its full text and dropped. No
                // response is sent, because the session id is only known after parsing.
                log.error("Failed to parse ExecuteRequest message.:taskId="
                        + task.getTaskId() + " message=" + message, ex);
                continue;

		    }

			// STARTING marks the task as picked up. The session listener then sets RUNNING when
			// the script starts and IDLE when it ends.
			task.setTaskStatus(Task.STATUS_STARTING);

			// runScript catches its own exceptions, so a failed execution never breaks this loop.
			runScript(trigger, executionRequest);

		}

    }

    private void runScript(AppFabricTrigger trigger, ExecutionRequest request) {

        ScriptExecutorConnection conn = null;
        Map args = null;

        try {

            // If building the arguments fails, conn is still null, so the catch block only logs
            // the error and sends no failure response.
            args = createArgs(request.createParamMap(), trigger);

            conn = new ScriptExecutorConnection(manager.getContext());
            // タスク完了後の処理
            conn.addTaskEventListener(new AppfabricTriggerTaskEventListner(request.getSessionId()));
            // The anonymous listener below needs an effectively final reference to close this same
            // connection when the script ends.
            final ScriptExecutorConnection connCopy = conn;
            conn.addTaskEventListener(new TaskEventListener() {
                public void taskStart(TaskEvent e) {
                }
                public void taskEnded(TaskEvent e) {
                    closeScriptExecutorConnection(connCopy);
                }
            });

            // A null password would throw here. conn already exists at that point, so the catch
            // block can still send a failure response.
            conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName());
            String id = conn.enqueue(task, args, trigger.getDisplayName());

            if (log.isDebugEnabled()) {
                log.debug(Messages.getString(
                        "AppFabricTriggerTask.log.enqueue.script",
                        new Object[]{id, task}));
            }

        } catch (Exception e) {

            if (conn != null) {
                // A failure response is sent only when a connection was created and the task
                // reports itself running. The response has status UNKNOWN with the exception
                // recorded as its failure, and the task is then reset to IDLE. In every case the
                // error is logged below.
                if (task.isRunning()) {

                    // スクリプト接続を閉じる
                    closeScriptExecutorConnection(conn);

                    // 実行できなかった場合、FAILEDとレスポンスを送る
                    ScriptRunnerResult failedResult = new ScriptRunnerResult();
                    failedResult.setExitStatus(ScriptRunnerResult.STATUS_UNKNOWN);
                    failedResult.addFailure(e);
                    sendMessage(request.getSessionId(),task, failedResult);
                    task.setTaskStatus(Task.STATUS_IDLE);
                }
            }

            log.error("Failed to execute task.: taskId=" + task.getTaskId(), e);

        }

    }

    private void closeScriptExecutorConnection(ScriptExecutorConnection conn) {
        // Closing is skipped when the connection is not connected, and a close error is only
        // logged. This lets both the taskEnded listener and runScript's error path call this
        // method without checking state first.
        if (conn.isConnected()) {
            try {
                conn.close();
            } catch (Exception e2) {
                log.error("ScriptRunnerConnection close error.", e2);
            }
        }
    }

    private Map<String, Object> createArgs(Map<String, Object> paramMap,
            AppFabricTrigger trigger) {
        Map<String, String> triggerArgs = trigger.getArgs();


        // 打ち落とされるパラメータを警告ログに出力
        for (String paramKey : paramMap.keySet()) {
            // A warning is logged for each request parameter that the trigger does not declare.
            // The copy made next still contains that parameter.
            if (! triggerArgs.containsKey(paramKey)) {
                log.fwarn(Messages
                        .getString("AppFabricTriggerTask.log.warn.parameter.is.ignore",
                                new String[] { paramKey }));
            }
        }

        Map<String, Object> newArgs = new HashMap<String, Object>(paramMap);

        // Only a trigger arg whose value is exactly one of the three placeholders is written into
        // the result, and it replaces any request value with the same key. Other trigger args are
        // not added. Example: trigger args {ns="${trigger.serviceNamespace}", x="1"} and request
        // {ns="a", y="2"} give {ns=trigger namespace, y="2"}, with a warning for y and an
        // overwrite warning for ns.
        for(String key : triggerArgs.keySet()) {
            String value = triggerArgs.get(key);
            if (isTriggerVariable(value, "trigger.serviceNamespace")) {
                loggingIfOverwrite(key, paramMap);
                newArgs.put(key, trigger.getServiceNamespace());
            } else if (isTriggerVariable(value, "trigger.servicePath")) {
                loggingIfOverwrite(key, paramMap);
                newArgs.put(key, trigger.getServicePath());
            } else if (isTriggerVariable(value, "trigger.issuerName")) {
                loggingIfOverwrite(key, paramMap);
                newArgs.put(key, trigger.getIssuerName());
            }
        }

        return newArgs;
    }

    private boolean isTriggerVariable(String value, String variableName) {
        // Only an exact, whole-string match counts. A null trigger arg value would throw here.
        return value.equals("${" + variableName + "}");
    }

    private void loggingIfOverwrite(String key, Map<String, Object> paramMap) {
        if (paramMap.containsKey(key)) {
            log.fwarn(Messages
                    .getString("AppFabricTriggerTask.log.warn.parameter.is.overwrite",
                            new String[] { key }));

        }
    }

    /**
     * メッセージを取得する。
     * 
     * @param trigger 対象のトリガー
     * @return メッセージBody
     * @throws Exception 取得時にエラーとなった場合
     */
    private String retrieveMessage(AppFabricTrigger trigger) throws Exception {

        try {
            // The retrieve timeout from the trigger properties is passed to the service as a
            // decimal string. The raw reply is reduced to its body and unescaped before being
            // returned.
            String receivedRawMessage = messageBuffer.retrieveMessage(trigger.getServicePath(),
                    Integer.toString(triggerProps.getRetrieveTimeout()));
            String bodyMessage = MessageBuffer.extractMessageBody(receivedRawMessage);
            String unescapedMessage = ExecutionMessage.unescape(bodyMessage);
            if (log.isDebugEnabled()) {
                log.debug("Retrieving ExecutionRequest Message.: taskId="
                        + task.getTaskId() + " message=" + unescapedMessage);
            }
            return unescapedMessage;
        } catch (Exception e) {

            // MessageBufferなどが存在しない場合、作成する
            if (isNotFoundException(e)) {
                // The buffer is recreated with the same policy the constructor uses. The exception
                // is still rethrown, so the caller skips this iteration and retries on the next
                // one.
                messageBuffer.createMessageBuffer(trigger.getServicePath(),
                        createMessageBufferPolicy());
            }

            throw e;

        }

    }

    private void sendMessage(String sessionId, Task endedTask, ScriptRunnerResult result) {

		AppFabricTrigger appFabricTrigger = (AppFabricTrigger) endedTask.getTrigger();

        String executionResponseString = null;

        try {

            ExecutionResponse executionResponse = ExecutionResponse.createInstance(
                    endedTask, sessionId, result);
            executionResponseString = executionResponse.createMessage();

        } catch (Exception e) {
            // If the response cannot be built, nothing is sent and no retry is attempted.
            log.error("Failed to create ExecutionResponse: taskId="
                    + task.getTaskId(), e);
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Sending ExecutionResponse Message.: taskId="
                    + task.getTaskId() + " message="
                    + executionResponseString);
        }

        int sendRetryTimes = triggerProps.getSendRetryTimes();
        Exception currentException = null;
        // The loop makes sendRetryTimes + 1 attempts, so a setting of 2 gives three tries. It
        // returns on the first success. With a negative setting no attempt is made and the final
        // error is logged with a null cause.
        for (int currentTimes = 0; currentTimes <= sendRetryTimes; currentTimes++) {
            try {

                // Each attempt builds a new MessageBuffer from the trigger's credentials rather
                // than reusing the field, which this local variable shadows.
                MessageBuffer messageBuffer = getMessageBuffer(appFabricTrigger);
                // Standard XML entity references in the response are replaced before sending. The
                // reply goes to the session id of the original request.
                messageBuffer.sendMessage(sessionId, XMLUtil
                        .replaceStandardEntityReference(executionResponseString),
                        Integer.toString(triggerProps.getSendTimeout()));
                return;
            } catch (Exception e) {
                currentException = e;
                log.finfo(
                        "Failed to sendMessage.Retry.: currentRetryTimes = "
                                + currentTimes + " taskId="
                                + task.getTaskId(), e);

            }
        }
        // Only the last attempt's exception is logged as an error. Earlier failures were logged at
        // info level inside the loop.
        log.error("Failed to sendMessage: taskId=" + task.getTaskId(),
                currentException);

    }

    /**
     * メッセージバッファを作成する。
     * 
     * @param trigger 対象のトリガー
     * @param messageBufferName 作成するメッセージ名
     * @return メッセージバッファオブジェクト
     * @throws AppFabricException 作成時にエラーとなった場合
     */
    private MessageBuffer createMessageBuffer(AppFabricTrigger trigger, String messageBufferName) throws AppFabricException {

        MessageBuffer msgBuffer = getMessageBuffer(trigger);
        MessageBufferPolicy msgBufferPolicyObj = createMessageBufferPolicy();
        msgBuffer.createMessageBuffer(messageBufferName, msgBufferPolicyObj);
        return msgBuffer;

    }

    /**
     * メッセージバッファを取得する。
     * 
     * @param trigger 対象のトリガー
     * @return メッセージバッファオブジェクト
     * @throws AppFabricException 取得時にエラーとなった場合
     */
    private MessageBuffer getMessageBuffer(AppFabricTrigger trigger) throws AppFabricException {

        // A shared secret token built from the trigger's issuer name and secret authorizes access
        // to the trigger's service namespace.
        Credentials credentials = new Credentials(Credentials.TOKEN_TYPE.SharedSecretToken,
                trigger.getIssuerName(), trigger.getIssuerSecret());
        return new MessageBuffer(credentials, trigger.getServiceNamespace());

    }

    
    /**
     * MessageBufferの削除を試みます。
     * 失敗した場合、ログを出力します。<br>
     */
	private void deleteMessageBuffer() {

		AppFabricTrigger trigger = (AppFabricTrigger)task.getTrigger();
		
        try {
        	
        	// Any failure is logged at info level and swallowed, so when run's finally block calls
        	// this method it never hides the exception being rethrown.
        	messageBuffer.deleteMessageBuffer(trigger.getServicePath());

		} catch (Exception e) {
            log.finfo("Failed to delete MessageBuffer.", e);
		}

	}
    
    private MessageBufferPolicy createMessageBufferPolicy() {

        // The policy comes entirely from the manager's trigger properties, so a buffer recreated
        // after a not-found error gets the same settings as the original.
        MessageBufferPolicy msgBufferPolicyObj = new MessageBufferPolicy(
                triggerProps.getAuthorization(), triggerProps.getTransportProtection(),
                triggerProps.getExpiresAfter(), triggerProps.getMaxMessageCount());
        return msgBufferPolicyObj;

    }

    /**
     * 例外が404を含むかどうかを判定する。
     * @param e 対象の例外
     * @return 404を含むかどうか
     */
    private boolean isNotFoundException(Exception e) {

        String exceptionMessage = e.getMessage();
        if (exceptionMessage == null) {
            return false;
        }

        // Not-found is detected by the substring "404" anywhere in the message, so any message
        // containing those digits matches. A null message counts as not found being false.
        return exceptionMessage.contains("404");

    }

	/**
	 * Each instance is bound to one request's session id, so the result of that execution is sent
	 * back to the session that asked for it.
	 */
	private class AppfabricTriggerTaskEventListner implements TaskEventListener {

        private final String sessionId;

        /**
         * コンストラクタ。
         * 
         * @param sessionId
         */
        private AppfabricTriggerTaskEventListner(String sessionId) {
            this.sessionId = sessionId;
        }

		/**
		 * @see TaskEventListener#taskStart(TaskEvent)
		 */
		public void taskStart(TaskEvent e) {

			Task task = e.getSourceTask();
			// The last-executed time is recorded when the script actually starts, not when the
			// request was received.
			task.setTaskStatus(Task.STATUS_RUNNING);
			task.setLastExecuted(System.currentTimeMillis());
			log.info("Task started:" + task);

		}

		/**
		 * @see TaskEventListener#taskEnded(TaskEvent)
		 */
		public void taskEnded(TaskEvent event) {

			Task endedTask = event.getSourceTask();

			ScriptRunnerResult result = endedTask.getResult();
			// status is used only for the log line. sendMessage receives the result as it is, even
			// when it is null.
			int status = ScriptRunnerResult.STATUS_UNKNOWN;
			
			if (result != null) {
				status = result.getExitStatus();
			}

			sendMessage(sessionId, endedTask, endedTask.getResult());

			// The task is reset to IDLE only after the response send has finished or given up.
			endedTask.setTaskStatus(Task.STATUS_IDLE);
			log.info("Task ended:("
					+ status
					+ ") "
					+ endedTask.toString());

		}

	}

}
