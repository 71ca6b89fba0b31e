/*
 * Wraps the SQS calls the observer needs: receiving requests from the polling queue, deleting
 * handled messages and sending results to a reply queue. The constructor resolves the polling
 * queue URL once and caches it, which also lets testConnect use construction as a connection
 * check. Each operation creates its own client from the stored credentials, region and
 * configuration and shuts it down in a finally block, so no client outlives the call that created
 * it.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.GetQueueUrlResult;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.MessageAttributeAccessor;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public final class MessageController {
    private final String pollingQueueUrl;
    private final BasicAWSCredentials credentials;
    private final Region region;
    private final ClientConfiguration clientConfiguration;

    /**
     * Null credentials or region throw IllegalArgumentException and a null queue name throws
     * IllegalStateException, both before any network call. A failing getQueueUrl propagates, so no
     * instance exists without a resolved queue URL.
     */
    public MessageController(BasicAWSCredentials credentials, Region region, String pollingQueueName, ClientConfiguration clientConfiguration) {
        if (credentials == null || region == null) {
            throw new IllegalArgumentException(Messages.getString("MessageController.CredentialOrResourceNotSet"));
        }

        if (pollingQueueName == null) {
            throw new IllegalStateException(Messages.getString("MessageController.QueueNotSet"));
        }

        this.credentials = credentials;
        this.region = region;
        this.clientConfiguration = clientConfiguration;

        AmazonSQSClient sqsClient = createClient();
        try {
            sqsClient.setRegion(region);

            GetQueueUrlResult queueUrlResult = sqsClient.getQueueUrl(pollingQueueName);
            this.pollingQueueUrl = queueUrlResult.getQueueUrl();
        } finally {
            // Shuts down the temporary client even when the lookup fails.
            sqsClient.shutdown();
        }
    }

    public ReceiveMessageResult receiveRequest() {
        AmazonSQSClient client = null;

        try {
            client = createClient();

            // Only the SenderId and ReceiveQueueName message attributes are requested, and these
            // are the two that launchScript reads.
            ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest()
            .withQueueUrl(pollingQueueUrl)
            .withMessageAttributeNames(MessageAttributeAccessor.AttributeKey.SenderId.toString())
            .withMessageAttributeNames(MessageAttributeAccessor.AttributeKey.ReceiveQueueName.toString());

            ReceiveMessageResult receivedMessage = client.receiveMessage(receiveMessageRequest);

            return receivedMessage;

        } finally {

            if (client != null) {
                client.shutdown();
            }

        }
    }

    /**
     * The result queue is looked up by name on every call, unlike the cached polling queue. The
     * body is the result's encoded string, and the sender ID is attached as a String message
     * attribute under the SenderId key.
     */
    void sendResult(String resultQueueName, String senderId, ScriptRunnerSQSResult result) throws JAXBException, IOException {
        AmazonSQSClient client = null;

        try {
            client = createClient();

            GetQueueUrlResult queueUrlResult = client.getQueueUrl(resultQueueName);
            SendMessageRequest sendRequest = new SendMessageRequest(queueUrlResult.getQueueUrl(), result.toEncodedString());

            MessageAttributeValue senderIdAttribute = new MessageAttributeValue();
            senderIdAttribute.setStringValue(senderId);
            senderIdAttribute.setDataType("String");
            sendRequest.addMessageAttributesEntry(MessageAttributeAccessor.AttributeKey.SenderId.toString(), senderIdAttribute);

            client.sendMessage(sendRequest);

        } finally {

            if (client != null) {
                client.shutdown();
            }

        }
    }

    /**
     * Uses the cached polling queue URL, so the receipt handle must come from a message received
     * from that queue.
     */
    void deleteRequest(String receiptHandle) {
        AmazonSQSClient client = null;

        try {
            client = createClient();

            client.deleteMessage(pollingQueueUrl, receiptHandle);

        } finally {

            if (client != null) {
                client.shutdown();
            }

        }
    }

    private AmazonSQSClient createClient() {
        AmazonSQSClient sqsClient = new AmazonSQSClient(credentials, clientConfiguration);
        sqsClient.setRegion(region);

        return sqsClient;
    }
}
