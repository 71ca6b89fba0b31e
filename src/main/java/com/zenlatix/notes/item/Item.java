/*
 * Holds the values of one typed item in separate lists for strings, dates, numbers and UNIDs, plus
 * one Formula. The private Add methods append to a list and bump m_length, and the type code picks
 * which list get and toString read. Subclasses keep their own arrays and override length, get and
 * the array getters. Of the final single-value getters, getUNID and getFormula go through those
 * overridable array getters, while getString, getDate and getNumber read the base lists directly.
 */
package com.zenlatix.notes.item;

import com.zenlatix.notes.Formula;
import com.zenlatix.notes.UNID;

import java.util.ArrayList;
import java.util.Date;

public class Item {
	// Item Type
	public static final int TYPE_ERROR 				= 0x0100;
	public static final int TYPE_UNAVAILABLE 		= 0x0200;
	/**
	 * Scalar and list forms of a kind differ only in the low bit, e.g. TYPE_TEXT 0x0500 and
	 * TYPE_TEXT_LIST 0x0501.
	 */
	public static final int TYPE_TEXT 				= 0x0500;
	public static final int TYPE_TEXT_LIST 			= 0x0501;
	public static final int TYPE_NUMBER 			= 0x0300;
	public static final int TYPE_NUMBER_RANGE		= 0x0301;
	public static final int TYPE_TIME 				= 0x0400;
	public static final int TYPE_TIME_RANGE 		= 0x0401;
	public static final int TYPE_FORMULA 			= 0x0600;
	public static final int TYPE_USERID 			= 0x0700;
	public static final int TYPE_INVALID_OR_UNKNOWN = 0x0000;
	public static final int TYPE_COMPOSITE 			= 0x0001;
	public static final int TYPE_COLLATION 			= 0x0002;
	public static final int TYPE_OBJECT   			= 0x0003;

	public static final int TYPE_NOTEREF_LIST 		= 0x0004;
	public static final int TYPE_VIEW_FORMAT 		= 0x0005;
	public static final int TYPE_ICON 				= 0x0006;
	public static final int TYPE_NOTELINK_LIST 		= 0x0007;
	public static final int TYPE_SIGNATURE 			= 0x0008;
	public static final int TYPE_SEAL 				= 0x0009;
	public static final int TYPE_SEALDATA 			= 0x000a;
	public static final int TYPE_SEAL_LIST 			= 0x000b;
	public static final int TYPE_HIGHLIGHTS 		= 0x000c;
	public static final int TYPE_WORKSHEET_DATA		= 0x000d;
	public static final int TYPE_USERDATA 			= 0x000e;
	public static final int TYPE_QUERY 				= 0x000f;
	public static final int TYPE_ACTION 			= 0x0010;
	public static final int TYPE_ASSISTANT_INFO 	= 0x0011;
	public static final int TYPE_VIEWMAP_DATASET	= 0x0012;
	public static final int TYPE_VIEWMAP_LAYOUT		= 0x0013;
	public static final int TYPE_LSOBJECT			= 0x0014;
	public static final int TYPE_HTML				= 0x0015;
	public static final int TYPE_SCHED_LIST			= 0x0016;
	public static final int TYPE_CALENDAR_FORMAT	= 0x0018;

	private int m_type = 0;
	/**
	 * Total values added through AddString, AddDate, AddNumber and AddUNID, whichever list they
	 * went to.
	 */
	private int m_length = 0;
	private ArrayList<String>   m_StringArray = new ArrayList<String>();
	private ArrayList<Date> 	m_DateArray = new ArrayList<Date>();
	private ArrayList<Double>	m_NumberArray = new ArrayList<Double>();
	private ArrayList<UNID>		m_UNIDArray = new ArrayList<UNID>();
	private Formula				m_Formula = null;

	private void SetType(int nType) {
		m_type = nType;
	}

	private void AddString(String string) {
		m_StringArray.add(string);
		m_length++;
	}

	/**
	 * nTime goes to new Date, so it is milliseconds since the epoch.
	 */
	private void AddDate(long nTime) {
		Date date = new Date(nTime);
		m_DateArray.add(date);

		m_length++;
	}

	private void AddNumber(double number) {
		m_NumberArray.add(number);

		m_length++;
	}

	private void AddUNID(long nFileID, long nNoteID) {
		UNID unid = new UNID(nFileID, nNoteID);
		m_UNIDArray.add(unid);

		m_length++;
	}
	
	private void SetFormula(byte[] fo) throws Exception {
		m_Formula = Formula.newFormula(fo);
	}

	public Item(){
	}

	public Item(int type){
		m_type = type;
	}

    public final int type() {
        return m_type;
    }

	public int length() {
		return m_length;
	}

    /**
     * Scalar types return element 0 and ignore index; list and range types use index and throw
     * IndexOutOfBoundsException when it is out of range, as does an empty list. Any other type
     * returns null.
     */
    public Object get(int index) {
		if(m_type == TYPE_TEXT) {
			return (Object)m_StringArray.get(0);
		} else if(m_type == TYPE_TEXT_LIST) {
			return (Object)m_StringArray.get(index);
		} else if(m_type == TYPE_NUMBER) {
			return (Object)m_NumberArray.get(0);
		} else if(m_type == TYPE_NUMBER_RANGE) {
			return (Object)m_NumberArray.get(index);
		} else if(m_type == TYPE_TIME) {
			return (Object)m_DateArray.get(0);
		} else if(m_type == TYPE_TIME_RANGE) {
			return (Object)m_DateArray.get(index);
		} else if(m_type == TYPE_NOTEREF_LIST) {
			return (Object)m_UNIDArray.get(index);
		} else if(m_type == TYPE_FORMULA) {
			return (Object)m_Formula;
		}
		return null;
	}

	public String[] getStringArray() {
		return m_StringArray.toArray(new String[0]);
	}

	public final String getString(int index) {
		// Only the upper bound is checked: an index past the end gives an empty string, while a
		// negative index still throws.
		if(index >= m_StringArray.size())
			return new String();
		return m_StringArray.get(index);
	}

	public Date[] getDateArray() {
		return m_DateArray.toArray(new Date[0]);
	}

	public final Date getDate(int index) {
		// Past the end gives a Date for the current time.
		if(index >= m_DateArray.size())
			return new Date();
		return m_DateArray.get(index);
	}

	/**
	 * Unboxes each Double into a new primitive array, so the list is not shared with the caller.
	 */
	public double[] getNumberArray() {
		int size = m_NumberArray.size();
		if(size == 0)
			return new double[0];

		double[] array = new double[size];
		for(int idx = 0; idx < size; idx++) {
			array[idx] = m_NumberArray.get(idx);
		}
		return array;
	}

	public final double getNumber(int index) {
		// Past the end gives 0.
		if(index >= m_NumberArray.size())
			return 0;

		return m_NumberArray.get(index);
	}

	public UNID[] getUNIDArray() {
		if(m_UNIDArray.size() == 0)
			return new UNID[0];

		return m_UNIDArray.toArray(new UNID[0]);
	}

	public final UNID getUNID(int index) {
		// Goes through getUNIDArray, so an override such as ItemUNID's is read here; the null
		// check covers an override that returns null.
		UNID[] array = getUNIDArray();
		if(array == null || index >= array.length)
			return new UNID();

		return array[index];
	}

	public Formula[] getFormulaArray() {
		if(m_Formula == null)
			return new Formula[0];

		Formula[] array = new Formula[1];
		array[0] = m_Formula;
		return array;
	}

	/**
	 * index is not used: the result is the first element of getFormulaArray, or null when that is
	 * empty.
	 */
	public final Formula getFormula(int index) {
		Formula[] array = getFormulaArray();
		return array.length == 0 ? null : array[0];
	}

	/**
	 * Scalar types read element 0 and so need at least one value; text prints in list form, e.g.
	 * [abc], and types not listed return null.
	 */
	final public String toString(){
		if(m_type == TYPE_TEXT) {
			return m_StringArray.toString();
		} else if(m_type == TYPE_TEXT_LIST) {
			return m_StringArray.toString();
		} else if(m_type == TYPE_NUMBER) {
			return m_NumberArray.get(0).toString();
		} else if(m_type == TYPE_NUMBER_RANGE) {
			return m_NumberArray.toString();
		} else if(m_type == TYPE_TIME) {
			return m_DateArray.get(0).toString();
		} else if(m_type == TYPE_TIME_RANGE) {
			return m_DateArray.toString();
		} else if(m_type == TYPE_NOTEREF_LIST) {
			return m_UNIDArray.toString();
		}
		return null;
	}
}
