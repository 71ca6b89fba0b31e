/*
 * Mail message for sending: doInit requires the service to be a Transport, and connect performs
 * the send itself by handing this object to a MessageSender. connect does nothing when no send
 * data was set, so setSendData must come first. getMessageCount works only after a send has
 * created the sender.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;

import javax.mail.Service;
import javax.mail.Transport;

public abstract class SendMessage extends MailMessage {
	
	private Object data;
	
	private MessageSender sender;

	/**
	 * Constructor.
	 * @param connection
	 * @throws Exception
	 */
	protected SendMessage(MailConnection connection) throws Exception {
		super(connection);
	}
	
	/**
	 * 
	 * @see com.zenlatix.ds.dp.share.adapter.mail.MailMessage#doInit()
	 */
	@Override
	protected void doInit() {
		
		Service service = getService();
		
		if (service instanceof Transport) {
			
			Transport transport = (Transport)service;
			
		} else {
			
			throw new IllegalStateException("Service class can not be Transport class.");
		}
	}
	
	/**
	 * 
	 * @see com.zenlatix.ds.dp.share.adapter.mail.MailMessage#connect()
	 */
	@Override
	public void connect() throws Exception {
		
		if (data == null) {
			return;
		}
		
		sender = new MessageSender(this);
		sender.send();
	}
	
	public void setSendData(Object data) throws Exception {
		
		this.data = data;
	}
	
	public Object getSendData() throws Exception {
		
		return data;
	}
	
	/**
	 * 
	 * @see com.zenlatix.ds.dp.share.adapter.mail.MailMessage#close()
	 */
	@Override
	public void close() throws Exception {
	}
	
	@Override
	public int getMessageCount() {
		// Fails when connect never created a sender, including when no send data was set.
		Assert.notNull(sender, "MessageSender");
		return sender.getSentCount();
	}
}
