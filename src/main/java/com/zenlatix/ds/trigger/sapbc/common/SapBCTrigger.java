package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script when an SAP Business Connector calls the trigger's
 * access URL. With the compatibility configuration (of migrated triggers) the URL is the fixed
 * outbound listener path and the task keeps no script of its own.
 * {@link SapBCTriggerImpl} is the form the Studio creates.
 */
public abstract class SapBCTrigger extends Trigger {

	private static final long serialVersionUID = -2741163890217765402L;

	/** the trigger type code of SAP BC triggers */
	public static final int TRIGGER_TYPE = 5;

	/** the server path called, beginning with "/" */
	private String accessUrl;
	/** false when the trigger uses the compatibility configuration */
	private boolean compatibilityConfigurationDisabled;

	/**
	 * @return the server path the SAP Business Connector calls, beginning with "/"
	 */
	public String getAccessUrl() {
		// Reads the value stored by setAccessUri.
		return this.accessUrl;
	}

	/**
	 * @param accessUrl the server path the SAP Business Connector calls, beginning with "/"
	 */
	public void setAccessUri(final String accessUrl) {
		// The setter is named setAccessUri, not setAccessUrl, and callers must use that name.
		this.accessUrl = accessUrl;
	}

	/**
	 * @return true for a trigger of its own; false when it uses the compatibility configuration
	 */
	public boolean isCompatibilityConfigurationDisabled() {
		// The flag is inverted: true means the trigger has its own configuration, and false means
		// the compatibility one.
		return this.compatibilityConfigurationDisabled;
	}

	public void setCompatibilityConfigurationDisabled(final boolean compatibilityConfigurationDisabled) {
		this.compatibilityConfigurationDisabled = compatibilityConfigurationDisabled;
	}

	/**
	 * @return a text naming the access URL
	 */
	public String getDescription() {
		// Only the access URL appears in the description. The compatibility flag is not shown.
		return Messages.getString("SapBCTrigger.description", this.accessUrl); //$NON-NLS-1$
	}

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		// Code 5, distinct from the SAP trigger's 4.
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		return "SapBCTrigger"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
