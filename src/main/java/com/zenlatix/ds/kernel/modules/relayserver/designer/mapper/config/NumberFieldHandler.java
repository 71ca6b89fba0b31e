package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * FieldHandler for create {@link NumberFillin} instance. The
 * {@link NumberFillin#setLabel(String)} called when calls this object's
 * {@link #createParameterObject(String, DataSpiderShell)} method and
 * {@link NumberFillin#setInitialValue(String)} called only when this object
 * has an initial value. This object does not use {@link DataSpiderShell}
 * object give to {@link #createParameterObject(String, DataSpiderShell)}
 * method. Min and max limits of created {@link NumberFillin} instance are
 * always enabled. The min value is mapped to minValue field of this object,
 * the max value to maxValue field and whether doubles are allowed to
 * allowDouble field of this object.
 */
public class NumberFieldHandler extends AbstractSimpleFieldHandler {

	/**
	 * The limits are int even when allowDouble is true.
	 */
	private final int minValue;
	private final int maxValue;
	private final boolean allowDouble;

	/**
	 * With the label alone the limits span the full int range and doubles are not allowed.
	 */
	public NumberFieldHandler(String label) {
		this(label, Integer.MIN_VALUE);
	}

	public NumberFieldHandler(String label, int minValue) {
		this(label, minValue, Integer.MAX_VALUE, false);
	}

	public NumberFieldHandler(String label, int minValue, int maxValue) {
		this(label, minValue, maxValue, false);
	}
	
	public NumberFieldHandler(String label, int minValue, int maxValue,boolean allowDouble) {
		super(label);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.allowDouble = allowDouble;
	}


	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		NumberFillin number = new NumberFillin();
		number.setLabel(getLabel());
		// Both limits are always on, so leaving them out of the constructor means
		// Integer.MIN_VALUE and Integer.MAX_VALUE.
		number.setAllowMin(true);
		number.setMinValue(this.minValue);
		number.setAllowMax(true);
		number.setMaxValue(this.maxValue);
		number.setAllowDouble(this.allowDouble);
		String initialValue = getInitialValue();
		if (initialValue != null) {
			number.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, number);
	}
}
