/*
 * Describes one stored-procedure parameter: its name, direction, data type code, type name and
 * nullability, plus whether it carries input or output.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBProcedureParameter
{
    /**
     * Direction codes with the same numbers as java.sql.DatabaseMetaData procedureColumnUnknown,
     * In, InOut, Result, Out and Return; interface fields are implicitly public static final.
     */
    public static short PARAMETER_UNKNOWN = 0;
    public static short IN = 1;
    public static short OUT = 4;
    public static short INOUT = 2;
    public static short RETURN = 5;
    public static short RESULT = 3;

    /**
     * Nullability codes with the same numbers as DatabaseMetaData procedureNullable,
     * procedureNoNulls and procedureNullableUnknown.
     */
    public static short NULLABLE = 1;
    public static short NO_NULLS = 0;
    public static short NULLABLE_UNKNOWN = 2;

    public String getParameterName ();

    public void setParameterName (String p_parameterName);

    public int getParameterType ();

    public void setParameterType (int p_parameterType);

    public int getDataType ();

    public void setDataType (int p_dataType);

    public String getTypeName ();

    public void setTypeName (String p_typeName);

    public short getNullable ();

    public void setNullable (short p_nullable);

    public boolean isInput ();

    public boolean isOutput ();
}
