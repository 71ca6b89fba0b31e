/*
 * Shares the attribute key "description" with the wizard relay code.
 */
package com.zenlatix.ds.kernel.modules.relayserver.wizard;

public interface WizardConstants {

	public static final String ATTR_DESCRIPTION  = "description";
}
