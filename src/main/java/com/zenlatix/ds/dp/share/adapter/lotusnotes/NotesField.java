package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;

/**
 * A field (column) of the documents an operation reads or writes: its title (the column title),
 * its name (the item name in the documents) and its type (a Type text).
 */
public class NotesField {

	/**
	 * The field types; toString gives the type text used in the settings ("string", "double",
	 * "integer", "datetime").
	 */
	public enum Type {
		STRING("string"), DOUBLE("double"), INTEGER("integer"), DATETIME("datetime");

		private final String text;

		private Type(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final String title;

	private final String name;

	private final String type;

	/**
	 * A field whose title is its name.
	 *
	 * @param name the item name
	 * @param type the type text
	 */
	public NotesField(String name, String type) {
		this(name, name, type);
	}

	/**
	 * @param title the column title
	 * @param name the item name
	 * @param type the type text
	 */
	public NotesField(String title, String name, String type) {
		Assert.notNull(name, "name");
		Assert.notNull(type, "type");
		this.title = title;
		this.name = name;
		this.type = type;
	}

	/**
	 * Returns the column title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the item name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the type text.
	 */
	public String getType() {
		return type;
	}
}
