/*
 * A mutable bean of metadata for one statement parameter: nullability, sign, precision, scale,
 * JDBC type code, native type name and mode. A fresh instance holds 0, false or null until the
 * setters run.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public class Parameter
{
	/**
	 * Nullability codes with the same numbers as java.sql.ParameterMetaData parameterNoNulls,
	 * parameterNullable and parameterNullableUnknown.
	 */
	public static final int NULLABLE_NOT_NULL = 0;
	public static final int NULLABLE_ALLOW = 1;
	public static final int NULLABLE_UNKNOWN = 2;

	/**
	 * Mode codes with the same numbers as ParameterMetaData parameterModeUnknown, In, InOut and
	 * Out; 3 is not used.
	 */
	public static final int MODE_UNKNOWN = 0;
	public static final int MODE_IN = 1;
	public static final int MODE_IN_OUT = 2;
	public static final int MODE_OUT = 4;

	/**
	 * Unset, nullable reads 0, which is NULLABLE_NOT_NULL, and mode reads 0, which is
	 * MODE_UNKNOWN, so both should be set explicitly when they are known.
	 */
	private int nullable;
	private boolean signed;
	private int precision;
	private int scale;
	private int jdbcType;
	private String nativeType;
	private int mode;

	public int getNullable()
	{
		return nullable;
	}

	public void setNullable(int newNullable)
	{
		this.nullable = newNullable;
	}

	public boolean isSigned()
	{
		return signed;
	}

	public void setSigned(boolean newSigned)
	{
		this.signed = newSigned;
	}

	public int getPrecision()
	{
		return precision;
	}

	public void setPrecision(int newPrecision)
	{
		this.precision = newPrecision;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int newScale)
	{
		this.scale = newScale;
	}

	public int getJDBCType()
	{
		return jdbcType;
	}

	public void setJDBCType(int newJDBCType)
	{
		this.jdbcType = newJDBCType;
	}

	public String getNativeType()
	{
		return nativeType;
	}

	public void setNativeType(String newNativeType)
	{
		this.nativeType = newNativeType;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int newMode)
	{
		this.mode = newMode;
	}
}
