package com.zenlatix.ds.client.common.model.field;

/**
 * A field holding a String array. The field keeps its own copy: getValue returns a copy, and
 * setValue stores a copy, so changing an array changes the field only through setValue.
 */
public class StringArrayField extends Field {

	private static final long serialVersionUID = 1L;

	public StringArrayField(String id) {
		super(id, new String[0]);
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public StringArrayField(String id, boolean undoable) {
		super(id, new String[0], undoable);
	}

	public StringArrayField(String id, String[] value) {
		// Copied, so later changes to the caller's array do not reach the field.
		super(id, value == null ? null : value.clone());
	}

	/**
	 * @return a copy of the value, or null
	 */
	public String[] getValue() {
		String[] value = (String[]) getValueObject();
		return value == null ? null : value.clone();
	}

	public void setValue(String[] value) {
		// Every call stores a new array, and Objects.equals compares arrays by reference, so each
		// setValue fires a value event even when the contents are the same.
		setValueObject(value == null ? null : value.clone());
	}

	/**
	 * @return the elements joined by ',' (a '\\' or ',' in an element escaped with '\\'), or null
	 *         for null; the form {@link #setValueByString(String)} reads
	 */
	public String getValueAsString() {
		String[] value = (String[]) getValueObject();
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// A null element is written as "" and reads back as "".
			String element = value[i] == null ? "" : value[i];
			// Backslashes are escaped before commas so the parser can undo both. For example,
			// {"a,b", "c"} gives a\,b,c.
			sb.append(element.replace("\\", "\\\\").replace(",", "\\,"));
		}
		return sb.toString();
	}

	/**
	 * Sets the value from the form of {@link #getValueAsString()}: "" is an empty array, null
	 * null.
	 */
	public void setValueByString(String value) {
		if (value == null) {
			setValueObject(null);
			return;
		}
		java.util.List<String> elements = new java.util.ArrayList<String>();
		// Only "" gives an empty array. A one-element array {""} is also written as "", so it
		// reads back empty.
		if (value.length() > 0) {
			StringBuilder element = new StringBuilder();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// A backslash takes the next character literally; a single backslash at the end is
				// kept as it is.
				if (c == '\\' && i + 1 < value.length()) {
					element.append(value.charAt(++i));
				} else if (c == ',') {
					elements.add(element.toString());
					element.setLength(0);
				} else {
					element.append(c);
				}
			}
			// The last element has no comma after it and is added here; "a," gives {"a", ""}.
			elements.add(element.toString());
		}
		setValueObject(elements.toArray(new String[elements.size()]));
	}
}
