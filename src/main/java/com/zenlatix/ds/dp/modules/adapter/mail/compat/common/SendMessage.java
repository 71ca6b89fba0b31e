package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import javax.mail.Transport;

/**
 * A sending message over a transport (SMTP): the XML data set with {@link #setData(Object)} is
 * sent when the connection connects.
 */
public abstract class SendMessage extends MailMessage {

	private Object data;

	private MessageSender sender;

	protected SendMessage(final MailConnection connection) throws Exception {
		super(connection);
	}

	@Override
	protected void doInit() throws Exception {
		// Only a Transport can send messages, so any other service type fails at init.
		if (!(getService() instanceof Transport)) {
			throw new IllegalStateException("Service class can not be Transport class.");
		}
	}

	/**
	 * Sends the messages of the data; without data nothing is sent.
	 */
	@Override
	public void connect() throws Exception {
		if (data == null) {
			return;
		}
		// A new sender is made on every connect, so getMessageCount reports only the latest send.
		sender = new MessageSender(this);
		sender.send();
	}

	/**
	 * Returns the number of messages sent (0 before {@link #connect()}).
	 */
	@Override
	public int getMessageCount() {
		return sender == null ? 0 : sender.getSentCount();
	}

	@Override
	public Object getData() throws Exception {
		return data;
	}

	@Override
	public void setData(final Object source) throws Exception {
		this.data = source;
	}

	/**
	 * Nothing is released here, and the sender is kept, so the count stays readable after close.
	 */
	@Override
	public void close() throws Exception {
	}
}
