/*
 * Declares a required password input labelled "MAIL_PASSWORD", with its description text taken
 * from the mail message constants. The constructor does all of the setup, so every new instance is
 * already configured.
 */
package com.zenlatix.ds.dp.share.adapter.mail.constraint;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;

/**
 * @understands 制約 : パスワード設定
 * Constraint : password setting
 */
public class MailPassword extends PasswordFillin implements PropertyKey {

	public MailPassword() {

		setLabel("MAIL_PASSWORD");
		setRequired(true);
		setDescription(MailConstants.getString(MailLocalKeys.DESC_MAIL_PASSWORD));
	}
}
