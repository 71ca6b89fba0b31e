/*
 * Describes a parameter by keys and descriptions for its name, type and native SQL type, plus a
 * set of labelled values, each flagged in, out or both. The constructor passes every string
 * through Assert.notNullNorBlank and the values array through Assert.notNull before storing each
 * one. After construction, lookups only read the stored values array by label. Instances and their
 * nested values are Serializable.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

class InOutParameter implements Serializable {
	
	static final long serialVersionUID = 1216700454034179310L;

	/**
	 * One selectable label with in and out flags; the label goes through Assert.notNullNorBlank
	 * before any field is set.
	 */
	static class Value implements Serializable {
		public final String label;
		public final boolean in;
		public final boolean out;

		Value(String label, boolean in, boolean out) {
			Assert.notNullNorBlank(label, "Value.Label");
			this.label = label;
			this.in = in;
			this.out = out;
		}
	}

	private final String key;
	private final String description;
	private final String nameKey;
	private final String nameDescription;
	private final String typeKey;
	private final String typeDescription;
	private final String nativeSQLTypeKey;
	private final String nativeSQLTypeDescription;
	private final Value[] values;

	InOutParameter(String key, String description, String nameKey,
			String nameDescription, String typeKey, String typeDescription,
			String nativeSQLTypeKey, String nativeSQLTypeDescription,
			Value[] values) {

		Assert.notNullNorBlank(key, "key");
		this.key = key;

		Assert.notNullNorBlank(description, "description");
		this.description = description;

		Assert.notNullNorBlank(nameKey, "nameKey");
		this.nameKey = nameKey;

		Assert.notNullNorBlank(nameDescription, "nameDescription");
		this.nameDescription = nameDescription;

		Assert.notNullNorBlank(typeKey, "typeKey");
		this.typeKey = typeKey;

		Assert.notNullNorBlank(typeDescription, "typeDescription");
		this.typeDescription = typeDescription;

		Assert.notNullNorBlank(nativeSQLTypeKey, "nativeSQLTypeKey");
		this.nativeSQLTypeKey = nativeSQLTypeKey;

		Assert.notNullNorBlank(nativeSQLTypeDescription,
				"nativeSQLTypeDescription");
		this.nativeSQLTypeDescription = nativeSQLTypeDescription;

		// The array reference is kept as given, so later changes to the caller's array are seen by
		// getValueLabels and getValueFor.
		Assert.notNull(values, "Parameter.Values");
		this.values = values;
	}

	String getKey() {
		return key;
	}

	String getDescription() {
		return description;
	}

	String getNameKey() {
		return nameKey;
	}

	String getNameDescription() {
		return nameDescription;
	}

	String getTypeKey() {
		return typeKey;
	}

	String getTypeDescription() {
		return typeDescription;
	}

	public String getNativeSQLTypeKey() {

		return nativeSQLTypeKey;
	}

	public String getNativeSQLTypeDescription() {

		return nativeSQLTypeDescription;
	}

	/**
	 * Labels come back in the same order as the values array; an empty values array gives an empty
	 * result.
	 */
	String[] getValueLabels() {
		String[] labels = new String[values.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = values[i].label;
		}

		return labels;
	}

	/**
	 * Linear scan with case-sensitive String.equals; when labels repeat the first match wins, and
	 * null is returned when nothing matches.
	 */
	Value getValueFor(String label) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].label.equals(label)) {
				return values[i];
			}
		}
		return null;
	}

}
