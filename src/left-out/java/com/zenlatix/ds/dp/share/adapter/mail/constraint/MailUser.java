/*
 * Declares a required text input labelled "MAIL_USER", with its description text taken from the
 * mail message constants. The constructor does all of the setup, so each instance comes ready to
 * use.
 */
package com.zenlatix.ds.dp.share.adapter.mail.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;

/**
 * @understands メール：ユーザー設定の制約。
 * Mail: Constraint of user setting.
 */
public class MailUser extends Fillin implements PropertyKey
{
	public MailUser()
	{
		setLabel("MAIL_USER");
		setRequired(true);
		setDescription(MailConstants.getString(MailLocalKeys.DESC_MAIL_USER));
	}
}
