package com.zenlatix.ds.common.xmlfw.table;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Represents a Column of table data.
 *
 */
public final class Column
{
    /**
     * The type is fixed at construction; setData checks each non-null value against it.
     */
    private final int  type;
    private Object     data;

    /**
     * Any int is accepted; -1 marks undefined, and codes without a check in checkDataType accept
     * any data.
     */
    public Column( int type )
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        try
        {
            // toString never throws: a conversion failure is logged and yields "".
            return getStringValue();
        }
        catch ( Exception e )
        {
            Res.xmlfw().warn( "Failed to convert Column to String.", e );
            return "";
        }
    }

    /**
     * Returns a data type of Column.
     *
     * @return Type
     */
    public int getType()
    {
        return type;
    }

    /**
     * Sets data column.
     *
     * @param data the data, checked against the column type unless null
     */
    public void setData( Object data )
    {
        // null is always allowed and clears the value whatever the type.
        if( data != null )
        {
            TableDataTypeUtil.checkDataType( getType(), data );
        }
        this.data = data;
    }

    /**
     * Gets data.
     *
     * @return data
     */
    public Object getData()
    {
        return data;
    }

    /**
     * Gets data as String.
     *
     * @return data as String
     * @exception Exception
     */
    public String getStringValue() throws Exception
    {
        return TableDataTypeUtil.toString( this );
    }

    /**
     * Gets data as int.
     *
     * @return data as int
     * @exception Exception
     */
    public Integer getIntegerValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Integer )
        {
            return (Integer)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            // An empty string counts as no value, the same as null.
            return null;
        }

        // Other values go through their string form, e.g. Long 7 becomes "7" and then 7;
        // intValueExact throws ArithmeticException for "1.5" or 3000000000.
        final BigDecimal bd = new BigDecimal( getStringValue() );

        return bd.intValueExact();
    }

    /**
     * Gets data as long.
     *
     * @return data as long
     * @exception Exception
     */
    public Long getLongValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Long )
        {
            return (Long)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        final BigDecimal bd = new BigDecimal( getStringValue() );

        // longValueExact throws ArithmeticException for fractions or values beyond the long range.
        return bd.longValueExact();
    }

    /**
     * Gets data as short.
     *
     * @return data as short
     * @exception Exception
     */
    public Short getShortValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Short )
        {
            return (Short)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        final BigDecimal bd = new BigDecimal( getStringValue() );

        // shortValueExact throws ArithmeticException for fractions or values such as 40000.
        return bd.shortValueExact();
    }

    /**
     * Gets data as float.
     *
     * @return data as float
     * @exception Exception
     */
    public Float getFloatValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Float )
        {
            return (Float)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        // A Float or Double holding Infinity or NaN is rendered as text such as "NaN", which
        // BigDecimal rejects with NumberFormatException.
        final BigDecimal bd = new BigDecimal( getStringValue() );

        // floatValue never throws; extra digits are rounded, and values beyond the float range
        // become infinity.
        return bd.floatValue();
    }

    /**
     * Gets data as double.
     *
     * @return data as double
     * @exception Exception
     */
    public Double getDoubleValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Double )
        {
            return (Double)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        final BigDecimal bd = new BigDecimal( getStringValue() );

        // doubleValue never throws; out-of-range values become infinity.
        return bd.doubleValue();
    }

    /**
     * Gets data as BigDecimal.
     *
     * @return data as BigDecimal
     * @exception Exception
     */
    public BigDecimal getBigDecimalValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof BigDecimal )
        {
            return (BigDecimal)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        return new BigDecimal( getStringValue() );
    }

    /**
     * Gets data as boolean.
     *
     * @return data as boolean
     * @exception Exception
     */
    public Boolean getBooleanValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Boolean )
        {
            return (Boolean)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        // Any text other than "true", ignoring case, yields false; e.g. "1" gives false.
        return Boolean.parseBoolean( getStringValue() );
    }

    /**
     * Gets data as Character.
     *
     * @return data as Character
     * @exception Exception
     */
    public Character getCharacterValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Character )
        {
            return (Character)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        final String string = getStringValue();

        // The string form can still be empty, e.g. an empty byte[] encodes to "", which yields
        // null.
        if ( string.length() > 0 )
        {
            // Only the first character is kept; "abc" gives 'a'.
            return string.charAt( 0 );
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets data as Date.
     *
     * @return data as Date
     * @exception Exception
     */
    public Date getDateValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Date )
        {
            return (Date)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        // parseDate tries each supported format in turn with the US locale and throws
        // ParseException if none match.
        return TableDataTypeUtil.parseDate( getStringValue() );
    }

    /**
     * Gets data as byte[].
     *
     * @return data as byte[]
     * @exception Exception
     */
    public byte[] getByteArrayValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof byte[] )
        {
            return (byte[])data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        // Only Strings are decoded, as Base64; numbers, dates and other values are rejected below.
        if ( data instanceof String )
        {
            return TableDataTypeUtil.parseByteArray( (String)data );
        }

        throw new UnsupportedOperationException( "Unsupported conversion type. Trying to convert " + data.getClass() + " to byte[]." ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Gets data as Byte.
     *
     * @return data as Byte
     * @exception Exception
     */
    public Byte getByteValue() throws Exception
    {
        final Object data = getData();

        if ( data instanceof Byte )
        {
            return (Byte)data;
        }
        else if ( data == null || data.equals( "" ) ) //$NON-NLS-1$
        {
            return null;
        }

        // Byte.valueOf accepts only integer text from -128 to 127; "1.0" or "200" throws
        // NumberFormatException.
        return Byte.valueOf( getStringValue() );
    }
}
