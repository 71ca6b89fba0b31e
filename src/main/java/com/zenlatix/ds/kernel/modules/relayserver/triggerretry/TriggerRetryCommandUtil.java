/*
 * Turns a retry record into a record param for a Result. addParam fetches the record's task from
 * TriggerManager, converts the record and task into a param tree through toParam, and appends it.
 * Any failure on the way, including a missing task, is logged as a warning and the record is left
 * out, so one bad record does not fail a whole listing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.TaskNotFoundException;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

class TriggerRetryCommandUtil {

    /**
     * Type label for HTTP triggers; the other label is looked up through Messages on each call.
     */
    private static final String TRIGGER_TYPE_HTTP = "HTTP";

    private TriggerRetryCommandUtil() {
    }

    static void addParam(TriggerManager t_triggerMgr, TriggerRetryManager t_triggerRetryMgr, RetryRecord t_record,
            Result result) {

        Param t_recordParam = null;

        try {
            // A null task is turned into TaskNotFoundException so that it takes the same
            // log-and-skip path as lookup errors.
            Task t_task = t_triggerMgr.getTask(t_record.getTaskId());

            if (t_task == null) {
                throw new TaskNotFoundException(t_record.getTaskId());
            }
            t_recordParam = toParam(t_triggerRetryMgr, t_record, t_task);
        } catch (Exception e) {
            Res.log().warn(Messages.getString("log.message.failed.in.retrieving.retry.task"), e);
        }
        // t_recordParam stays null whenever anything in the try failed, so no partly built record
        // is added.
        if (t_recordParam != null) {
            result.addParam(t_recordParam);
        }
    }

    private static Param toParam(TriggerRetryManager t_triggerRetryMgr, RetryRecord t_record, Task t_task)
            throws Exception {

        Trigger trigger = t_task.getTrigger();

        Param param = new Param("record");

        param.addParam("id", t_record.getId());
        param.addParam("moduleName", t_task.getModuleName());
        param.addParam("triggerName", trigger.getTriggerName());
        param.addParam("triggerType", getTriggerTypeString(trigger));
        // String.valueOf turns a null object into the text "null" rather than throwing.
        param.addParam("executionRequestDate", String.valueOf(t_record.getExecutionRequestDate()));
        param.addParam("saveReason", t_record.getSaveReason().toString());
        param.addParam("exitStatus", t_record.getExitStatus());
        param.addParam("executionId", t_record.getExecutionId());
        param.addParam("retryDate", String.valueOf(t_record.getRetryDate()));
        // Retry status is sent twice, as its numeric value and as its toString, while unread is
        // sent only as its numeric value.
        param.addParam("retryStatusValue", String.valueOf(t_record.getRetryStatus().getValue()));
        param.addParam("retryStatusString", t_record.getRetryStatus().toString());
        param.addParam("unread", String.valueOf(t_record.getUnread().getValue()));

        return param;
    }

    private static String getTriggerTypeString(Trigger trigger) {
        String TRIGGER_TYPE_SCHEDULE = Messages.getString("trigger.type.schedule");
        // Any trigger that is not an HttpTrigger is labelled as a schedule trigger.
        return (trigger instanceof HttpTrigger) ? TRIGGER_TYPE_HTTP : TRIGGER_TYPE_SCHEDULE;
    }
}
