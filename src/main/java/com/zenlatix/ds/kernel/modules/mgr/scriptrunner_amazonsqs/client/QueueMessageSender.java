/*
 * Sends script runner requests to one SQS queue, whose URL is resolved once in the constructor.
 * Each send puts the request's encoded string in the message body. It also attaches the sender id
 * and the reply queue name as String message attributes; the SenderId key is the same one
 * MessageReceiver reads on replies.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.GetQueueUrlResult;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.MessageAttributeAccessor;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public final class QueueMessageSender {

    private final AmazonSQSClient sqsClient;
    private final String queueUrl;

    public QueueMessageSender(AmazonSQSClient sqsClient, String sendQueueName) {

        this.sqsClient = sqsClient;

        GetQueueUrlResult queueUrlResult = sqsClient.getQueueUrl(sendQueueName);
        queueUrl = queueUrlResult.getQueueUrl();
    }

    public void sendMessage(String senderId, String receiveQueueName, ScriptRunnerSQSRequest requestMessage)
            throws JAXBException, IOException {

        // toEncodedString may throw JAXBException or IOException, and these propagate to the
        // caller before anything is sent.
        SendMessageRequest sendMessageRequest = new SendMessageRequest(queueUrl, requestMessage.toEncodedString());

        setMessageAttribute(sendMessageRequest, MessageAttributeAccessor.AttributeKey.SenderId, senderId);
        setMessageAttribute(sendMessageRequest, MessageAttributeAccessor.AttributeKey.ReceiveQueueName, receiveQueueName);

        sqsClient.sendMessage(sendMessageRequest);
    }

    private void setMessageAttribute(SendMessageRequest sendMessageRequest, MessageAttributeAccessor.AttributeKey attributeKey,
                                     String value) {

        MessageAttributeValue messageAttributeValue = new MessageAttributeValue();
        messageAttributeValue.setStringValue(value);
        // SQS requires a data type on every message attribute, and String matches the string value
        // set above.
        messageAttributeValue.setDataType("String");

        sendMessageRequest.addMessageAttributesEntry(attributeKey.toString(), messageAttributeValue);
    }
}
