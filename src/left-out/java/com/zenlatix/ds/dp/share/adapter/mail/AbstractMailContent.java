/*
 * Base for mail content backed by a DataSource; content type and name are read from whatever
 * getDataSource returns, so subclasses supply only that source and cleanup.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.dp.share.adapter.mail.activation.MailContent;

import javax.activation.DataSource;

abstract class AbstractMailContent implements MailContent {

	public String getContentType() {
		return getDataSource().getContentType();
	}

	public String getName() {
		return getDataSource().getName();
	}

	public abstract DataSource getDataSource();

	public abstract void cleanup();
}
