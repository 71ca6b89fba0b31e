/*
 * Holds the fixed resource names, parameter names and charset used to build server URLs, the
 * resource-backed labels for condition item settings, and the naming scheme for numbered condition
 * and summary properties. Static getters expose key templates, descriptions and the 0 to 20 count
 * bounds. An instance wraps a copy of a Properties set and reads numbered values from it through
 * createIndexedKey, stopping at the first missing number.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * DrsumReaderConstants は、定数を管理します。
 * 
 */
public class DrsumReaderConstants {
	
    /**
     * Filled in the constructor with a copy of the given entries, so later changes to the caller's
     * Properties are not seen.
     */
    private final Properties props;
    
    public static final String REQUEST_MODE_NAME = "MODE";
    public static final String REQUEST_MODE_LOGON = "LOGON";
    public static final String REQUEST_MODE_MDI = "MDI";
    public static final String REQUEST_LOGONID_PARAM_NAME = "D1060";
    public static final String REQUEST_PASSWORD_PARAM_NAME = "D1002";
    public static final String REQUEST_LOGON_CLASS = "Lon.dsw";
    public static final String REQUEST_SPAGE_CLASS = "Spage.dsw";
    public static final String REQUEST_DTSEL_CLASS = "DTSel.dsw";
    public static final String REQUEST_CSV_DOWNLOAD_CLASS = "OutCSV.csv";
    public static final String REQUEST_XLS_DOWNLOAD_CLASS = "OutXLS.xls";
    public static final String REQUEST_PDF_DOWNLOAD_CLASS = "FSVF.pdf";
    public static final String REQUEST_PDFDBI_DOWNLOAD_CLASS = "FSVFDbi.pdf";
    
    
    /**
     * Charset name used both as the _ie query value and for URLEncoder when condition values are
     * encoded.
     */
    public static final String DEFAULT_CAHRSET = "MS932";
    
    public static final String PARAM_NAME_EDIT_ITEM = "_FC";
    
    public static final String URL_SEPARATOR = "/";
    public static final String URL_QUESTION_MARK = "?";
    public static final String URL_EQUAL = "=";
    
    /**
     * Read through Res when the class is initialised rather than fixed literals; condition
     * building compares a field's type with KEY_DATA_FORMATE and its Japanese flag with
     * KEY_USE_JAPANESE.
     */
    public static final String KEY_DATA_FORMATE			= Res.getString(LocalKeys.PROP_SELECT_ITEM_DATE);
    public static final String KEY_NO_DATA_FORMATE		= Res.getString(LocalKeys.PROP_SELECT_ITEM_NORMAL);
    public static final String KEY_USE_JAPANESE			= Res.getString(LocalKeys.PROP_USE_JAPANESE);
    public static final String KEY_NOT_USE_JAPANESE		= Res.getString(LocalKeys.PROP_NOT_USE_JAPANESE);

    /**** Properties Key Prefix ここから ****/
    public static final String KEY_CONDITION_COUNT          = "CONDITION_COUNT";
    public static final String KEY_CONDITION_NAME           = "CONDITION_NAME";
    public static final String KEY_CONDITION_VALUE          = "CONDITION_VALUE";
    public static final String KEY_JAPANESE_USE             = "USE_JAPANESE";
    public static final String KEY_INPUT_FORMAT             = "INPUT_FORMAT_TYPE";
    public static final String KEY_SUMMARY_COUNT            = "SUMMARY_COUNT";
    public static final String KEY_SUMMARY_ITEM				= "SUMMARY_ITEM";

    /**
     * Same shape as createIndexedKey output, with {0} standing for the 1-based number.
     */
    private static final String KEY_CONDITION_NAME_TEMPLATE        = "CONDITION_NAME_({0})";
    private static final String KEY_CONDITION_VALUE_TEMPLATE       = "CONDITION_VALUE_({0})";
    private static final String KEY_JAPANESE_USE_TEMPLATE          = "USE_JAPANESE_({0})";
    private static final String KEY_INPUT_FORMAT_TEMPLATE          = "INPUT_FORMAT_TYPE_({0})";
    private static final String KEY_SUMMARY_ITEM_TEMPLATE          = "SUMMARY_ITEM_({0})";

    /**
     * Index is 0-based but the key is 1-based: createIndexedKey("CONDITION_NAME", 0) gives
     * "CONDITION_NAME_(1)", matching the templates above.
     */
    public static String createIndexedKey(String key, int index) {
        return key + "_(" + (index + 1) + ")";
    }

    public static String getConditionCountDescription() {
        return Res.getString(LocalKeys.GET_DATA_CONDITION_COUNT_DESCRIPTION);
    }

    public static String getSummaryCountDescription() {
        return Res.getString(LocalKeys.GET_DATA_SUMMARY_COUNT_DESCRIPTION);
    }
    /**** Properties Key Prefix ここまで ****/

    public String getString(String key) {
        // Returns null for an absent key; the list readers below rely on that to stop.
        return props.getProperty(key);
    }

    /* 参照項目数デフォルト・最小・最大値設定 */
    public static String getSummaryCountDefaultValue() { return "0"; }
    /**
     * Summary item count defaults to "0" as text, while the bounds are ints from 0 to 20.
     */
    public static int getSummaryCountMinValue() { return 0; }
    public static int getSummaryCountMaxValue() { return 20; }

    /* 参照条件数デフォルト・最小・最大値設定 */
    public static String getConditionCountDefaultValue() { return "0"; }
    /**
     * Condition count uses the same default and the same 0 to 20 range.
     */
    public static int getConditionCountMinValue() { return 0; }
    public static int getConditionCountMaxValue() { return 20; }

    public static String getConditionNameKeyTemplate() {
        return KEY_CONDITION_NAME_TEMPLATE;
    }

    public static String getConditionValueKeyTemplate() {
        return KEY_CONDITION_VALUE_TEMPLATE;
    }

    public static String getJapaneseUseKeyTemplate() {
        return KEY_JAPANESE_USE_TEMPLATE;
    }

    public static String getInputFormatTypeKeyTemplate() {
        return KEY_INPUT_FORMAT_TEMPLATE;
    }

    public static String getSummaryItemKeyTemplate() {
        return KEY_SUMMARY_ITEM_TEMPLATE;
    }

    /**
     * Returns the same resource text as getConditionCountDescription.
     */
    public static String getConditionCountDescriptionTemplate() {
        return Res.getString(LocalKeys.GET_DATA_CONDITION_COUNT_DESCRIPTION);
    }

    /**
     * This and the following description getters return resource text with a {0} slot for the
     * parameter number.
     */
    public static String getConditionNameDescriptionTemplate() {

    	//{0}=パラメータNo.
        return Res.getString(LocalKeys.GET_DATA_CONDITION_NAME_DESCRIPTION_TEMPLATE);
    }

    public static String getInputFormatTypeDescriptionTemplate() {

    	//{0}=パラメータNo.
        return Res.getString(LocalKeys.GET_DATA_INPUT_FORMAT_TYPE_DESCRIPTION_TEMPLATE);
    }

    public static String getConditionValueDescriptionTemplate() {

    	//{0}=パラメータNo.
        return Res.getString(LocalKeys.GET_DATA_CONDITION_VALUE_DESCRIPTION_TEMPLATE);
    }

    public static String getUseJapaneseDescriptionTemplate() {

    	//{0}=パラメータNo.
        return Res.getString(LocalKeys.GET_DATA_USE_JAPANESE_DESCRIPTION_TEMPLATE);
    }

    public static String getSummaryItemDescriptionTemplate() {

        //{0}=パラメータNo.(サマリ項目)
        return Res.getString(LocalKeys.GET_DATA_SUMMARY_ITEM_DESCRIPTION_TEMPLATE);
    }

    public DrsumReaderConstants(Properties props) {
        // Entries are copied into a private Properties, so this instance keeps its own set.
        this.props = new Properties();
        this.props.putAll(props);
    }

    /**
     * Reads CONDITION_NAME_(1), CONDITION_NAME_(2), and so on until the first absent key. A gap
     * ends the list, so entries numbered after it are ignored, and with no entries the result is
     * an empty array.
     */
    public String[] getConditions() {
        List list = new ArrayList();
        int i = 0;
        while (true) {
            String conditions = getString(DrsumReaderConstants.createIndexedKey(KEY_CONDITION_NAME, i));
            if (conditions == null) {
                break;
            }
            list.add(conditions);
            i++;
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * Same scan as getConditions over the CONDITION_VALUE keys; its length can differ from the
     * name list.
     */
    public String[] getConditionValues() {
        List list = new ArrayList();
        int i = 0;
        while (true) {
            String conditionValues = getString(DrsumReaderConstants.createIndexedKey(KEY_CONDITION_VALUE, i));
            if (conditionValues == null) {
                break;
            }
            list.add(conditionValues);
            i++;
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * Same scan over USE_JAPANESE keys.
     */
    public String[] getJapaneseUses() {
        List list = new ArrayList();
        int i = 0;
        while (true) {
            String japaneseUses = getString(DrsumReaderConstants.createIndexedKey(KEY_JAPANESE_USE, i));
            if (japaneseUses == null) {
                break;
            }
            list.add(japaneseUses);
            i++;
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * Same scan over INPUT_FORMAT_TYPE keys.
     */
    public String[] getInputFormats() {
        List list = new ArrayList();
        int i = 0;
        while (true) {
            String inputformats = getString(DrsumReaderConstants.createIndexedKey(KEY_INPUT_FORMAT, i));
            if (inputformats == null) {
                break;
            }
            list.add(inputformats);
            i++;
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * Same scan over SUMMARY_ITEM keys.
     */
    public String[] getSummeryItems() {
        List list = new ArrayList();
        int i = 0;
        while (true) {
            String summaryitems = getString(DrsumReaderConstants.createIndexedKey(KEY_SUMMARY_ITEM, i));
            if (summaryitems == null) {
                break;
            }
            list.add(summaryitems);
            i++;
        }
        return (String[])list.toArray(new String[0]);
    }
}
