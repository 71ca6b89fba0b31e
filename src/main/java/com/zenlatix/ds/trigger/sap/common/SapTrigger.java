package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script when an SAP system raises an event (a business method)
 * of an integration component. {@link SapTriggerImpl} is the form the Studio creates.
 */
public abstract class SapTrigger extends Trigger {

	private static final long serialVersionUID = 3870446093655203921L;

	/** the trigger type code of SAP triggers */
	public static final int TRIGGER_TYPE = 4;

	/** the integration component whose event starts the script */
	private String integrationComponentName;
	/** the event (business method) of the integration component */
	private String eventName;

	public String getIntegrationComponentName() {
		return this.integrationComponentName;
	}

	public void setIntegrationComponentName(final String integrationComponentName) {
		this.integrationComponentName = integrationComponentName;
	}

	public String getEventName() {
		return this.eventName;
	}

	public void setEventName(final String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @return a text naming the integration component and its event
	 */
	public String getDescription() {
		// Either name is null until its setter runs, and MessageFormat then shows "null" in its
		// place.
		return Messages.getString("SapTrigger.description", this.integrationComponentName, this.eventName); //$NON-NLS-1$
	}

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		// The code is fixed per kind of trigger. SAP triggers use 4 and SAP BC triggers use 5.
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		// This is a fixed, untranslated name. The localised text comes from getDescription.
		return "SapTrigger"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// The text shown for the trigger is its localised description.
		return getDescription();
	}
}
