package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * FieldHandler for create {@link Fillin} instance. The
 * {@link Fillin#setLabel(String)} called when calls this object's
 * {@link #createParameterObject(String, DataSpiderShell)} method and
 * {@link Fillin#setInitialValue(String)} called only when this object has an
 * initial value. This object does not use {@link DataSpiderShell} object
 * give to {@link #createParameterObject(String, DataSpiderShell)} method.
 */
public class SingleLineFieldHandler extends AbstractSimpleFieldHandler {
	public SingleLineFieldHandler(String label) {
		super(label);
	}

	/**
	 * Unlike MultipleLineFieldHandler, this also passes on the visibility flag from the base
	 * class.
	 */
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		Fillin fillin = new Fillin();
		fillin.setLabel(getLabel());
		fillin.setVisible(isVisible());
		String initialValue = getInitialValue();
		if (initialValue != null) {
			fillin.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, fillin);
	}
}
