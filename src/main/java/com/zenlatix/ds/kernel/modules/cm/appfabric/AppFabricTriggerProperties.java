/*
 * Holds the AppFabric trigger settings, read once from META-INF/appfabric_trigger.properties
 * through the module class loader, with a default for any key that is absent or unreadable.
 * loadProperties is the only way to build an instance. The manager keeps that instance and reads
 * the configuration directory from it when loading, saving and deleting trigger files.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;

import java.io.InputStream;
import java.util.Properties;

class AppFabricTriggerProperties {

	/**
	 * Default directory for trigger files when trigger.appfabric.conf.dir is not set.
	 */
	private static final String DEFAULT_CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + "appfabric_trigger";
	private static final int DEFAULT_RETRIEVETIMEOUT = 20;
	private static final int DEFAULT_SENDTIMEOUT = 60;
	private static final int DEFAULT_SENDRETRYTIMES = 5;
	private static final String DEFAULT_AUTHORIZATION = "Required";
	private static final String DEFAULT_TRANSPORTPROTECTION = "AllPaths";
	private static final String DEFAULT_EXPIRESAFTER = "PT5M"; // 5 minutes
	private static final int DEFAULT_MAXMESSAGECOUNT = 10;

	private final String confDir;
	private final int retrieveTimeout;
	private final int sendTimeout;
	private final int sendRetryTimes;
	private final String authorization;
	private final String transportProtection;
	private final String expiresAfter;
	private final int maxMessageCount;


	/**
	 * A string setting falls back to its default only when its key is absent; an integer setting
	 * also falls back when its value does not parse.
	 */
	private AppFabricTriggerProperties(Properties props) {
		this.confDir = props.getProperty("trigger.appfabric.conf.dir", DEFAULT_CONF_DIR);
		this.retrieveTimeout = getIntProperty(props, "trigger.appfabric.retrieveTimeout", DEFAULT_RETRIEVETIMEOUT);
		this.sendTimeout = getIntProperty(props, "trigger.appfabric.sendTimeout", DEFAULT_SENDTIMEOUT);
		this.sendRetryTimes = getIntProperty(props, "trigger.appfabric.sendRetryTimes", DEFAULT_SENDRETRYTIMES);
		this.authorization = props.getProperty( "trigger.appfabric.authorization", DEFAULT_AUTHORIZATION);
		this.transportProtection = props.getProperty( "trigger.appfabric.transportProtection", DEFAULT_TRANSPORTPROTECTION);
		this.expiresAfter = props.getProperty( "trigger.appfabric.expiresAfter", DEFAULT_EXPIRESAFTER);
		this.maxMessageCount = getIntProperty(props, "trigger.appfabric.maxMessageCount", DEFAULT_MAXMESSAGECOUNT);
	}

	/**
	 * A missing resource leaves props empty, and a read error is logged instead of thrown, so
	 * either way an instance filled with defaults is returned.
	 */
	static AppFabricTriggerProperties loadProperties(ModuleContext context) {

		Properties props = new Properties();
		InputStream inStream = null;
		try {
			try {
				inStream = context.getModuleClassLoader().getResourceAsStream("META-INF/appfabric_trigger.properties");
				if (inStream != null) {
					props.load(inStream);
				}
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
		} catch (Exception e) {
			Res.log().error("Failed to load AppFabric Trigger propeties file:", e);
		}
		return new AppFabricTriggerProperties( props );
	}

	String getConfDir() {
		return this.confDir;
	}

	int getRetrieveTimeout() {
		return this.retrieveTimeout;
	}
	int getSendTimeout() {
		return this.sendTimeout;
	}
	int getSendRetryTimes() {
		return this.sendRetryTimes;
	}
	String getAuthorization() {
		return this.authorization;
	}
	String getTransportProtection() {
		return this.transportProtection;
	}
	String getExpiresAfter() {
		return this.expiresAfter;
	}

	int getMaxMessageCount() {
		return maxMessageCount;
	}

	/**
	 * Integer.parseInt also throws NumberFormatException for null, so an absent key and a value
	 * like abc both give the default. A value with a leading space also gives the default, because
	 * parseInt does not trim.
	 */
	private int getIntProperty(Properties props, String key, int defaultValue) {
		try {
			return Integer.parseInt( props.getProperty(key) );
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
