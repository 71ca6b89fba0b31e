package com.zenlatix.ds.dp.share.adapter.mail;

/** 認証情報
 */
public interface AuthenticationContext {

	/** return mail address */
	public String getAddress();
	
	/** return password */
	public String getPassword();
}
