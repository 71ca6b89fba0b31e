package com.zenlatix.ds.dp.modules.adapter.mail.common;

/** 認証情報
 */
public interface AuthenticationContext {

	/** return mail address */
	public String getAddress();
	
	/** return password */
	public String getPassword();
}
