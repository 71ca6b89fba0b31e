/*
 * Holds the description of one stored-procedure parameter, set field by field, and derives its
 * input and output direction from the parameter type code using the DatabaseMetaData procedure
 * column constants.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.DatabaseMetaData;

class DBProcedureParameterImpl implements DBProcedureParameter {
	/**
	 * Starts as an empty string rather than null, as does typeName.
	 */
	private String parameterName = "";
	private int parameterType;
	private int dataType;
	private String typeName = "";
	private short nullable;

	@Override
	public String getParameterName() {
		return parameterName;
	}

	@Override
	public void setParameterName(String name) {
		this.parameterName = name;
	}

	@Override
	public int getParameterType() {
		return parameterType;
	}

	@Override
	public void setParameterType(int parameterType) {
		this.parameterType = parameterType;
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(int typeCode) {
		this.dataType = typeCode;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public short getNullable() {
		return nullable;
	}

	@Override
	public void setNullable(short nullable) {
		this.nullable = nullable;
	}

	@Override
	public boolean isInput() {
		// Only In and InOut count as input; Unknown, Out, Return and Result give false.
		switch (parameterType) {
			case DatabaseMetaData.procedureColumnIn:
			case DatabaseMetaData.procedureColumnInOut:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean isOutput() {
		// Out, InOut, Return and Result count as output, so an InOut parameter reports true from
		// both isInput and isOutput.
		switch (parameterType) {
			case DatabaseMetaData.procedureColumnOut:
			case DatabaseMetaData.procedureColumnInOut:
			case DatabaseMetaData.procedureColumnReturn:
			case DatabaseMetaData.procedureColumnResult:
				return true;
			default:
				return false;
		}
	}

	@Override
	public String toString() {
		// Includes the derived isInput and isOutput flags next to the raw codes, so a wrong
		// direction can be traced back to its parameterType.
		final StringBuilder sb = new StringBuilder();
		sb.append("name=").append(getParameterName())
				.append(" typeName=").append(getTypeName())
				.append(" parameterType=").append(getParameterType())
				.append(" dataType=").append(getDataType())
				.append(" nullable=").append(getNullable())
				.append(" isInput=").append(isInput())
				.append(" isOutput=").append(isOutput())
		;

		return sb.toString();
	}
}
