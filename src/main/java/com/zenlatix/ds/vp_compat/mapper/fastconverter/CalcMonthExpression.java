/*
 * Shifts the left operand's date by a number of months taken from the right operand's int value,
 * using a Calendar in the default zone; the result is null when either operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

/**
 *   java上でDateに対する計算処理を行います。
 *   月を指定して計算します。
 *   
 *
 */
public class CalcMonthExpression extends DateResultExpression {

	private final IExpression left;
	private final IExpression right;	

	public CalcMonthExpression(Context context, String[] args) {
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);
	}


	public boolean isNull() {
		return this.left.isNull() || this.right.isNull(); 
	}

	public Date getDateValue() {
		Calendar cal = Calendar.getInstance();	
		cal.setTime(this.left.getDateValue());
		// Calendar clamps the day to the target month's length, so January 31 plus 1 gives the
		// last day of February.
		cal.add(Calendar.MONTH, this.right.getIntValue());
		return cal.getTime();
	}
}
