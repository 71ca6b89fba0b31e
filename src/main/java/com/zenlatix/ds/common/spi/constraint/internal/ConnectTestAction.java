/*
 * Action constraint whose constructor fills its label and shortcut from Messages resource keys and
 * sets button type 1.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class ConnectTestAction extends ActionConstraint {

	private static final long serialVersionUID = 7848919877436224092L;

	public ConnectTestAction() {
		setLabel(Messages.getString("ConnectTestAction.ConnectTest.Label"));
		setButtonType(1);
		setShortcut(Messages.getString("ConnectTestAction.ConnectTest.Shortcut"));
	}
}
