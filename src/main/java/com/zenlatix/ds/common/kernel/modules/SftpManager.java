/*
 * Contract for an SFTP service that can be started, stopped and queried for its state. Its
 * settings are exposed as getter and setter pairs, and each setting has a matching attribute key
 * constant.
 */
package com.zenlatix.ds.common.kernel.modules;

public interface SftpManager {

	/**
	 * Fixed root path shared by implementers; as an interface field it is implicitly public,
	 * static and final.
	 */
	public final static String SFTP_ROOT = "/ftp";
	/**
	 * Attribute key strings; interface fields are implicitly public, so leaving out the modifier
	 * changes nothing.
	 */
	final static String ATTR_START_OPTION_ENABLED="startoptionenabled";
	final static String ATTR_PORT="port";
	final static String ATTR_IDLE_TIMEOUT="idletimeout";
	final static String ATTR_MAX_LOGINS="maxlogins";
	final static String ATTR_HOST_KEY_PASSPHRASE="hostkeypassphrase";
	final static String ATTR_LOGIN_WITH_PASSWORD_ENABLED="loginwithpasswordenabled";

	void start();

	void stop();

	void setStartOptionEnabled(boolean enabled);

	boolean isStartOptionEnabled();

	void setPort(int port);

	int getPort();

	void setIdleTimeout(int timeout);

	int getIdleTimeout();

	void setMaxLogins(int max);

	int getMaxLogins();

	void setHostKeyPassphrase(String passphrase);

	String getHostKeyPassphrase();
	
	void setLoginWithPasswordEnabled(boolean enabled);
	
	boolean isLoginWithPasswordEnabled();

	boolean isSupported();

	boolean isStopped();
}
