/*
 * Holds a named, typed field and its values, turning each incoming string into a Java value by the
 * field's type as it is added. The typed getters cast the stored objects back, so the getter used
 * must match what addContent stored for that type.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.ize.notes.NotesException;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NotesField {
    private final String fieldName;
    private final String fieldType;
    private List contentList = new ArrayList();

    NotesField(String fieldName, String fieldType) {
        
        Assert.notNull(fieldName, "fieldName");
        Assert.notNull(fieldType, "fieldType");
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    /**
     * Type names are compared exactly. "string" and any unrecognized type keep the text,
     * "datetime" becomes a java.util.Date, and "double" and "integer" both become a Double.
     */
    void addContent(String value) throws Exception {

        if (fieldType.equals("string")) {
            contentList.add(value);
        } else if (fieldType.equals("datetime")) {
            Date dateValue;
            int hIdx = value.indexOf("-");
            int cIdx = value.indexOf(":");
            int pIdx = value.indexOf(".");

            // The separators present choose the parser. A '-' with no ':' or '.' is read as a
            // yyyy-mm-dd date. A ':' with no '-' is a time, and a '.' adds fractional seconds
            // (HH:mm:ss.SS). Everything else goes to Timestamp.valueOf, which needs yyyy-mm-dd
            // hh:mm:ss[.f] and throws IllegalArgumentException otherwise, for example on a value
            // containing none of the three characters.
            if (hIdx >= 0 && cIdx < 0 && pIdx < 0) {
                java.sql.Date date = java.sql.Date.valueOf(value);
                dateValue = new java.util.Date(date.getTime());
            } else {
                if (hIdx < 0 && cIdx >= 0) {
                    if (pIdx < 0) {
                        Time time = Time.valueOf(value);
                        dateValue = new java.util.Date(time.getTime());
                    } else {
                        SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss.SS");
                        dateValue = simpleDate.parse(value);
                    }
                } else {
                    Timestamp timeStamp = Timestamp.valueOf(value);
                    dateValue = new java.util.Date(timeStamp.getTime());
                }
            }
            this.contentList.add(dateValue);
        } else if (fieldType.equals("double") || (fieldType.equals("integer"))) {
            // Parsing through BigDecimal accepts forms such as "1.5E3" and turns "12" into 12.0;
            // text that is not a number throws NumberFormatException.
            BigDecimal bigDecimal = new BigDecimal(value);
            contentList.add(new Double(bigDecimal.doubleValue()));
        } else {
        	contentList.add(value); 
        }
    }

    String getName() {
        return fieldName;
    }

    String getType() {
        return fieldType;
    }
    
	int getValueCount()
    {
		return contentList.size();
    }

	/**
	 * Casts to String, so it throws ClassCastException on datetime or numeric fields;
	 * getStringValue behaves the same way.
	 */
	String getValue(int i)
	{
		Assert.notLessThan(0, i, "i");
		
		return (String) contentList.get(i);
	}
    String getStringValue(int i) {
        Assert.notLessThan(0, i, "i");
        return (String) contentList.get(i);
    }

    int getIntegerValue(int i) {
        Assert.notLessThan(0, i, "i");
        // addContent stores integer-typed values as Double, so they are read through Number.
        Number intValue = (Number) contentList.get(i);
        return intValue.intValue();
    }

    /**
     * Works for both "double" and "integer" fields, since addContent stores both as Double.
     */
    double getDoubleValue(int i) {
        Assert.notLessThan(0, i, "i");
        Double dblValue = (Double) contentList.get(i);
        return dblValue.doubleValue();
    }

    Date getDateValue(int i) throws NotesException {
        Assert.notLessThan(0, i, "i");
        return (Date) contentList.get(i);
    }

    /**
     * toArray returns a new array, so changing it leaves the field's own list unchanged.
     */
    Object[] getContentList() {
        return contentList.toArray();
    }

    public String toString() {
        return "\n[name]:" + fieldName + "\n[type]:" + fieldType + "\n[value]:" + contentList.toString();
    }
}
