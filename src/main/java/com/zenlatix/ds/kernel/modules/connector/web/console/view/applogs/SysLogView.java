package com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs;

import org.apache.struts.action.ActionForm;

/**
 * The form of a syslog log setting.
 */
public class SysLogView extends ActionForm {
	/**
	 * Struts fills these fields through the setters, matching request parameters to property
	 * names.
	 */
	private String sysLogName;
	private String host;
	private String facility;
	/**
	 * Starts as Boolean.FALSE, so the getter returns false rather than null until set.
	 * setFacilityPrinting(null) still stores null.
	 */
	private Boolean facilityPrinting = Boolean.FALSE;
	private String layout;
	/**
	 * Kept as text. Nothing here checks that it is a valid level number.
	 */
	private String logLevel;

	/** Returns the name of the log setting. */
	public String getSysLogName() {
		return sysLogName;
	}

	/** Sets the name of the log setting. */
	public void setSysLogName(String sysLogName) {
		this.sysLogName = sysLogName;
	}

	/** Returns the syslog host. */
	public String getHost() {
		return host;
	}

	/** Sets the syslog host. */
	public void setHost(String host) {
		this.host = host;
	}

	/** Returns the facility. */
	public String getFacility() {
		return facility;
	}

	/** Sets the facility. */
	public void setFacility(String facility) {
		this.facility = facility;
	}

	/** Returns whether the facility is printed. */
	public Boolean getFacilityPrinting() {
		return facilityPrinting;
	}

	/** Sets whether the facility is printed. */
	public void setFacilityPrinting(Boolean facilityPrinting) {
		this.facilityPrinting = facilityPrinting;
	}

	/** Returns the layout pattern. */
	public String getLayout() {
		return layout;
	}

	/** Sets the layout pattern. */
	public void setLayout(String layout) {
		this.layout = layout;
	}

	/** Returns the log level (a log4j level number). */
	public String getLogLevel() {
		return logLevel;
	}

	/** Sets the log level. */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
}
