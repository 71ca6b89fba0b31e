/*
 * Adds no state or logic to Fillin; both constructors run only Fillin's no-argument constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class EmailConstraint extends Fillin{

	public EmailConstraint() {
	}

	public EmailConstraint(int number) {
	}
}
