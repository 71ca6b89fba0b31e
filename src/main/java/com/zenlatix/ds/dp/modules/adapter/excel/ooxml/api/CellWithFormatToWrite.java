/*
 * Holds one cell to be written together with its format, both taken from a column through
 * XlUtils.getCellWithFormat and a new FormatConvertor. A failure to read the format and any other
 * read failure each become an InputDataReadException, each with its own message. The getters guard
 * against a null converted cell, so callers get a null value and an empty format instead of an
 * exception.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.InputDataReadException;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CellWithFormatToWrite {
	private final String position;
	private final CellWithFormat cell;
	private final Excel2007WriteOption option;
	
	public CellWithFormatToWrite(String position, Column column, Excel2007WriteOption option) {
		this.position = position;
		try {
			this.cell = XlUtils.getCellWithFormat(column, option.getType(), new FormatConvertor());
		} catch (FormatConvertor.ToFormatException e) {
			throw new InputDataReadException(com.zenlatix.ds.dp.modules.adapter.excel.ooxml
					.Messages.getString("msg.read.format.from.input.failed"), e);
		} catch (Exception e) {
			throw new InputDataReadException(com.zenlatix.ds.dp.modules.adapter.excel.ooxml
					.Messages.getString("msg.read.data.from.input.failed"), e);
		}
		this.option = option;
	}
	
	public String getPosition() {
		return position;
	}
	
	public String getValue() {
		// A null cell means the column gave no data; the value is then null rather than an empty
		// string.
		return cell == null ? null : cell.getValue();
	}
	
	public Format getFormat() {
		// A null cell gives Format.EMPTY, so callers can use the returned format without a null
		// check.
		return cell == null ? Format.EMPTY : cell.getFormat();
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
}
