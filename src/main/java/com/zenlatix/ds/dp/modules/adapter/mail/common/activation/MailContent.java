/*
 * Describes a piece of mail content by its type, name and backing data source, with a cleanup
 * hook.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.activation;

import javax.activation.DataSource;

public interface MailContent {

	public String getContentType();
	public String getName();
	public DataSource getDataSource();
	public void cleanup();
}
