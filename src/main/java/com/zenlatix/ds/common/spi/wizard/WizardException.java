/*
 * Checked exception that Wizard raises when no config element has the requested key.
 */
package com.zenlatix.ds.common.spi.wizard;

public class WizardException extends Exception {

	private static final long serialVersionUID = -8008158221381019145L;

	public WizardException(String msg) {
		super(msg);
	}

}
