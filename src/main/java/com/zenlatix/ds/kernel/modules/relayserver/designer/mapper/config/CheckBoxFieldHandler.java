/*
 * Builds a check-box parameter for a configuration field. The base handler's label becomes the
 * box's label, and the initial value is applied only when one is set, then both are wrapped under
 * the given key.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class CheckBoxFieldHandler extends AbstractSimpleFieldHandler {

	public CheckBoxFieldHandler(String label) {
		super(label);
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		CheckBox checkBox = new CheckBox();
		checkBox.setLabel(getLabel());
		String initialValue = getInitialValue();
		// A null initial value leaves the check box with its own default.
		if (initialValue != null) {
			checkBox.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, checkBox);
	}

}
