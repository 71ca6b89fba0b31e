package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.math.RoundingMode;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The base of the arithmetic icons (+, -, *, /, modulo): two number inputs, a number result, and
 * the scale of a decimal result (the default scale, or a specified number of decimal places with a
 * rounding mode). Compiles to "name(left,right,ROUNDING,DEFAULT|SPECIFIED,scale,nullOption)".
 */
public abstract class ArithmeticIcon extends CalculationIcon implements ScalingOptionType {

	private static final long serialVersionUID = 1L;

	/**
	 * One provider instance serves every arithmetic icon; getNullOptionProvider returns the same
	 * object that was passed to the superclass.
	 */
	private static final NullOptionType.Provider provider = new ArithmeticNullOptionProvider();

	/** The rounding mode: the name of a java.math.RoundingMode constant, DOWN unless set. */
	private final StringField roundingMode = addField(new StringField(FIELD_ROUNDING_MODE, RoundingMode.DOWN.name()));

	/** SCALING_DEFAULT or SCALING_SPECIFIED. */
	private final IntField scalingMode = addField(new IntField(FIELD_SCALING_MODE, SCALING_DEFAULT));

	/** The number of decimal places used with SCALING_SPECIFIED. */
	private final StringField specifiedScale = addField(new StringField(FIELD_SPEFICIED_SCALE, "")); //$NON-NLS-1$

	ArithmeticIcon() {
		super(HandlerType.NUMBER, HandlerType.NUMBER, provider);
	}

	public NullOptionType.Provider getNullOptionProvider() {
		return provider;
	}

	public String getRoudingMode() {
		return roundingMode.getValue();
	}

	public void setRoudingMode(String roundingMode) {
		this.roundingMode.setValue(roundingMode);
	}

	public int getScalingMode() {
		return scalingMode.getValue();
	}

	public void setScalingMode(int scalingMode) {
		// Accepts only values from SCALING_DEFAULT to SCALING_SPECIFIED, inclusive.
		Assert.isTrue(SCALING_DEFAULT <= scalingMode && scalingMode <= SCALING_SPECIFIED, "type is illegal."); //$NON-NLS-1$
		this.scalingMode.setValue(scalingMode);
	}

	public String getSpecifiedScale() {
		return specifiedScale.getValue();
	}

	public void setSpecifiedScale(String specifiedScale) {
		this.specifiedScale.setValue(specifiedScale);
	}

	/**
	 * The stored scaling mode is passed as its decimal string, the form getExpression compares
	 * against.
	 */
	String getExpressionInstance(String left, String right) {
		return getExpression(getFunctionName(), left, right, getRoudingMode(), String.valueOf(getScalingMode()),
				getSpecifiedScale(), getNullOption());
	}

	/**
	 * @param scalingMode "0" (default scale) or "1" (specified scale); null or empty counts as "0"
	 * @param specifiedScale the decimal places; null or empty counts as 0
	 * @param roundingMode a RoundingMode name; null or empty counts as DOWN
	 */
	static String getExpression(String functionName, String left, String right, String roundingMode,
			String scalingMode, String specifiedScale, String nullOption) {
		if (roundingMode == null || "".equals(roundingMode)) { //$NON-NLS-1$
			roundingMode = RoundingMode.DOWN.name();
		}
		// Any scaling mode other than the string of SCALING_SPECIFIED, null included, gives
		// DEFAULT.
		boolean specified = String.valueOf(SCALING_SPECIFIED).equals(scalingMode);
		// The scale is trimmed and used only with SPECIFIED; DEFAULT, or a blank scale, always
		// writes "0", e.g. " 2 " with SPECIFIED gives "2".
		String scale = specified && specifiedScale != null && !"".equals(specifiedScale.trim()) //$NON-NLS-1$
				? specifiedScale.trim() : "0"; //$NON-NLS-1$
		StringBuffer r = new StringBuffer(functionName);
		r.append('(').append(left).append(',').append(right);
		r.append(',').append(roundingMode);
		r.append(',').append(specified ? "SPECIFIED" : "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
		r.append(',').append(scale);
		// An empty or null option adds no sixth argument, e.g. "add(a,b,DOWN,SPECIFIED,2)".
		if (nullOption != null && !"".equals(nullOption)) { //$NON-NLS-1$
			r.append(',').append(nullOption);
		}
		return r.append(')').toString();
	}

	/**
	 * @return the expression of the arithmetic operator named functionName from a stored icon
	 *         element
	 */
	static String getArithmeticExpressionForFileOptimizer(String functionName, MapperCompilerContext context,
			Element iconElement, Map<String, String> properties) {
		// Input links 0 and 1 are the left and right operands; a field missing from properties is
		// null and falls back to the defaults above.
		return getExpression(functionName, context.getExpressionForFileOptimizerByInputLink(iconElement, 0),
				context.getExpressionForFileOptimizerByInputLink(iconElement, 1), properties.get(FIELD_ROUNDING_MODE),
				properties.get(FIELD_SCALING_MODE), properties.get(FIELD_SPEFICIED_SCALE),
				properties.get(FIELD_NULL_OPTION));
	}
}
