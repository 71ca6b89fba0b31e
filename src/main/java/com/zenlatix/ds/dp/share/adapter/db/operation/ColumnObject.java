/*
 * Mutable holder for one column's description. It keeps a name, a JDBC type code and a separate ds
 * type code, key and target flags, precision and size, a length stored as a string, a nullability
 * code, and native type names. It has only field accessors and a toString of name=value pairs;
 * nothing is validated or derived here.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

public class ColumnObject {
	private String name;
	/**
	 * Set in DBQueryOperationFactory.toColumnObjects from TypeConverter.toJDBCType; like the other
	 * int fields it stays 0 until its setter runs.
	 */
	private int jdbcType;
	private boolean key;
	private boolean isTarget;
	/**
	 * toColumnObjects derives this value from the JDBC type through TypeConverter.toDSType, so the
	 * two codes are set together there.
	 */
	private int dsType;
	private int precision;
	/**
	 * Unlike size and precision, length is a String, and it stays null until set.
	 */
	private String length;
	private int size;
	private int nullable;
	private String nativeType;
	private String compatNativeName;

	/**
	 * @return name
	 */
	public String getName()
	{
		return name;
	}
    
	/**
	 * @param value 設定する name
	 */
	public void setName(String value)
	{
		this.name = value;
	}
	public int getJdbcType()
	{
		return jdbcType;
	}
	public void setJDBCType(int newJDBCType)
	{
		this.jdbcType = newJDBCType;
	}
	public boolean isKey()
	{
		return key;
	}
	/**
	 * @param value 設定する key
	 */
	public void setKey(boolean value)
	{
		this.key = value;
	}
	
	/**
	 * @return isTarget
	 */
	public boolean isTarget() {
		return isTarget;
	}

	/**
	 * @param isTarget 設定する isTarget
	 */
	public void setTarget(boolean isTarget) {
		this.isTarget = isTarget;
	}

	public void setDsType(int dsType) {
		this.dsType = dsType;
	}

	public int getDsType() {
		return dsType;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getNullable() {
		return nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setCompatNativeName(String compatNativeName) {
		this.compatNativeName = compatNativeName;
	}

	public String getCompatNativeName(){
		return this.compatNativeName;
	}

	/**
	 * Produces one line of space-separated name=value pairs; isTarget and compatNativeName do not
	 * appear in it.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("name=").append(name);//$NON-NLS-1$
		builder.append(" jdbcType=").append(jdbcType);//$NON-NLS-1$
		builder.append(" dsType=").append(dsType);//$NON-NLS-1$
		builder.append(" key=").append(key);//$NON-NLS-1$
		builder.append(" dsType=").append(dsType);//$NON-NLS-1$
		builder.append(" precision=").append(precision);//$NON-NLS-1$
		builder.append(" length=").append(length);//$NON-NLS-1$
		builder.append(" size=").append(size);//$NON-NLS-1$
		builder.append(" nullable=").append(nullable);//$NON-NLS-1$
		builder.append(" nativeType=").append(nativeType);//$NON-NLS-1$

		return builder.toString();
	}
	
}
