/*
 * Builds a file-input text parameter for a configuration field. It sets the handler's label and,
 * when present, an initial value on a FileInputFillin, then wraps it under the given key.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class FileInputFieldHandler extends AbstractSimpleFieldHandler {

	public FileInputFieldHandler(String label) {
		super(label);
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		FileInputFillin fillin = new FileInputFillin();
		fillin.setLabel(getLabel());
		String initialValue = getInitialValue();
		// Skipped when null, so the constraint keeps its own default.
		if (initialValue != null) {
			fillin.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, fillin);
	}
}
