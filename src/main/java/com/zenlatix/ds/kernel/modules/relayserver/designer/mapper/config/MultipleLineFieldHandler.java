package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * FieldHandler for create {@link MultipleLineFillin} instance. The
 * {@link MultipleLineFillin#setLabel(String)} called when calls this object's
 * {@link #createParameterObject(String, DataSpiderShell)} method and
 * {@link MultipleLineFillin#setInitialValue(String)} called only when this
 * object has an initial value. This object does not use
 * {@link DataSpiderShell} object give to
 * {@link #createParameterObject(String, DataSpiderShell)} method.
 */
public class MultipleLineFieldHandler extends AbstractSimpleFieldHandler {

	public MultipleLineFieldHandler(String label) {
		super(label);
	}

	/**
	 * The shell is ignored. The key becomes the parameter key.
	 */
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		MultipleLineFillin fillin = new MultipleLineFillin();
		fillin.setLabel(getLabel());
		String initialValue = getInitialValue();
		if (initialValue != null) {
			fillin.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, fillin);
	}
}
