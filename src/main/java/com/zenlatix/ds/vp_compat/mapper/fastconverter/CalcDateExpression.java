/*
 * Shifts the left operand's date by a number of days taken from the right operand's int value,
 * using Calendar so month and year boundaries roll over; the result is null when either operand is
 * null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

/**
 *   java上でDateに対する計算処理を行います。
 *   日を指定して計算します。
 *
 */
public class CalcDateExpression extends DateResultExpression {

	private final IExpression left;
	private final IExpression right;	

	public CalcDateExpression(Context context, String[] args) {
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);
	}


	public boolean isNull() {
		return this.left.isNull() || this.right.isNull(); 
	}

	public Date getDateValue() {
		Calendar cal = Calendar.getInstance();	
		cal.setTime(this.left.getDateValue());
		// Negative counts move backwards, so March 1 minus 1 gives the last day of February.
		cal.add(Calendar.DATE, this.right.getIntValue());
		return cal.getTime();
	}
}
