/*
 * Polls the SQS request queue on a timer thread and runs a script for each received message,
 * replying on the queue that the message names. start schedules observeRequest with a fixed delay;
 * each run receives a batch, handles the messages one at a time, and then resets or grows a retry
 * backoff. stop cancels the timer, and this instance cannot be started again after that.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.exception.QueueMessageException;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.MessageAttributeAccessor;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.JAXBException;

public final class RunnerRequestObserver {
    private final Timer dequeueTimer = new Timer();

    private final ModuleContext context;
    private final MessageController messageController;
    private static int RETRY_INTERVAL_INIT = 1;
    private static int RETRY_INTERVAL_MAX = 180;
    /**
     * Seconds to sleep after the next receive failure. It doubles with each consecutive failure up
     * to 180 and returns to 1 after a successful receive.
     */
    private int retryInterval = RETRY_INTERVAL_INIT;

    public RunnerRequestObserver(ModuleContext context, MessageController messageController) {
        this.context = context;
        this.messageController = messageController;
    }

    /**
     * A failure inside one message is logged and neither stops the rest of the batch nor counts as
     * a receive failure. Backoff trace over consecutive failures: the sleeps are 1, 2, 4 and so on
     * up to 128 seconds, then 180 seconds each time after that, because min(256, 180) caps the
     * value.
     */
    public void observeRequest() {
        try {
            ReceiveMessageResult receivedMessage = messageController.receiveRequest();
            for (Message message : receivedMessage.getMessages()) {
                try {
                    launchScript(message);
                } catch (Exception e) {
                    Res.log().error("Failed to execute script from ScriptRunnerSQS.", e);
                }
            }
            clearRetryInterval();
        } catch (Throwable t) {
            Res.log().error("Exception occurred while receiving a message from an Amazon SQS queue.", t);
            // The sleep runs on the timer thread, so it also delays the next scheduled run. The
            // interval grows only after the sleep at the current value.
            waitToRetry();
            setRetryInterval();
        }
        if (Res.log().isDebugEnabled()) {
            Res.log().debug("observeRequest end.");
        }
    }

    private void clearRetryInterval() {
        retryInterval = RETRY_INTERVAL_INIT;
    }

    private void setRetryInterval() {
        retryInterval = Math.min(retryInterval * 2, RETRY_INTERVAL_MAX);
    }

    private void waitToRetry() {
        try {
            // An interruption ends the sleep early and is ignored, so the next attempt comes
            // sooner.
            Thread.sleep(retryInterval * 1000);
        } catch (Exception e) {
            // ignore interruption.
        }

    }

    public void start(int dequeueInterval) {
        // Runs at once, then waits dequeueInterval seconds between the end of one run and the
        // start of the next. Example: 1 gives a 1000 ms period. Timer.schedule rejects a period of
        // zero or less with IllegalArgumentException.
        dequeueTimer.schedule(new TimerTask() {
            public void run() {
                observeRequest();
            }
        }, 0L, dequeueInterval * 1000);
        if (Res.log().isDebugEnabled()) {
            Res.log().debug("start SQS observer...");
        }
    }

    public void stop() {
        // Cancelling does not interrupt a run already in progress, which finishes its current
        // batch. A cancelled Timer cannot be rescheduled, so a restart needs a new observer.
        dequeueTimer.cancel();
        if (Res.log().isDebugEnabled()) {
            Res.log().debug("SQS observer stoped.");
        }
    }

    /**
     * The message is deleted from the queue before its attributes are read or its script runs, so
     * a message that fails at any later step is not received again.
     */
    private void launchScript(Message message) throws JAXBException, IOException {
        String resultQueueName = null;
        String senderId = null;

        // delete message
        messageController.deleteRequest(message.getReceiptHandle());

        // get attributes
        try {
            Map<String, MessageAttributeValue> messageAttributes = message.getMessageAttributes();
            senderId = MessageAttributeAccessor.getStringValue(messageAttributes, MessageAttributeAccessor.AttributeKey.SenderId);
            resultQueueName = MessageAttributeAccessor.getStringValue(messageAttributes, MessageAttributeAccessor.AttributeKey.ReceiveQueueName);

        } catch (QueueMessageException e) {
            // Without the attributes there is no reply queue, so the message is dropped after this
            // log entry.
            Res.log().error(e.getMessage(), e);
            return;
        }

        try
        {

            if (Res.log().isDebugEnabled()) {
                Res.log().debug(Messages.getString("RunnerRequestObserver.RequestReceived", senderId, resultQueueName));
            }
            // The body is Base64 text holding a JAXB-encoded ScriptRunnerSQSRequest; a decoding or
            // unmarshalling failure goes to the catch below and produces an error reply.
            ScriptRunnerSQSRequest request = JaxbEncoder.toObjectFromByteArray(Codec.Base64.decode(message.getBody()), ScriptRunnerSQSRequest.class);

            // launch script
            ScriptLauncher launcher = new ScriptLauncher(context, messageController);
            launcher.doLaunch(request, resultQueueName, senderId);

        } catch (Exception e) {
            // Any failure after the attributes are read is sent to the result queue as a result
            // with code -20001 and the exception message. If sending that reply throws, the
            // exception leaves launchScript and observeRequest logs it.
            Res.log().warn(e.getMessage(), e);

            // send error message
            messageController.sendResult(resultQueueName, senderId, new ScriptRunnerSQSResult(-20001, e.getMessage()));
        }
    }
}
