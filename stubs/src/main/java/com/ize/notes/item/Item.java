/*
 * Stand-in for the Notes client API (com.ize.notes); see com.ize.notes.NotesException. This class:
 * the value of an item of a document.
 */
package com.ize.notes.item;

import com.ize.notes.UNID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An item value: a type code and a list of values (String for text and rich text, Double for
 * numbers, Date for times, UNID for note references).
 */
public class Item {
	public static final int TYPE_INVALID_OR_UNKNOWN = 0x0000;
	public static final int TYPE_COMPOSITE = 0x0001;
	public static final int TYPE_OBJECT = 0x0003;
	public static final int TYPE_NOTEREF_LIST = 0x0004;
	public static final int TYPE_NUMBER = 0x0300;
	public static final int TYPE_NUMBER_RANGE = 0x0301;
	public static final int TYPE_TIME = 0x0400;
	public static final int TYPE_TIME_RANGE = 0x0401;
	public static final int TYPE_TEXT = 0x0500;
	public static final int TYPE_TEXT_LIST = 0x0501;
	public static final int TYPE_FORMULA = 0x0600;

	private final int type;

	private final List<Object> values;

	/**
	 * @param type the type code
	 * @param values the values
	 */
	public Item(int type, List<?> values) {
		this.type = type;
		this.values = new ArrayList<Object>(values);
	}

	/**
	 * Returns the type code.
	 */
	public final int type() {
		return type;
	}

	/**
	 * Returns the number of values.
	 */
	public int length() {
		return values.size();
	}

	/**
	 * Returns the value at the index.
	 */
	public Object get(int index) {
		return values.get(index);
	}

	/**
	 * Returns the text value at the index, "" when there is none.
	 */
	public final String getString(int index) {
		return index < values.size() ? String.valueOf(values.get(index)) : "";
	}

	/**
	 * Returns the values as text.
	 */
	public String[] getStringArray() {
		String[] a = new String[values.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = String.valueOf(values.get(i));
		}
		return a;
	}

	/**
	 * Returns the number values (other values are left out).
	 */
	public double[] getNumberArray() {
		List<Double> numbers = new ArrayList<Double>();
		for (Object v : values) {
			if (v instanceof Number) {
				numbers.add(((Number) v).doubleValue());
			}
		}
		double[] a = new double[numbers.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = numbers.get(i);
		}
		return a;
	}

	/**
	 * Returns the time values (other values are left out).
	 */
	public Date[] getDateArray() {
		List<Date> dates = new ArrayList<Date>();
		for (Object v : values) {
			if (v instanceof Date) {
				dates.add((Date) v);
			}
		}
		return dates.toArray(new Date[dates.size()]);
	}

	/**
	 * Returns the note reference values (other values are left out).
	 */
	public UNID[] getUNIDArray() {
		List<UNID> unids = new ArrayList<UNID>();
		for (Object v : values) {
			if (v instanceof UNID) {
				unids.add((UNID) v);
			}
		}
		return unids.toArray(new UNID[unids.size()]);
	}

	/**
	 * Returns the single value as text, several values joined by ";".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	/**
	 * The values as a fresh list (for the stand-in's own classes).
	 */
	public List<Object> valueList() {
		return new ArrayList<Object>(values);
	}
}
