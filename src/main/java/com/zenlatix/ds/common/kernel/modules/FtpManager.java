package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;

/**
 * This interface provides FtpManager operation.
 */
public interface FtpManager extends Module {
	/**
	 * Root directory's name for the module configuration.
	 */
	public static final String FTP_ROOT = "/ftp";
	/**
	 * Attribute name about FtpManager start option
	 */
	public static final String ATTR_START_OPTION_ENABLED = "startoptionenabled";
	/**
	 * Attribute name for FtpManager's listening port.
	 */
	public static final String ATTR_PORT = "port";
	/**
	 * Attribute name for FtpManager's idle timeout.
	 */
	public static final String ATTR_IDLE_TIMEOUT = "idletimeout";
	/**
	 * Attribute name for FtpManager's active local port.
	 */
	public static final String ATTR_ACTIVE_LOCAL_PORT = "activelocalport";
	/**
	 * Attribute name for FtpManager's passive port option (automatic or
	 * manual).
	 */
	public static final String ATTR_PASSIVE_PORT_OPTION = "passiveportoption";
	/**
	 * Attribute name for FtpManager's passive port.
	 */
	public static final String ATTR_PASSIVE_LOCAL_PORT = "passivelocalport";
	/**
	 * Attribute name for FtpManager's limit of maximum logins.
	 */
	public static final String ATTR_MAX_LOGINS = "maxlogins";
	/**
	 * Attribute name for FtpManager's anonymous login enabled.
	 */
	public static final String ATTR_ANONYMOUS_LOGIN_ENABLED = "anonymousloginenabled";
	/**
	 * Attribute name for FtpManager's limit of maximum anonymous logins.
	 */
	public static final String ATTR_MAX_ANONYMOUS_LOGINS = "maxanonymouslogins";
	/**
	 * Passive port option: automatic.
	 */
	public static final int PASSIVE_PORT_OPTION_AUTO = 0;
	/**
	 * Passive port option: manual.
	 */
	public static final int PASSIVE_PORT_OPTION_MANUAL = 1;

	/**
	 * Gets ModuleContext.
	 *
	 * @return the context for the FTP manager
	 */
	public abstract ModuleContext getContext();

	/**
	 * Starts a module.
	 *
	 * @throws ModuleNotFoundException
	 */
	public abstract void start() throws ModuleNotFoundException;

	/**
	 * Stops a module.
	 */
	public abstract void stop();

	/**
	 * Sets FtpManager's start option.
	 *
	 * @param enabled
	 *            option enabled
	 */
	public abstract void setStartOptionEnabled(boolean enabled);

	/**
	 * Gets FtpManager's start option.
	 *
	 * @return option enabled.
	 */
	public abstract boolean isStartOptionEnabled();

	/**
	 * Sets FtpManager's listening port.
	 *
	 * @param port
	 */
	public abstract void setPort(int port);

	/**
	 * Gets FtpManager's listening port.
	 *
	 * @return port
	 */
	public abstract int getPort();

	/**
	 * Sets FtpManager's idle timeout.
	 *
	 * @param idleTimeout
	 *            idle timeout
	 */
	public abstract void setIdleTimeout(int idleTimeout);

	/**
	 * Gets FtpManager's idle timeout.
	 *
	 * @return idle timeout
	 */
	public abstract int getIdleTimeout();

	/**
	 * Sets FtpManager's active local port.
	 *
	 * @param activeLocalPort
	 *            active local port
	 */
	public abstract void setActiveLocalPort(int activeLocalPort);

	/**
	 * Gets FtpManager's active local port.
	 *
	 * @return active local port
	 */
	public abstract int getActiveLocalPort();

	/**
	 * Sets FtpManager's passive ports.
	 *
	 * @param passivePorts
	 *            passive ports
	 */
	public abstract void setPassivePorts(String passivePorts);

	/**
	 * Gets FtpManager's passive ports.
	 *
	 * @return passive ports
	 */
	public abstract String getPassivePorts();
	
	/**
	 * Sets FtpManager's passive port option.
	 *
	 * @param passivePortOption
	 *            passive port option
	 */
	public abstract void setPassivePortOption(int passivePortOption);

	/**
	 * Gets FtpManager's passive port option.
	 *
	 * @return passive port option
	 */
	public abstract int getPassivePortOption();

	/**
	 * Sets FtpManager's maximum logins.
	 *
	 * @param maxLogins
	 *            max logins
	 */
	public abstract void setMaxLogins(int maxLogins);

	/**
	 * Gets FtpManager's maximum logins.
	 *
	 * @return max logins
	 */
	public abstract int getMaxLogins();

	/**
	 * Sets FtpManager's anonymouse login enabled.
	 *
	 * @param enabled
	 *            anonymous login enabled
	 */
	public abstract void setAnonymousLoginEnabled(boolean enabled);

	/**
	 * Gets FtpManager's anonymouse login enabled.
	 *
	 * @return anonymous login enabled
	 */
	public abstract boolean isAnonymousLoginEnabled();

	/**
	 * Sets FtpManager's maximum anonymouse logins.
	 *
	 * @param maxAnonymousLogins
	 *            max anonymous logins
	 */
	public abstract void setMaxAnonymousLogins(int maxAnonymousLogins);

	/**
	 * Gets FtpManager's maximum anonymouse logins.
	 *
	 * @return max anonymous logins
	 */
	public abstract int getMaxAnonymousLogins();

	/**
	 * Gets the stop status for the module.
	 *
	 * @return the stopped status
	 */
	public boolean isStopped();

	/**
	 * Gets all usernames of FTP
	 * @return all usernames
	 */
	public abstract String[] getAllUserNames();
}
