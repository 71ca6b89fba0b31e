/*
 * Represents one cell read from a sheet: its position, raw value, type, an optional number format
 * and a log for conversion problems. getValue converts the raw value on the first call, based on
 * the type, and caches the result. Date, time and date-time values are turned into Java dates by
 * ExcelData.toJavaDate and printed in GMT. Numeric and integer values go through ExcelNumberUtil,
 * and formula cells also use the format's code. The formula flag therefore has to be set before
 * the first getValue call. Equality and hash code include the cached value and the formula flag,
 * so calling getValue can change them.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ExcelNumberUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Excel2007Cell {

	public enum Type {
		STRING, NUMERIC, DATE, INTEGER, TIME, DATETIME, NOEXISTS
	}

	private final String position;
	private final String value;
	private final Type type;
	private final XlStylesNumFmt format;

	private final Excel2007Log log;
	/**
	 * Null means getValue has not run yet; any later call returns this cached string.
	 */
	private String actualValue = null;
	/**
	 * Package-private and changed only through setFormulaCell; it decides which numeric conversion
	 * getValue uses.
	 */
	private boolean formulaCell = false;

	public Excel2007Cell(String position, String value, Type type, Excel2007Log log) {
		// Leaves the format null, so getFormatPattern, getNumFmtId and the numeric formula path
		// need the five-argument constructor.
		this(position, value, type, null, log);
	}

	public Excel2007Cell(String position, String value, Type type, XlStylesNumFmt format, Excel2007Log log) {
		this.position = position;
		// A null input is stored as an empty string, so the value is never null.
		this.value = null == value ? "" : value;
		this.type = type;
		this.format = format;

		this.log = log;
	}

	/**
	 * Marks a missing cell with NOEXISTS and an empty value; getValue returns that empty string
	 * unchanged.
	 */
	public static Excel2007Cell getEmptyCell(String position, Excel2007Log log) {
		return new Excel2007Cell(position, "", Type.NOEXISTS, log);
	}

	public String getPosition() {
		return position;
	}

	public String getValue() {
		if (actualValue != null) {
			return actualValue;
		}
		// Starts from the raw value, so a STRING or NOEXISTS cell, or a failed number conversion,
		// returns the raw text.
		actualValue = value;

		if (type.equals(Type.DATE)) {
			actualValue = toDateFormattedValue("yyyy-MM-dd");
		} else if (type.equals(Type.TIME)) {
			actualValue = toDateFormattedValue("HH:mm:ss");
		} else if (type.equals(Type.DATETIME)) {
			actualValue = toDateFormattedValue("yyyy-MM-dd HH:mm:ss");
		} else if (type.equals(Type.NUMERIC) || type.equals(Type.INTEGER)) {
			if (!formulaCell) {
				try {
					actualValue = ExcelNumberUtil.getExcelString(actualValue);
				} catch (NumberFormatException e) {
					// On failure the message is only logged, and actualValue keeps the raw text so
					// the call still returns something.
					this.log.info(Messages.getString("Excel2007Cell.FAILED_TO_CONVERT_NUMBER", actualValue));
				}
			} else {
				// Formula cells need a non-null format here, because its format code steers the
				// number formatting.
				String formatString = this.format.getFormatCode();
				try {
					actualValue = ExcelNumberUtil.getExcelString(value, formatString);
				} catch (NumberFormatException e) {
					this.log.info(Messages.getString("Excel2007Cell.FAILED_TO_CONVERT_NUMBER", actualValue));
				}
			}
		}
		return actualValue;
	}

	private String toDateFormattedValue(String pattern) {
		// SimpleDateFormat is not thread-safe, so a new instance is created per call.
		SimpleDateFormat s = new SimpleDateFormat(pattern);
		// Fixing the zone to GMT keeps the output the same whatever the JVM's default time zone
		// is.
		s.setTimeZone(TimeZone.getTimeZone("GMT"));
		return s.format(ExcelData.toJavaDate(value));
	}

	public Type getType() {
		return type;
	}

	public String getFormatPattern() {
		// Needs a non-null format; cells built with the four-argument constructor do not have one.
		return format.getFormatCode();
	}

	public int getNumFmtId() {
		return format.getNumFmtId();
	}

	XlStylesNumFmt getFormat() {
		return format;
	}

	/**
	 * Must be called before the first getValue call, because a value that is already cached is not
	 * recomputed.
	 */
	void setFormulaCell(boolean formulaCell) {
		this.formulaCell = formulaCell;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Excel2007Cell)) {
			return false;
		}

		Excel2007Cell target = (Excel2007Cell) obj;
		return new EqualsBuilder().append(this.position, target.position).append(this.value, target.value)
				.append(this.type, target.type).append(this.format, target.format).append(this.actualValue, target.actualValue)
				.append(this.formulaCell, target.formulaCell).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(position).append(value).append(type).append(format).append(actualValue)
				.append(formulaCell).toHashCode();
	}

	public String toString() {
		return new ToStringBuilder(this).append(position).append(value).append(type).append(format).append(actualValue)
				.append(formulaCell).toString();
	}

}
