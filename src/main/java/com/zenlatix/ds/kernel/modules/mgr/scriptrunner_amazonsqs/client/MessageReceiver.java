/*
 * Polls an SQS reply queue on a background thread and turns each received message into a result
 * file for ResponseIO. startReceive schedules a task that makes one receive call and then waits
 * one second after it ends before the next. Each message body is Base64-decoded, unmarshalled as a
 * ScriptRunnerSQSResult and written under its SenderId attribute, then deleted from the queue.
 * Repeated polling failures end the process, and stopReceive shuts the thread down.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.GetQueueUrlResult;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.MessageAttributeAccessor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBException;

/**
 * Message Receiver
 */
public final class MessageReceiver {

    private final AmazonSQSClient sqsClient;
    private final String queueUrl;

    /**
     * Seconds slept after a failed poll; because the schedule uses a fixed delay, this also pushes
     * the next poll back.
     */
    private static final int RETRY_INTERVAL = 5;
    /**
     * After 5 failed polls in a row the process exits with -20001; the count is reset by a
     * successful poll.
     */
    private static final int LIMIT_RETRY_COUNT = 5;

    /**
     * Counts consecutive failed polls and is touched only from the single executor thread.
     * Starting at 0, failures one to five each add one, so the sixth failure in a row finds 5 and
     * exits.
     */
    private int retryCount = 0;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public MessageReceiver(AmazonSQSClient sqsClient, String receiveQueueName) {
        this.sqsClient = sqsClient;
        GetQueueUrlResult queueUrlResult = sqsClient.getQueueUrl(receiveQueueName);
        // The queue URL is looked up once here and reused by every poll and delete.
        queueUrl = queueUrlResult.getQueueUrl();
    }

    public void startReceive() {
        // A fixed delay, unlike a fixed rate, means runs never overlap, and a slow receive simply
        // delays the next one.
        executor.scheduleWithFixedDelay(new ReceiveQueueMessageTask(), 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopReceive() {
        try {
            executor.shutdown();
            // Waits up to 60 seconds for a running poll to finish; shutdownNow then interrupts the
            // thread, which also cuts short a retry sleep.
            if (!executor.awaitTermination((long) 60000, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    private final class ReceiveQueueMessageTask implements Runnable {
        @Override
        public void run() {
            // Every throwable is caught so the task keeps its schedule, since a
            // ScheduledExecutorService runs a task no further once it throws.
            try {
                doReceive();
                // Only a fully successful receive resets the count; the parse and file errors
                // caught just below leave it unchanged.
                retryCount = 0;

            } catch (IOException | JAXBException e) {
                // Received the illegal input message.
                Logger.getLoggerInstance().error(Messages.getString("MessageReceiver.InvalidMessageReceived"));
            } catch (Throwable t) {
                // Temporary Error etc..
                Logger.getLoggerInstance().error(Messages.getString("MessageReceiver.ErrorOccurredDuringWaitingResult"));

                // Retry
                try {

                    if (retryCount >= LIMIT_RETRY_COUNT) {
                        Logger.getLoggerInstance().error(Messages.getString("MessageReceiver.CannotGetResponseFromAWS"));
                        System.exit(-20001);
                    }

                    retryCount++;

                    // The sleep holds the only executor thread, so no poll happens during the
                    // pause.
                    Thread.sleep(RETRY_INTERVAL * 1000);
                } catch (InterruptedException ignore) {
                }
            }
        }

        private void doReceive() throws IOException, JAXBException {

            ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest().withQueueUrl(queueUrl)
                    .withMessageAttributeNames(MessageAttributeAccessor.AttributeKey.SenderId.toString());

            ReceiveMessageResult messageResult = sqsClient.receiveMessage(receiveMessageRequest);
            for (Message m : messageResult.getMessages()) {
                // The delete in finally removes each message even when writing its file fails, so
                // the same message is not received again.
                try {
                    // Create a temporary file
                    createResponseTmpFile(m);

                } finally {
                    // Remove message from queue
                    sqsClient.deleteMessage(queueUrl, m.getReceiptHandle());
                }
            }
        }

        private void createResponseTmpFile(Message m) throws IOException, JAXBException {

            String senderId = null;

            try {

                Map<String, MessageAttributeValue> attributes = m.getMessageAttributes();
                // SenderId is read before the body is decoded so that a decode or write failure
                // can still reach the waiting client as result code -20002 under that id.
                senderId = MessageAttributeAccessor.getStringValue(attributes, MessageAttributeAccessor.AttributeKey.SenderId);

                ScriptRunnerSQSResult result = JaxbEncoder.toObjectFromByteArray(Codec.Base64.decode(m.getBody()), ScriptRunnerSQSResult.class);

                // Create temporary file
                ResponseIO.writeResponseMessage(senderId, result);

            } catch (Exception e) {
                // Create Error information
                createErrorResult(senderId,
                        new ScriptRunnerSQSResult(-20002/* ERROR RESULT */, e.getMessage()));
            }

        }

        private void createErrorResult(String senderId, ScriptRunnerSQSResult result) throws IOException, JAXBException {

            // Without a SenderId there is no file name to write under, so the error result is
            // dropped.
            if (senderId != null) {
                ResponseIO.writeResponseMessage(senderId, result);
            }
        }
    }
}
