/*
 * Holds the property keys, choice strings and numeric codes under which the compatibility
 * adapter's settings are stored and compared. Plain string literals such as DOMINO_SERVER are
 * compile-time constants, so the Java compiler copies them into the classes that use them. The
 * values read through Messages.getString are computed when the interface is first initialized.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

public interface LotusNotesCompatConstants {
    /**
     * Because this value comes from Messages at run time rather than from a literal, code that
     * uses it picks up a changed message text without being recompiled.
     */
    public static final String KEY_GROUP_COMPATIBILITY =
            Messages.getString("LotusNotesCompatConstants.0");
    public static final String KEY_COMPATIBILITY =
          Messages.getString("LotusNotesCompatConstants.1");
    public static final String KEY_DOMINO_SERVER   = "DOMINO_SERVER";
    public static final String KEY_DB_FILENAME     = "DB_FILENAME";
    public static final String KEY_PRELOAD_LEVEL   = "PRELOAD_LEVEL";
    public static final String KEY_VALIDATION      = "VALIDATION";
    public static final String KEY_SELECT_METHOD   = "SELECT_METHOD";
    public static final String VALUE_SELECT_METHOD_VIEW =
          Messages.getString("LotusNotesCompatConstants.7");
    public static final String VALUE_SELECT_METHOD_FORMULA =
          Messages.getString("LotusNotesCompatConstants.8");
    public static final String VALUE_SELECT_METHOD_FULLTEXT =
          Messages.getString("LotusNotesCompatConstants.9");
    public static final String KEY_VIEW_NAME         = "VIEW_NAME";
    public static final String KEY_KEYTABLE          = "KEYTABLE";
    public static final String KEY_NUMBER_OF_KEYS    = "NUMBER_OF_KEYS";
    public static final String KEY_KEY_NAME = "KEY_NAME";
    public static final String KEY_VALUE    = "VALUE";
    public static final String KEY_NOTES_FORMULA = "NOTES_FORMULA";
    public static final String KEY_KEYWORD = "KEYWORD";
    public static final String KEY_RICHTEXT_TRANSLATION ="RICHTEXT_TRANSLATION";
    /**
     * Takes its value from the GetData field, so this property value and the one GetData uses are
     * always the same string.
     */
    public static final String VALUE_RICHTEXT_TRANSLATION_TEXT= GetData.WITH_RITCHTEXT_TEXT;
    public static final String VALUE_RICHTEXT_TRANSLATION_HTML= GetData.WITH_RITCHTEXT_HTML;
    public static final String KEY_HTML_ENCODING ="HTML_ENCODING";
    public static final String VALUE_HTML_ENCODING_PLAINTEXT= GetData.WITH_PLAIN;
    public static final String VALUE_HTML_ENCODING_BASE64= GetData.WITH_BASE64;
    public static final String KEY_MAX_DOCUMENTS     = "MAX_DOCUMENTS";
    public static final String KEY_UPDATE_TYPE       = "UPDATE_TYPE";
    public static final String VALUE_UPDATE_TYPE_INSERT =
          Messages.getString("LotusNotesCompatConstants.21");
    public static final String VALUE_UPDATE_TYPE_UPDATE =
          Messages.getString("LotusNotesCompatConstants.22");
    public static final String VALUE_UPDATE_TYPE_DELETE =
          Messages.getString("LotusNotesCompatConstants.23");
    public static final String KEY_MATCH_WITH_PROPERTY =
    	            "MATCH_WITH_PROPERTY";
    public static final String KEY_FORM_NAME         = "FORM_NAME";
    public static final String KEY_KEYNAMETABLE      = "KEYNAMETABLE";
  /**
   * The RICHTEXT and ENCODING codes both use 0 and 1, so a bare number only has meaning next to
   * the property it belongs to.
   */
  public static final int RICHTEXT_PLAINTEXT = 0;
  public static final int RICHTEXT_HTML      = 1;
  public static final int ENCODING_PLAIN     = 0;
  public static final int ENCODING_BASE64    = 1;
    /**
     * The numeric update codes 0, 1 and 2 are kept apart from the VALUE_UPDATE_TYPE string labels,
     * and nothing in this interface maps one onto the other.
     */
    public static final int UPDATE_TYPE_INSERT        = 0;
    public static final int UPDATE_TYPE_INSERT_MODIFY = 1;
    public static final int UPDATE_TYPE_DELETE        = 2;
}
