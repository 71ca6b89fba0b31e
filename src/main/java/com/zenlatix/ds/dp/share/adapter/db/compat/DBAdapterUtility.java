package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DBAdapterUtility provides a set of static utility methods which are commonly
 * used by various classes in this package.
 *
 * DBAdapterUtility provides the following functions: 
 * <ul>
 *     <li> Validate an XML document by checking if its root element is a "tables" tag.
 *     </li>
 *     <li> Scan through a String to extract the valid characters 
 *          that represent a number in its String form.
 *     </li>
 *     <li> Use static method base64Decode(String) to Decode a String object to a byte array. </li>
 *     <li> Use static method base64Encode(InputStream) to Base64 encode a byte[] object in an
 *          InputStream to a byte array. </li>
 *     <li> Use static method to get the string form of the stack trace of an Exception instance.</li>
 * </ul>
 *
 * @see Base64Encoder
 * @see Base64Decoder
 */
public class DBAdapterUtility {
    /**
     * These fragments carry their own leading and trailing spaces, so the builders below join them
     * without adding separators.
     */
    private static final String STR_SELECT_COUNT = "SELECT count(*) FROM ";
    private static final String STR_SPACE = " ";
    private static final String STR_UPDATE = "UPDATE ";
    private static final String STR_SET = " SET ";
    private static final String STR_COMMA = ",";
    private static final String STR_EQUAL_QUESTION_MARK = " = ?";
    private static final String STR_WHERE = " WHERE ";
    private static final String STR_IS_NULL = " IS NULL";
    private static final String STR_AND = " AND ";
    private static final String STR_INSERT_INTO = "INSERT INTO";
    private static final String STR_LEFT_BRACE = "(";
    private static final String STR_RIGHT_BRACE = ") ";
    private static final String STR_VALUES = "VALUES";
    private static final String STR_QUESTION = "?";

    /**
     * This constructor is there only to stop users from instantiating this class since
     * all the methods are static in this class .
     */
    private DBAdapterUtility() {

    }

    
    /**
     * Validates the passed in <code>doc</code> which represents an XML document
     * by checking if its root element has the tag name "tables" (case-insensitive). If so, this
     * XML document is valid to our DB Adapter to process; otherwise, it is 
     * not a valid XML document.
     *
     * @param doc
     *             The W3C DOM Document instance to validated.
     * @return    
     *             "true" if the passed in DOM document can be proccessed by this DB Adapter;
     *             otherwise "false".
     */
    public static boolean isValidDBXMLDocument(Document doc) { 
        if(doc == null) return false;

        Element rootElem = doc.getDocumentElement();
        // A document without a root element would fail here; only a null document is checked
        // first.
        return rootElem.getTagName().equalsIgnoreCase("tables"); 
    }

    
    /**
     * Parses the passed in String to extract the characters that represent a number for this obejct.  
     * These characters are returned with the same order as in the String and can always be used as the
     * input parameter for the called of the Double.valueOf() or Long.valueOf() to get the correct numerical value.
     *
     * @param targetString
     *             The String to be parsed.
     * @return    
     *             The String form of the number.
     */
    public static String toNumberInStringForm(String targetString) {
        // Null or whitespace-only input is rejected, but input with no numeric characters returns
        // an empty string.
        if(targetString == null || (targetString.trim()).equals("")) {
            throw new IllegalArgumentException("The String object is null or empty, which doesn't reprent a valid number.");
        }
        
        StringBuilder buffer = new StringBuilder();
        
        // Only digits, sign, exponent and dot are kept, in their original order. "1,234.5 yen"
        // gives "1234.5", but "a-b-1" gives "--1", so the result is not always parseable.
        String strValidChars = "1234567890-Ee+.";
        for(int i = 0; i < targetString.length(); i ++) {
            char c = targetString.charAt(i);
            if(strValidChars.indexOf(c) > -1) {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    
    /**
     * Decode a string object to a byte array.
     *
     * @param strInput    
     *             The String obejct to be decoded
     *
     * @return A byte array
     */
    public static byte[] base64Decode(String strInput) throws Base64DecodeException {
        if (strInput == null) {
            return new byte[0];
        }

        // Uses the platform default charset, which is enough for Base64 text because it is ASCII.
        ByteArrayInputStream decodeIn = new ByteArrayInputStream(strInput.getBytes());
        ByteArrayOutputStream decodeOut = new ByteArrayOutputStream();
        Base64Decoder decoder = new Base64Decoder(decodeIn, decodeOut);
        try {
            decoder.process();
        } catch (Exception e) {
            throw new Base64DecodeException(e);
        }

        return decodeOut.toByteArray();
    }

    
    /**
     * Encode a byte[] object in an InputSream to a byte array.
     *
     * @param in    
     *             the obejct to be encoded
     *
     * @return A byte array
     */
    public static byte[] base64Encode(InputStream in) throws Base64EncodeException{

        // A null stream yields an empty array instead of an exception; this mirrors base64Decode.
        if (in == null) return new byte[0];

        ByteArrayOutputStream out = new ByteArrayOutputStream();      
        Base64Encoder encoder = new Base64Encoder(in, out);
        
        try {
            encoder.process();
        }
        catch (IOException e) {
            throw new Base64EncodeException(e);
        }
        
        return out.toByteArray();
    }

    
    /**
     * Get the String form of the stack trace of an Exception instance.
     *
     * @return    
     *             To get the String form of the stack trace of an Exception instance.
     */
    public static String stackTrace2String(Throwable e) {
        String strContents = null;
        StringWriter strWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(strWriter);
        // A null Throwable fails here with a NullPointerException; only the later close calls are
        // guarded.
        e.printStackTrace(pWriter);
        
        try{
            pWriter.flush();
            pWriter.close();
            strContents = strWriter.toString();
            strWriter.close();
        }
        catch (Exception eStr) {
            // If flushing or closing fails, the short toString form is returned instead of the
            // trace.
            return e.toString();
        }

        return strContents;
    }
    
    
    public static String generateRandomPrimayKeyName(){
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("DSGenPrimaryKeyName");
        // Each name is the fixed prefix followed by GID.nextID(), so names differ only as far as
        // those ids do.
        idBuilder.append(GID.nextID());
        
        return idBuilder.toString();
    }
    
    
    public static String generateRandomForeignKeyName(){
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("DSGenForeignKeyName");
        idBuilder.append(GID.nextID());
        
        return idBuilder.toString();
    }
    
    
    public static String generateRandomUniqueKeyName(){
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("DSGenUniqueKeyName");
        idBuilder.append(GID.nextID());
        
        return idBuilder.toString();
    }
    
    
    public static String generateRandomCheckConstraintName(){
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("DSGenCheckConstraintName");
        idBuilder.append(GID.nextID());
        
        return idBuilder.toString();
    }
      
    
    public static String createSelectCountSQLStatement(String tableName, WhereClauseField[] whereClauseFields) {

        Assert.notNull(tableName, "TableName");

        StringBuffer sql = new StringBuffer();
        sql.append(STR_SELECT_COUNT).append(tableName);
        // A null whereClauseFields array fails inside formWhereClause; an empty array gives
        // "SELECT count(*) FROM t" with no WHERE.
        return formWhereClause(sql, whereClauseFields);     
    
    }
    
    
    public static String createUpdateSQLStatement(String tableName, String[] columnNames, WhereClauseField[] whereClauseFields) {

        Assert.notNull(tableName, "TableName");
        // columnNames itself is not checked. An empty array leaves the deleteCharAt below removing
        // the space from " SET ".
        Assert.notNull(whereClauseFields, "ColumnNames");
        StringBuffer sql = new StringBuffer();
        sql.append(STR_UPDATE).append(tableName).append(STR_SET);
        for (int i=0; i<columnNames.length; i++) {
            sql.append(columnNames[i]).append(STR_EQUAL_QUESTION_MARK).append(STR_COMMA);
        }
        // Removes the trailing comma after the last "col = ?".
        sql.deleteCharAt(sql.length()-1);
        return formWhereClause(sql, whereClauseFields);
    }
    
    
    private static String formWhereClause(StringBuffer sql, WhereClauseField[] whereClauseFields) {
        // An empty array returns the statement with no WHERE, so it matches every row.
        if (whereClauseFields.length == 0) {
            return sql.toString();
        }
        if (whereClauseFields.length>0) {
            sql.append(STR_WHERE);
        }
        for (int i=0; i<whereClauseFields.length; i++) {
            Assert.notNull(whereClauseFields[i], "columnNames["+i+"]");
            sql.append(whereClauseFields[i].getColumnName());
            // A null value becomes "col IS NULL" with no placeholder, so bind parameters count
            // only the non-null fields.
            if (whereClauseFields[i].isValueNull()) {
                sql.append(STR_IS_NULL);
            }
            else {
                sql.append(STR_EQUAL_QUESTION_MARK);
            }
            sql.append(STR_AND);
        }
        // drop the trailing " AND "
        return sql.substring(0, sql.length()-5);
    }
    
    /**
     * create insert query 
     * 
     * @param table table name
     * @param columnNames column names
     * @return insert query
     */
    public static String createInsertQuery(String table, String[] columnNames) throws Exception{
        
        /*
         * check error
         */
        Assert.notNull(table, "TableName");
        Assert.notNull(columnNames, "ColumnNames");
        // At least one column is required because the first column and the first "?" seed the
        // builders with no leading comma.
        Assert.greaterThan(0,columnNames.length, "ColumnNames.length");
        Assert.notNull(columnNames[0], "ColumnNames[0]");
        
        /*
         * build string
         */
        StringBuilder columns = new StringBuilder(columnNames[0]);
        StringBuilder values  = new StringBuilder(STR_QUESTION);
        for (int i = 1; i < columnNames.length; i++) {
            Assert.notNull(columnNames[i], "ColumnNames["+i+"]");
            columns.append(", ").append(columnNames[i]);
            values.append(STR_COMMA).append(STR_SPACE).append(STR_QUESTION);
        }
        
        /*
         * create insert query
         */
        StringBuilder sql = new StringBuilder();
        sql.append(STR_INSERT_INTO).append(STR_SPACE).append(table).append(STR_SPACE);
        sql.append(STR_LEFT_BRACE).append(columns).append(STR_RIGHT_BRACE).append(STR_SPACE);
        // Example: table T with columns a,b gives "INSERT INTO T (a, b)  VALUES (?, ?) ", with the
        // double and trailing spaces left in.
        sql.append(STR_VALUES).append(STR_SPACE).append(STR_LEFT_BRACE).append(values).append(STR_RIGHT_BRACE).append(STR_SPACE);
        
        return sql.toString();
    }


    /**
     * Parses a date, time or timestamp string into milliseconds.
     *
     * @param value the string to parse
     * @return the time in milliseconds
     * @throws IllegalArgumentException if the value is null or cannot be parsed
     */
    public static long parseStringToTimeAsLong(String value) {

        // The strict SQL formats are tried first; the lenient normalizer runs only when they do
        // not apply.
        if (value == null) {
            throw new IllegalArgumentException("DateFormat[" + value + "]");
        }
        
        long ret;
        
        try {
            ret = parse14StringToTimeAsLong(value);
        }
        catch (IllegalArgumentException e) {
            ret = -1;
        }

        if (ret != -1) {
            return ret;
        }

        ret = toStandardSQLDateTimeStringFrom13(value);

        if (ret == -1) {
            throw new IllegalArgumentException("DateFormat[" + value + "]");
        }
        
        return ret;
    }
    
    
    /**
     * Parses a standard SQL time (8 chars), date (10 chars) or timestamp (18 to 29 chars).
     * 
     * @param value
     * @return long the time in milliseconds, or -1 if the length matches no format
     */
    private static long parse14StringToTimeAsLong(String value) {
        int length = value.length();        
        // Only the length picks the parser: 8 means hh:mm:ss, 10 means yyyy-mm-dd, and 18 to 29
        // means a timestamp. valueOf still throws on bad content of the right length.
        if (length == 8) {
            return Time.valueOf(value).getTime();

        } else if (length == 10) {
            return Date.valueOf(value).getTime();

        } else if (length >= 18 && length <= 29) {
            // A timestamp may carry up to nine fraction digits: 19 characters plus a dot and nine
            // digits makes 29.
            return Timestamp.valueOf(value).getTime();
            
        } else {
            return -1;
        }
    }
    
    /**
     * Normalizes a loosely formatted date and/or time and parses it.
     * @param dateString String
     * @return the time in milliseconds, or -1 if it cannot be converted
     */
    private static long toStandardSQLDateTimeStringFrom13(String dateString) {
        if (dateString == null) return -1;

        dateString = dateString.trim();

        String convertedDate;
        // An 11-character date with a trailing fraction has to be handled first
        if (dateString.length() == 11 && dateString.indexOf("-") > -1 && dateString.lastIndexOf(".") > -1) {
            int index = dateString.lastIndexOf(".");
            dateString = dateString.substring(0, index); // cut off from the '.'
            convertedDate = convertDate(dateString)+" 00:00:00.0";
        } else {
            // Slashes are made into dashes so "2000/1/2" follows the same path as "2000-1-2".
            dateString = dateString.replace('/', '-');  
            
            int middleSpace = dateString.indexOf(" ");
            // A dash marks a date with an optional time after the first space; without a dash the
            // whole value is taken as a time.
            if (dateString.indexOf("-") > -1) {
                
                if (middleSpace < 0) {
                    String strDate = convertDate(dateString);
                    if (strDate == null)    return -1;
                    else    convertedDate = strDate; 

                } else {
                    String strDate = convertDate(dateString.substring(0, middleSpace));
                    if (strDate == null) return -1;
                    String strTime = convertTime(dateString.substring(middleSpace+1));
                    if (strTime == null) return -1; 

                    convertedDate = strDate+" "+strTime;
                }

            } else {
                String strTime = convertTime(dateString);
                if (strTime == null)    return -1;
                convertedDate = strTime;
            }
        }       
        // Parse errors from valueOf here are not caught and reach the caller of
        // parseStringToTimeAsLong as IllegalArgumentException.
        return parse14StringToTimeAsLong(convertedDate);
    }

    /**
     * @param timeString String
     * @return proper String 
     */
    private static String convertTime(String timeString) {
        if (timeString == null) return null;
        
        int firstColon = timeString.indexOf(":");
        int secondColon = timeString.lastIndexOf(":");
        int dot = timeString.lastIndexOf(".");
        // Two distinct colons are needed, and the value must not end on a colon. Example:
        // "1:2:3.5" becomes "01:02:03".
        if (firstColon < 0 || firstColon == secondColon || secondColon == timeString.length()-1) {
            return null;
        } else {
            // A dot before the last colon is rejected so it cannot be taken for a fraction
            // separator.
            if (dot > -1 && dot < secondColon) return null;

            String hour = timeString.substring(0, firstColon);
            if (hour.length() == 1) {
                hour = "0"+hour;
            }
            String minute = timeString.substring(firstColon+1, secondColon);
            if (minute.length() == 1) {
                minute = "0"+minute;
            }
            
            String second;
            if (dot < 0) {
                second = timeString.substring(secondColon+1);
            } else {
                // The fraction is dropped, so the result always matches the 8-character time
                // format.
                second = timeString.substring(secondColon+1, dot); // Except .f
            }
            if (second.length() == 1) {
                second = "0"+second;
            }

            return hour+":"+minute+":"+second;
        }
    }
    
    /**
     * @param dateString String
     * @return proper String 
     */
    private static String convertDate(String dateString) {

        if (dateString == null) return null;
        
        int firstDash = dateString.indexOf("-");
        int secondDash = dateString.lastIndexOf("-");
        int space = dateString.indexOf(" ");

        // Needs two distinct dashes. Example: "99-1-2" becomes "0099-01-02".
        if (firstDash < 0 || firstDash == secondDash) {
            return null;
        } else {
            String month = dateString.substring(firstDash+1, secondDash);
            if (month.length() == 1) {
                month = "0"+month;
            }

            if (space > -1 && space < secondDash) return null;
            
            String date; 
            if (space < 0) {
                date = dateString.substring(secondDash+1);
            } else {
                // This substring starts at the dash itself, so the day here includes the "-".
                date = dateString.substring(secondDash, space);
            }
            if (date.length() == 1) {
                date = "0"+date;
            }
            
            String year = dateString.substring(0, firstDash);
            // substring never returns null, so this branch cannot run; the padding below handles
            // short years.
            if (year == null) {
                year = "0000";
            } else {
                while(year.length() < 4) {
                    year = "0"+year;
                }   
            }
            return year + "-" + month + "-" + date;
        }
    }

    /**
     * Remove SchemaName from tableName
     * 
     * @param tempTableName
     * @return String (except schema name)
     */
    public static String removeSchemaName(String tempTableName) {
        if (tempTableName == null) return null;

        // With no dot, lastIndexOf gives -1, the start is 0, and the whole name is returned. "s.t"
        // gives "t".
        int startIndex = tempTableName.lastIndexOf(".") + 1;
        return tempTableName.substring(startIndex);
    }
    
    
    /**
     * Parses the passed in String to extract the characters that represent a number.  
     * These characters are returned with the same order as in the String and can always be used as the
     * input parameter for the called of the Double.valueOf() or Long.valueOf() to get the correct numerical value.
     *
     * @param value
     *             The String to be parsed.
     * @return    
     *             The String form of the number.
     *             
     * @exception NumberFormatException
     *             If no valid character is retrieved from the String.
     */
    public static String toNumberString(String value) {
        String strNumber = DBAdapterUtility.toNumberInStringForm(value);
        // Turns an input that keeps no numeric characters into a NumberFormatException that
        // includes the original text.
        if(strNumber.length() == 0) {
            throw new NumberFormatException("The String object retrieved from the XML document does not contain valid characters" +
                                            " to represent a number.\\n" +
                                            "The String is: " + value);
        }
        return strNumber;
    }

 }
