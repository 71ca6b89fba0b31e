/*
 * Lists the adapter's property keys as fixed instances, each with an identifier returned by
 * toString, a required flag and a localized description. The constructor is private, so these
 * constants are the only instances and keys can be compared by reference. PreLoadLevelProperty
 * takes its required flag and description from PRELOAD_LEVEL.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;

class PropertyKey {

	/**
	 * A second argument of false marks a key as optional. DOMINO_SERVER, PRELOAD_LEVEL,
	 * NUMBER_OF_KEYS and MAX_DOCUMENTS are the only optional keys; all the others are required.
	 */
	static final PropertyKey DOMINO_SERVER = new PropertyKey("DOMINO_SERVER", false, I18N.getString(LocalKeys.PROP_DOMINO_SERVER));
	static final PropertyKey PRELOAD_LEVEL = new PropertyKey("PRELOAD_LEVEL", false, I18N.getString(LocalKeys.PROP_KEY_PRELOAD_LEVEL));
	static final PropertyKey VALIDATION = new PropertyKey("VALIDATION", true, I18N.getString(LocalKeys.PROP_KEY_VALIDATION));

	static final PropertyKey SELECT_METHOD = new PropertyKey("SELECT_METHOD", true, I18N.getString(LocalKeys.PROP_SELECT_METHOD));
	static final PropertyKey VIEW_NAME = new PropertyKey("VIEW_NAME", true, I18N.getString(LocalKeys.PROP_VIEW_NAME));
	static final PropertyKey NUMBER_OF_KEYS = new PropertyKey("NUMBER_OF_KEYS", false, I18N.getString(LocalKeys.PROP_NUMBER_OF_KEYS));
	static final PropertyKey KEY_NAME = new PropertyKey("KEY_NAME", true, I18N.getString(LocalKeys.PROP_KEY_NAME));
	static final PropertyKey VALUE = new PropertyKey("VALUE", true, I18N.getString(LocalKeys.PROP_VALUE));
	static final PropertyKey NOTES_FORMULA = new PropertyKey("NOTES_FORMULA", true, I18N.getString(LocalKeys.PROP_NOTES_FORMULA));
	static final PropertyKey KEYWORD = new PropertyKey("KEYWORD", true, I18N.getString(LocalKeys.PROP_KEYWORD));
	static final PropertyKey RICHTEXT_TRANSLATION = new PropertyKey("RICHTEXT_TRANSLATION", true, I18N.getString(LocalKeys.PROP_RICHTEXT_TRANSLATION));
	static final PropertyKey HTML_ENCODING = new PropertyKey("HTML_ENCODING", true, I18N.getString(LocalKeys.PROP_HTML_ENCODING));
	static final PropertyKey MAX_DOCUMENTS = new PropertyKey("MAX_DOCUMENTS", false, I18N.getString(LocalKeys.PROP_MAX_DOCUMENTS));
	static final PropertyKey UPDATE_TYPE = new PropertyKey("UPDATE_TYPE", true, I18N.getString(LocalKeys.PROP_UPDATE_TYPE));
	static final PropertyKey MATCH_WITH_PROPERTY = new PropertyKey("MATCH_WITH_PROPERTY", true, I18N.getString(LocalKeys.PROP_MATCH_WITH_PROPERTY));

	static final PropertyKey DB_FILENAME = new PropertyKey("DB_FILENAME", true, I18N.getString(LocalKeys.PROP_DB_FILENAME));
	static final PropertyKey FORM_NAME = new PropertyKey("FORM_NAME", true, I18N.getString(LocalKeys.PROP_FORM_NAME));

	private final String name;
	private final boolean required;
	private final String desc;

	/**
	 * Returns the identifier, not the description, so string concatenation yields text such as
	 * "PRELOAD_LEVEL".
	 */
	public String toString() {
		return name;
	}

	String getDescription() {
		return desc;
	}

	boolean isRequired() {
		return required;
	}

	/**
	 * The descriptions are fetched through I18N when the class is first loaded, and both name and
	 * desc are checked for null before the key is stored.
	 */
	private PropertyKey(String name, boolean required, String desc) {
		Assert.notNull(name, "name");
		Assert.notNull(desc, "desc");

		this.name = name;
		this.required = required;
		this.desc = desc;
	}

}
