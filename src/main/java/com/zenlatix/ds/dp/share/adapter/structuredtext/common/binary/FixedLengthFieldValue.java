/*
 * Holds one field's raw bytes with its field type and the charset name for decoding them; the
 * array is stored as passed and is decoded only when getFieldString is called.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FieldValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;

public final class FixedLengthFieldValue implements FieldValue
{
	private final byte[] data;
	private final String charsetName;
	private final StructuredTextFieldType type;

	/**
	 * @param data this parameter is consumed by this object
	 */
	public FixedLengthFieldValue(byte[] data, StructuredTextFieldType type, String charsetName)
	{
		this.data = data;
		this.type = type;
		this.charsetName = charsetName;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public String getCharsetName()
	{
		return this.charsetName;
	}

	public String getFieldString() throws Exception
	{
		// Decodes with the stored charset name, so an unknown name makes this String constructor
		// throw UnsupportedEncodingException.
		return new String(data, charsetName);
	}

	public StructuredTextFieldType getType()
	{
		return this.type;
	}

	@Override
	public String toString()
	{
		// Decodes with the platform default charset, not charsetName, so this text can differ from
		// getFieldString.
		return new String(data) + ", " + type;
	}
}
