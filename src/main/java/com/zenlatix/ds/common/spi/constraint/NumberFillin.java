package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.var.VariableUtil;

/**
 * 이 클래스는 Constraint tag 중 fillXXX 로 시작하는 태그 중 숫자 타입의 값을입력하는 입력필드를 정의하는 태그의 클래스입니다.
 * 필요한 attribute item 이
 * allowDouble, maxValue, allowMax, minValue, allowMin 입니다.
 */
public class NumberFillin extends Fillin {

	private static final long serialVersionUID = 5809701564431204811L;
	/** This variable tells if allow double value */
	private boolean allowDouble = false;
	/** This variable tells if allow max value */
	private boolean allowMax = false;
	/** This variable represents max value */
	private double maxValue = Double.MAX_VALUE;
	/** This variable tells is allow min value */
	private boolean allowMin = false;
	/** This variable represents min value */
	private double minValue = Double.MIN_VALUE;

	public NumberFillin() {
		super();
	}



	/**
	 * This method returns whether allow max value.
	 * 
	 * @return whether allow max value
	 */
	public boolean isAllowMax() {
		return allowMax;
	}

	/**
	 * This method set whether allow max value
	 * 
	 * @param v whether allow max value
	 */
	public void setAllowMax(boolean v) {
		this.allowMax = v;
	}

	/**
	 * This method returns max value.
	 * 
	 * @return max value.
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * This method set the max value
	 * 
	 * @param v max value
	 */
	public void setMaxValue(double v) {
		this.maxValue = v;
	}

	/**
	 * This method returns whether allow min value.
	 * 
	 * @return whether allow min value
	 */
	public boolean isAllowMin() {
		return allowMin;
	}

	/**
	 * This method set whether allow min value.
	 * 
	 * @param v whether allow min value
	 */
	public void setAllowMin(boolean v) {
		this.allowMin = v;
	}

	/**
	 * This method returns min value.
	 * 
	 * @return min value
	 */
	public double getMinValue() {
		return minValue;
	}

	/**
	 * This method set the min value.
	 * 
	 * @param v the min value.
	 */
	public void setMinValue(double v) {
		this.minValue = v;
	}

	/**
	 * This method returns whether allow double value
	 * 
	 * @return whether allow doubble value
	 */
	public boolean isAllowDouble() {
		return allowDouble;
	}

	/**
	 * This method set the allow double value
	 * 
	 * @param v the allow double vlaue
	 */
	public void setAllowDouble(boolean v) {
		this.allowDouble = v;
	}

	/**
	 * This method verifies that the parameter value is valid in this fill-in
	 * and it is verified by super class first and then by the max value and
	 * min value.
	 * 
	 * @param value value to be verified
	 * @exception Exception To be thrown if this parameter is unproper.
	 */
	@Override
	public void verify(String value) throws Exception {
		// The superclass checks run first, so their failures are reported before any number
		// checks.
		super.verify( value);

		// A value that holds a variable reference is resolved later, so its range cannot be
		// checked yet.
		if( VariableUtil.isVariableIncluded(value) ){
			return;
		}
		
		// Empty input is skipped here because the required check belongs to the superclass.
		if (value==null || "".equals(value)) {
			// Do nothing. It passes requiredcheck if it is needed.
			return;
		}

		if (allowDouble) {
			verifyAsDouble(value);
		} else {
			verifyAsInteger(value);
		}
	}

	/**
	 * This method verifies the parameter value with double representation.
	 * 
	 * @param value the value
	 * @exception VerificationException If the parammeter is unproper.
	 */
	private final void verifyAsDouble(String value)
		throws VerificationException {
		double val = parseDouble(value);

		// With allowMax false the maximum is exclusive, so a value equal to maxValue fails; with
		// it true the bound is inclusive.
		if (val > maxValue || (!allowMax && val == maxValue)) {
			throw new VerificationException(Messages.getString(allowMax ?
												"constraint.number.not.more.than" :
												"constraint.number.less.than",
												Double.toString(maxValue)));

		}
		// The minimum follows the same rule; note that Double.MIN_VALUE is the smallest positive
		// double, not the most negative one.
		if (val < minValue || (!allowMin && val == minValue)) {
			throw new VerificationException(Messages.getString(allowMin ?
												"constraint.number.not.less.than" :
												"constraint.number.more.than",
												Double.toString(minValue)));
		}

	}

	/**
	 * This method verifies the parameter value with integer representation.
	 * 
	 * @param value the value
	 * @exception VerificationException If the parammeter is unproper.
	 */
	private final void verifyAsInteger(String value)
		throws VerificationException {
		int val = parseInt(value);

		// Both bounds are cast to int, so fractions are cut toward zero and Double.MAX_VALUE
		// becomes Integer.MAX_VALUE. For example, 5.9 gives 5.
		int maxValueAsInt = (int) maxValue;
		int minValueAsInt = (int) minValue;
		// The comparison and the message both use the truncated bound, so the reported limit
		// matches the one that was tested.
		if (val > maxValueAsInt || (!allowMax && val == maxValueAsInt)) {
			throw new VerificationException(Messages.getString(allowMax ?
												"constraint.number.not.more.than" :
												"constraint.number.less.than",
												Integer.toString(maxValueAsInt)));

		}
		// With the default minValue the truncated bound is 0, so when allowMin is false, 0 and
		// negatives fail.
		if (val < minValueAsInt || (!allowMin && val == minValueAsInt)) {
			throw new VerificationException(Messages.getString(allowMin ?
												"constraint.number.not.less.than" :
												"constraint.number.more.than",
												Integer.toString(minValueAsInt)));
		}

	}

	/**
	 * This method is the auxilary one to parse string to int.
	 * 
	 * @param value the value to be parsed as integer
	 * @return the parsed integer
	 */
	private final int parseInt(String value) throws VerificationException {
		try {
			// Input such as "1.5", anything with whitespace, or a value past the int range is
			// turned into an integer violation message.
			return Integer.parseInt(value);
		} catch (Exception e) {
			throw new VerificationException(Messages.getString("constraint.number.integer.violation"));
		}
	}

	/**
	 * This method is the auxilary one to parse string to double.
	 * 
	 * @param value the value to be parsed as double
	 * @return the parsed double
	 */
	private final double parseDouble(String value)
		throws VerificationException {
		try {
			// Strings such as "NaN" and "Infinity" parse successfully; NaN then passes both bound
			// checks, because every comparison with NaN is false.
			return Double.parseDouble(value);
		} catch (Exception e) {
			throw new VerificationException(Messages.getString("constraint.number.double.violation"));
		}
	}

}
