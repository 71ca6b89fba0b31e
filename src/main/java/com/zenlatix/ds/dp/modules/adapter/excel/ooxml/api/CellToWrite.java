/*
 * Holds one cell to be written to a worksheet: its position, a string value already converted from
 * a column, and the write option that governs it. The constructor converts the value once, using
 * XlUtils.getStringValue with the option's type, so later reads of the value do no work. Equality,
 * hash code and string form are all computed by reflection over the three fields.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CellToWrite {
	private final String position;
	private final String value;
	private final Excel2007WriteOption option;
	
	/**
	 * The option must not be null, because its type is read before any field is set.
	 */
	public CellToWrite(String position, Column column, Excel2007WriteOption option) {
		this.position = position;
		try {
			this.value = XlUtils.getStringValue(column, option.getType());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		this.option = option;
	}
	
	public String getPosition() {
		return position;
	}
	public String getValue() {
		return value;
	}
	public Excel2007WriteOption getOption() {
		return option;
	}

	@Override
	public boolean equals(Object rhs) {
		return EqualsBuilder.reflectionEquals(this, rhs);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}
	
	/**
	 * Package-private factory that takes the value as given and skips column conversion; it builds
	 * the option from its four parts.
	 */
	static CellToWrite createForTest(String position, String value
				, String columnName, WriteFormatMode mode
				, String columnFormat, Excel2007WriteOption.Type type) {
		return new CellToWrite(position, value
						, new Excel2007WriteOption(columnName, mode, columnFormat, type));
	}
	
	private CellToWrite(String position, String value, Excel2007WriteOption option) {
		this.position = position;
		this.value = value;
		this.option = option;
	}

}
