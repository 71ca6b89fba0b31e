/*
 * Reads a required string attribute from an SQS message's attribute map, turning each absent or
 * empty case into a checked QueueMessageException.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util;

import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.exception.QueueMessageException;

import java.util.Map;

public final class MessageAttributeAccessor {
	private MessageAttributeAccessor() {
		throw new AssertionError();
	}

	/**
	 * Constant names are the attribute names looked up, so SenderId reads the "SenderId"
	 * attribute.
	 */
	public enum AttributeKey {
		SenderId,
		ReceiveQueueName;

		public String toString() {
			return this.name();
		};
	};

	public static String getStringValue(
			Map<String, MessageAttributeValue> messageAttributes,
			AttributeKey attributeKey) throws QueueMessageException {
		// A null key is a caller bug, so it throws unchecked; missing message data throws the
		// checked exception.
		if (attributeKey == null) {
			throw new IllegalArgumentException("AttributeKey is null.");
		}

		if (messageAttributes == null) {
			throw new QueueMessageException("MessageAttributes is null.");
		}

		MessageAttributeValue attributeValue = messageAttributes.get(attributeKey.toString());
		if (attributeValue == null) {
			throw new QueueMessageException("MessageAttributes does not contain the key. :" + attributeKey.toString());
		}

		String attributeString = attributeValue.getStringValue();
		// Also catches attributes holding only binary data, whose string value is null.
		if (StringUtil.isBlank(attributeString)) {
			throw new QueueMessageException("Attribute is blank. :" + attributeKey.toString());
		}

		return attributeString;
	}
}
