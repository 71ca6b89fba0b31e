/*
 * Base for mail content that takes its content type and name from the subclass's data source on
 * every call.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.dp.modules.adapter.mail.common.activation.MailContent;

import javax.activation.DataSource;

abstract class AbstractMailContent implements MailContent {

	public String getContentType() {
		return getDataSource().getContentType();
	}

	public String getName() {
		return getDataSource().getName();
	}

	abstract public DataSource getDataSource();

	abstract public void cleanup();

}
