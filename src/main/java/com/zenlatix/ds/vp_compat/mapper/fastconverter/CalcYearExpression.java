/*
 * Shifts the left operand's date by a number of years taken from the right operand's int value,
 * using a Calendar in the default zone; the result is null when either operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

/**
 *   java上でDateに対する計算処理を行います。
 *   年を指定して計算します。
 *
 */
public class CalcYearExpression extends DateResultExpression {

	private final IExpression left;
	private final IExpression right;	

	public CalcYearExpression(Context context, String[] args) {
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);
	}


	public boolean isNull() {
		return this.left.isNull() || this.right.isNull(); 
	}

	public Date getDateValue() {
		Calendar cal = Calendar.getInstance();	
		cal.setTime(this.left.getDateValue());
		// The day is clamped when the target year lacks it, so February 29 plus 1 gives February
		// 28.
		cal.add(Calendar.YEAR, this.right.getIntValue());
		return cal.getTime();
	}
}
