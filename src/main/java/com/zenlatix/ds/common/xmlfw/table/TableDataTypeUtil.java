package com.zenlatix.ds.common.xmlfw.table;

import com.zenlatix.ds.common.fw.DateFormatConstants;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.fw.util.MathUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A utility class for for TableData.
 *
 */
public final class TableDataTypeUtil
{
    private static boolean use233CompatConverter = false;

    static
    {
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case; it is read once at class load, so later changes have no effect.
        setUse233CompatConverter( Boolean.getBoolean( "vp.compatibility.233.numeric" ) ); //$NON-NLS-1$
    }

    /**
     * internal hash map for the conversion between string type name to integer.
     */
    private static final Map<String, Integer> string2int = new HashMap<String, Integer>();

    static
    {
        // These codes must stay in step with toString(int), checkDataType, toColumnValue and
        // toValidTypeObject; code 8 has no name here or in toString(int).
        string2int.put( "undefined", -1 ); //$NON-NLS-1$
        string2int.put( "byte", 0 ); //$NON-NLS-1$
        string2int.put( "short", 1 ); //$NON-NLS-1$
        string2int.put( "int", 2 ); //$NON-NLS-1$
        string2int.put( "long", 3 ); //$NON-NLS-1$
        string2int.put( "float", 4 ); //$NON-NLS-1$
        string2int.put( "double", 5 ); //$NON-NLS-1$
        string2int.put( "BigDecimal", 6 ); //$NON-NLS-1$
        string2int.put( "boolean", 7 ); //$NON-NLS-1$
        string2int.put( "String", 9 ); //$NON-NLS-1$
        string2int.put( "Date", 10 ); //$NON-NLS-1$
        string2int.put( "byte[]", 11 ); //$NON-NLS-1$
    }

    /**
     * Adds " as [TYPE]" string to the parameter string and returns it.
     *
     * "'8' as int" is one example.
     *
     * @param str   the input string
     *
     * @param type  the data type
     *
     * @return " as [TYPE]" string
     */
    public static String addTypeString( String str, int type )
    {
        // A null str makes the StringBuilder constructor throw NullPointerException.
        final StringBuilder result = new StringBuilder( str );

        // Unknown codes make toString(int) throw IllegalArgumentException instead of returning str
        // unchanged.
        String typeString = toString( type );

        if ( typeString != null )
        {
            result.append( " as " ); //$NON-NLS-1$
            result.append( typeString );
        }

        return result.toString();
    }

    /**
     * Returns type of data.
     *
     * @param type String format of type <br>
     *        eg) "byte", "short", ... , "Date"
     *
     * @return type of data
     */
    public static int parseType( String type )
    {
        // A null or unknown name maps to -1 (undefined) instead of failing; lookup is
        // case-sensitive, so "Int" gives -1.
        if ( type != null )
        {
            if ( string2int.containsKey( type ) )
            {
                return string2int.get( type );
            }
        }

        return -1;
    }

    /**
     * Returns String format type of data.
     *
     * @param type of data
     *
     * @return String format type of data.
     */
    public static String toString( int type )
    {
        String returnString = null;

        switch ( type )
        {
            case -1:
                returnString = "undefined"; //$NON-NLS-1$
                break;

            case 0:
                returnString = "byte"; //$NON-NLS-1$
                break;

            case 1:
                returnString = "short"; //$NON-NLS-1$
                break;

            case 2:
                returnString = "int"; //$NON-NLS-1$
                break;

            case 3:
                returnString = "long"; //$NON-NLS-1$
                break;

            case 4:
                returnString = "float"; //$NON-NLS-1$
                break;

            case 5:
                returnString = "double"; //$NON-NLS-1$
                break;

            case 6:
                returnString = "BigDecimal"; //$NON-NLS-1$
                break;

            case 7:
                returnString = "boolean"; //$NON-NLS-1$
                break;

            case 9:
                returnString = "String"; //$NON-NLS-1$
                break;

            case 10:
                returnString = "Date"; //$NON-NLS-1$
                break;

            case 11:
                returnString = "byte[]"; //$NON-NLS-1$
                break;

            // Any code not listed, including 8, throws here; this also makes addTypeString throw
            // for it.
            default:
                throw new IllegalArgumentException( "can't get type string" ); //$NON-NLS-1$
        }

        return returnString;
    }

    private TableDataTypeUtil()
    {

    }

    /**
     * This util method is helper method for the type validation that used when
     * add a column method and set data method are called, now.
     *
     * @param type a data type
     * @param data a data
     */
    public static void checkDataType( int type, Object data )
    {
        if ( data == null )
        {
            /*
             * If given data is null, it can be accepted to every types.
             */
            return;
        }

        // -1 and unlisted codes accept any object; a mismatch throws IllegalArgumentException
        // naming the type and the class.
        switch ( type )
        {
            case 0:
                if ( !( data instanceof Byte ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 1:
                if ( !( data instanceof Short ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 2:
                if ( !( data instanceof Integer ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 3:
                if ( !( data instanceof Long ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 7:
                if ( !( data instanceof Boolean ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 4:
                if ( !( data instanceof Float ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 5:
                if ( !( data instanceof Double ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 6:
                if ( !( data instanceof BigDecimal ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 9:
                if ( !( data instanceof String ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 10:
                if ( !( data instanceof Date ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case 11:
                if ( !( data instanceof byte[] ) )
                {
                    throw new IllegalArgumentException( "Invalid data type.: type=" + toString( type ) + ", data=" + data.getClass() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                break;

            case -1:
            default:
                break;
        }
    }

    /**
     * Returns String format of data.
     *
     * @param column
     *            A column
     *
     * @return a String format of data
     *
     * @throws Exception
     */
    public static String toString( final Column column ) throws Exception
    {
        if ( column == null )
        {
            return null;
        }

        return toString( column.getData() );
    }

    /**
     * Returns String format of data.
     *
     * @param data
     *            A data
     *
     * @return a String format of data
     *
     * @throws Exception
     */
    public static String toString( final Object data ) throws Exception
    {
        if ( data == null )
        {
            return null;
        }

        // Character has its own branch here although no type code maps to it.
        if ( data instanceof Byte )
        {
            return ( (Byte)data ).toString();
        }
        else if ( data instanceof Short )
        {
            return ( (Short)data ).toString();
        }
        else if ( data instanceof Integer )
        {
            return ( (Integer)data ).toString();
        }
        else if ( data instanceof Long )
        {
            return ( (Long)data ).toString();
        }
        else if ( data instanceof Float )
        {
            final float floatValue = ( (Float)data ).floatValue();

            // Special values are written as "Infinity", "-Infinity" and "NaN", which Float.valueOf
            // and Double.valueOf read back but BigDecimal does not.
            if ( floatValue == Float.POSITIVE_INFINITY )
            {
                return "Infinity"; //$NON-NLS-1$
            }
            else if ( floatValue == Float.NEGATIVE_INFINITY )
            {
                return "-Infinity"; //$NON-NLS-1$
            }
            else if ( Float.isNaN( floatValue ) )
            {
                return "NaN"; //$NON-NLS-1$
            }

            // By default MathUtil.toBigDecimal is used; the compatibility path uses new
            // BigDecimal(float), which expands the exact binary value, e.g. 0.1f gives
            // "0.100000001490116119384765625".
            if ( !use233CompatConverter )
            {
                return MathUtil.toBigDecimal( floatValue ).toPlainString();
            }

            return new BigDecimal( floatValue ).toPlainString();
        }
        else if ( data instanceof Double )
        {
            final double doubleValue = ( (Double)data ).doubleValue();

            if ( doubleValue == Double.POSITIVE_INFINITY )
            {
                return "Infinity"; //$NON-NLS-1$
            }
            else if ( doubleValue == Double.NEGATIVE_INFINITY )
            {
                return "-Infinity"; //$NON-NLS-1$
            }
            else if ( Double.isNaN( doubleValue ) )
            {
                return "NaN"; //$NON-NLS-1$
            }

            if ( !use233CompatConverter )
            {
                return MathUtil.toBigDecimal( doubleValue ).toPlainString();
            }

            // The compatibility path prints the exact binary value, e.g. 0.1 gives
            // "0.1000000000000000055511151231257827021181583404541015625".
            return new BigDecimal( doubleValue ).toPlainString();
        }
        else if ( data instanceof BigDecimal )
        {
            if ( !use233CompatConverter )
            {
                // toPlainString never uses an exponent, e.g. 1E+3 gives "1000"; the compatibility
                // path's toString keeps "1E+3".
                return ( (BigDecimal)data ).toPlainString();
            }

            return ( (BigDecimal)data ).toString();
        }
        else if ( data instanceof Boolean )
        {
            return ( (Boolean)data ).toString();
        }
        else if ( data instanceof Character )
        {
            return ( (Character)data ).toString();
        }
        else if ( data instanceof String )
        {
            return (String)data;
        }
        else if ( data instanceof Date )
        {
            return toString( (Date)data );
        }
        else if ( data instanceof byte[] )
        {
            return toString( (byte[])data );
        }

        // Any other type raises IllegalArgumentException naming its class.
        throw new IllegalArgumentException( "Invalid data type: " + data.getClass() ); //$NON-NLS-1$
    }

    /**
     * Return a data object which is parsed from a value.<br>
     *
     * @param column
     *            a column object
     *
     * @param type
     *            The type to which the data is to be converted
     *
     * @return Object data
     */
    public static Object toColumnValue( final Column column, final int type ) throws Exception
    {
        if ( column == null )
        {
            return null;
        }

        switch ( type )
        {
            // Undefined and unknown codes return the stored data unconverted.
            case -1:
                return column.getData();

            case 0:
                return column.getByteValue();

            case 1:
                return column.getShortValue();

            case 2:
                return column.getIntegerValue();

            case 3:
                return column.getLongValue();

            case 4:
                return column.getFloatValue();

            case 5:
                return column.getDoubleValue();

            case 6:
                return column.getBigDecimalValue();

            case 7:
                return column.getBooleanValue();

            case 9:
                return column.getStringValue();

            case 10:
                return column.getDateValue();

            case 11:
                return column.getByteArrayValue();

            default:
                return column.getData();
        }
    }

    /**
     * Returns a data object converted from String format of data.<br>
     * Internal type converter supports the types following:
     * <table width=100% cellpadding=0 cellspacing=0 border=1>
     * <tr bgcolor="#CCCCFF" class="TableHeadingColor">
     * <th align="left">type</th>
     * <th align="left">a data format</th>
     * </tr>
     * <tr valign="top">
     * <td>byte</td>
     * <td>{@link Byte} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>short</td>
     * <td>{@link Short} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>int</td>
     * <td>{@link Integer} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>float</td>
     * <td>{@link Float} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>long</td>
     * <td>{@link Long} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>double</td>
     * <td>{@link Double} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>BigDecimal</td>
     * <td>{@link BigDecimal} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>boolean</td>
     * <td>{@link Boolean} converted from {@link String}</td>
     * </tr>
     * <tr valign="top">
     * <td>String</td>
     * <td>the {@link String} itself</td>
     * </tr>
     * <tr valign="top">
     * <td>Date</td>
     * <td>{@link Date} parsed by {@link #parseDate(String)}</td>
     * </tr>
     * <tr valign="top">
     * <td>byte[]</td>
     * <td>byte[] with Base64 encoding</td>
     * </tr>
     * <tr valign="top">
     * <td>undefined</td>
     * <td><code>null</code></td>
     * </tr>
     * </table>
     *
     * @param type
     *            The type to which the data is to be converted
     *
     * @param data
     *            A data to be converted
     *
     * @throws Exception
     *             If given data can't be converted to
     *
     * @return Returns valid converted type data by given <em>type</em>
     */
    public static Object toValidTypeObject( int type, String data ) throws Exception
    {
        // null text gives null for every type; "" gives an empty array for byte[], false for
        // boolean, "" for String, and an exception for the numeric and Date types.
        if ( data == null )
        {
            return null;
        }

        Object value = null;

        switch ( type )
        {
            // Undefined yields null even for non-null text; unknown codes such as 8 also fall
            // through and yield null.
            case -1:
                value = null;
                break;

            case 0:
                value = Byte.valueOf( data );
                break;

            case 1:
                value = Short.valueOf( data );
                break;

            case 2:
                value = Integer.valueOf( data );
                break;

            case 3:
                value = Long.valueOf( data );
                break;

            case 4:
                value = Float.valueOf( data );
                break;

            case 5:
                value = Double.valueOf( data );
                break;

            case 6:
                value = new BigDecimal( data );
                break;

            case 7:
                value = Boolean.valueOf( data );
                break;

            case 9:
                value = data;
                break;

            case 10:
                value = parseDate( data );
                break;

            case 11:
                value = parseByteArray( data );
                break;
        }

        return value;
    }

    /**
     * Converts Date to String
     *
     * @param value a Date object
     * @return returns a string that is formatted by {@link DateFormatConstants#RENDERING_FORMAT}.
     */
    public static String toString( final Date value )
    {
        // The pattern is formatted with the default locale, while parseDate always uses Locale.US.
        return toString( value, DateFormatConstants.RENDERING_FORMAT );
    }

    /**
     * Converts Date to String with format
     *
     * @param value a Date object
     * @param format a string that defines a return format of the given Date object.
     * @return returns a string that is formatted by given format.
     */
    public static String toString( final Date value, final String format )
    {
        // A new SimpleDateFormat is built on every call because instances are not thread-safe and
        // must not be shared between threads.
        return new SimpleDateFormat( format ).format( value );
    }

    /**
     * Parse the date from string. It always use "en_US" locale.
     *
     * @param value date string
     * @return parsed date
     * @throws ParseException
     */
    public static Date parseDate( String value ) throws ParseException
    {
        ParseException firstException = null;

        // Formats are tried in list order and the first successful parse wins, so the list order
        // decides how ambiguous text is read.
        for ( String format : DateFormatConstants.SUPPORTED_DATE_FORMATS )
        {
            try
            {
                return new SimpleDateFormat( format, Locale.US ).parse( value );
            }
            catch ( ParseException e )
            {
                if ( firstException == null )
                {
                    firstException = e;
                }
            }
        }

        // When no format matches, the error from the first format is reported, not the last.
        throw firstException;
    }

    /**
     * Gets Date to ISO-8601 format text (for XML)
     *
     * @param value date
     * @return ISO-8601 format text
     */
    public static String toISO8601String( Date value )
    {
        // ZZ writes the offset of the default time zone without a colon, e.g. "+0900".
        return new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZZ" ).format( value );
    }

    /**
     * Parse the date from ISO-8601 format text (for XML).
     *
     * @param value date-alike text
     * @return parsed date
     * @throws ParseException
     */
    public static Date parseISO8601Date( String value ) throws ParseException
    {
        return new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZZ" ).parse( value );
    }

    /**
     * Converts byte[] to String
     *
     * @param value a byte array
     * @return a Base64 enocded string.
     * @throws ParseException Byte Array can't parsed into String
     */
    public static String toString( byte[] value ) throws ParseException
    {
        try
        {
            return Codec.Base64.encode( value );
        }
        catch ( Exception e )
        {
            // An encoding failure is reported as a ParseException at offset 0 with the original
            // exception as its cause.
            final ParseException exception = new ParseException( "Failed to encode byte array into Base64 string.", 0 ); //$NON-NLS-1$
            exception.initCause( e );
            throw exception;
        }
    }

    /**
     * Parses given string value. If the value is null or empty, returns 0 length
     * byte array.
     *
     * @param value a Base64 encoded string
     * @return byte array
     * @throws ParseException
     */
    public static byte[] parseByteArray( String value ) throws ParseException
    {
        try
        {
            // null and "" give an empty array instead of an error.
            if ( value == null || value.equals( "" ) ) //$NON-NLS-1$
            {
                return new byte[0];
            }
            return Codec.Base64.decode( value );
        }
        catch ( Exception e )
        {
            // The message includes the rejected input, and the decoder's exception is kept as the
            // cause.
            final ParseException exception = new ParseException( "Failed to parse string value as Base64 string.: " + value, 0 ); //$NON-NLS-1$
            exception.initCause( e );
            throw exception;
        }
    }

    private static void setUse233CompatConverter( boolean use )
    {
        use233CompatConverter = use;
    }
}
