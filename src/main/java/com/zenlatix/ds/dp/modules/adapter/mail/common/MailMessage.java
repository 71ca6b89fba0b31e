/*
 * Base class for mail message handlers, each tied to one non-null MailConnection from which it
 * reaches the service and MailContext. Construction runs the subclass doInit right away; connect,
 * getMessageCount and close are left to subclasses.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import javax.mail.Service;

/**
 * メッセージ受信処理
 */
public abstract class MailMessage {

	private final MailConnection  connection;

	/**
	 * doInit runs inside this constructor, before any subclass field initializers have run, so it
	 * must not rely on them.
	 */
	protected MailMessage(MailConnection connection) throws Exception {
		if (connection == null) {
			throw new IllegalArgumentException("Connection can not be null.");
		}
		this.connection = connection;
		init();
	}

	private void init() throws Exception {
		doInit();
	}

	protected abstract void doInit() throws Exception;

	protected Service getService() {
		return connection.getService();
	}

	protected MailConnection getMailConnection() {
		return connection;
	}

	protected MailContext getContext() {
		return connection.getContext();
	}

	/**
	 * 接続
	 * @throws Exception
	 */
	public abstract void connect() throws Exception;

	/**
	 * 件数取得
	 * @return 件数
	 */
	public abstract int getMessageCount();

	/**
	 * 閉じる
	 * @throws Exception
	 */
	public abstract void close() throws Exception;

}
