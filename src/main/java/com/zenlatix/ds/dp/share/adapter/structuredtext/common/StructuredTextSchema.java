package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * The XML form of structured-text data in the compatibility (1.5) format. With the schema type
 * DEFAULT the elements are the generic tags below, the transactions, groups and records carrying
 * their name in the attribute "name"; with COLUMN_NAME each element is named after its
 * transaction, group, record or field.
 */
public class StructuredTextSchema {

	/** Name of the attribute holding the name of a transaction, group or record. */
	public static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$

	/**
	 * Not instantiable; only the constant and the nested enums are used.
	 */
	private StructuredTextSchema() {
	}

	/**
	 * How the elements are named.
	 */
	public enum Type {
		/** Generic tag names, the element's name in the attribute "name". */
		DEFAULT,
		/** Each element is named after its transaction, group, record or field. */
		COLUMN_NAME;

		/**
		 * Returns the SCHEMA_TYPE value of the type ("DEFAULT" or "COLUMN_NAME").
		 */
		public String getName() {
			// The constant's own name is the SCHEMA_TYPE value, so renaming a constant changes
			// which values are recognised.
			return name();
		}

		/**
		 * Returns the type of the given SCHEMA_TYPE value ("DEFAULT" or "COLUMN_NAME", case
		 * ignored); any other value gives DEFAULT.
		 */
		public static Type getType(String value) {
			// Surrounding spaces and case are ignored, so " column_name " gives COLUMN_NAME. Null,
			// blank or unknown values fall back to DEFAULT rather than failing.
			if (value != null && COLUMN_NAME.name().equalsIgnoreCase(value.trim())) {
				return COLUMN_NAME;
			}
			return DEFAULT;
		}
	}

	/**
	 * The generic tags.
	 */
	public enum Tag {
		/** The root element. */
		STRUCTURED_TEXT("structuredtext"), //$NON-NLS-1$
		/** The element holding the data of the file. */
		DATA("data"), //$NON-NLS-1$
		/** A transaction. */
		TRANSACTION("transaction"), //$NON-NLS-1$
		/** A group. */
		GROUP("group"), //$NON-NLS-1$
		/** A record. */
		RECORD("record"), //$NON-NLS-1$
		/** The value of a field. */
		FIELD_VALUE("field"); //$NON-NLS-1$

		private final String name;

		private Tag(String name) {
			this.name = name;
		}

		/**
		 * Returns the element name of the tag.
		 */
		public String getName() {
			return name;
		}
	}
}
