/*
 * Shared constants for datalizer requests: mode codes that DatalizerRequest.newInstance switches
 * on, response status codes, XML element and attribute names, the configuration keys that
 * DatalizerOperation reads, and version numbers. Classes pick them up by implementing the
 * interface.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * Fields in an interface are implicitly public static final, and EMPTY_TABLE_VALUE is a
 * zero-length array with no elements that could be changed. Only modes 0 to 3 have a request class
 * in DatalizerRequest.newInstance, so passing MODE_XQRESOLVER_ERROR or MODE_PARSE_INPUT_DATA there
 * throws IllegalArgumentException.
 */
public interface DatalizerConstants {

	/** xqacdモード */
	int MODE_XQACD = 0;

	/** xqdirモード */
	int MODE_XQDIR = 1;

	/** xqtblDtlモード */
	int MODE_XQTBLDTL = 2;

	/** xqresolverモード */
	int MODE_XQRESOLVER = 3;

	/** xqresolverエラーモード */
	int MODE_XQRESOLVER_ERROR = 4;

	/** 入力データの解析処理モード */
	int MODE_PARSE_INPUT_DATA = 5;

	/** Response Status */
	int STATUS_ERROR = -1;

	/**
	 * Any response status other than this makes DatalizerRequest.doRequest hand the response to
	 * retryRequest.
	 */
	int STATUS_OK = 0;

	/** Request Encoding */
	String REQUEST_ENCODING = "utf-8";

	/** requestタグ */
	String ELEMENT_REQUEST = "request";

	/** "locale"属性 */
	String ATTR_LOCALE = "locale";

	/** "locale"属性に設定する言語 */
	String ATTR_LOCALE_VALUE = "ja";

	/** "aCode"属性 */
	String ATTR_ACODE = "aCode";

	/** responseタグ */
	String ELEMENT_RESPONSE = "response";

	/** statusタグ */
	String ELEMENT_STATUS = "status";

	/** messageタグ */
	String ELEMENT_MESSAGE = "message";

	/** itemタグ */
	String ELEMENT_ITEM = "item";

	/** queryタグ */
	String ELEMENT_QUERY = "query";

	/**
	 * Spelled in upper case, unlike the other element name constants.
	 */
	String ELEMENT_BODY = "BODY";

	/** serverNameキー */
	String KEY_SERVER_NAME = "SERVER_NAME";

	/** portキー */
	String KEY_PORT = "PORT";

	/** contextキー */
	String KEY_CONTEXT = "CONTEXT";

	/** userキー */
	String KEY_USER = "USER";

	/** passwordキー */
	String KEY_PASSWORD = "PASSWORD";

	/** 接続テストキー */
	String CONNECT_TEST = "CONNECT_TEST";

	/** datalizer接続キー */
	String KEY_CONNECTION = "CONNECTION";

	/** 定義ファイルタイトルパスキー */
	String KEY_DEFINITION_FILE_TITLE_PATH = "DEFINE_FILE_NAME";

	/** ダウンロードファイルタイプキー */
	String KEY_DOWNLOAD_FILE_TYPE = "DOWNLOAD_FILE_TYPE";

	/** ダウンロードファイル名キー */
	String KEY_DOWNLOAD_FILE_NAME = "DOWNLOAD_FILE_NAME";

	/** itemTableキー */
	String KEY_ITEM_TABLE = "ITEM_TABLE";

	/** itemTable_ItemIdキー */
	String KEY_ID_COLUMN = "ID_COLUMN";

	/** itemTable_TitleColumnキー */
	String KEY_TITEL_COLUMN = "TITLE_COLUMN";

	/** itemTable_srcTypeColumnキー */
	String KEY_SRC_TYPE_COLUMN = "SRC_TYPE_COLUMN";

	/** itemTable_itemHintキー */
	String KEY_EVALUTION_COLUMN = "EVALUTION_COLUMN";

	/** itemTable_DefaultValueキー */
	String KEY_DEFAULT_VALUE_COLUMN = "DEFAULT_VALUE_COLUMN";

	/** itemTable_RequiredColumnキー */
	String KEY_REQUIRED_COLUMN = "REQUIRED_COLUMN";

	/** hiddenのitemIdTableキー */
	String KEY_ITEM_ID_TABLE_HIDDEN = "ITEM_ID_TABLE";

	/** hiddenのitemId用のカラムキー */
	String KEY_ITEM_ID_COLUMN_HIDDEN = "ITEM_ID";

	/** hiddenのitemTable（編集可能なitemのみ）キー */
	String KEY_ITEM_TABLE_EDITABLE_HIDDEN = "ITEM_TABLE_EDITABLE_HIDDEN";

	/** レイアウトフィルタグループキー */
	String KEY_GROUP_LAYOUT_FILTER = "GROUP_LAYOUT_FILTER";

	/** レイアウトフィルタ：行カラムキー */
	String KEY_LAYOUT_FILTER_ROW_TABLE = "LAYOUT_FILTER_ROW_TABLE";

	/** レイアウトフィルタ：列カラムキー */
	String KEY_LAYOUT_FILTER_COLUMN_TABLE = "LAYOUT_FILTER_COLUMN_TABLE";

	/** レイアウトフィルタ：集計項目カラムキー */
	String KEY_LAYOUT_FILTER_SUM_TABLE = "LAYOUT_FILTER_SUM_TABLE";

	/** レイアウトフィルタ：hiddenキー */
	String KEY_LAYOUT_FILTER_HIDDEN_TABLE = "LAYOUT_FILTER_HIDDEN_TABLE";

	/** レイアウトフィルタ：必須印カラムキー */
	String KEY_FILTER_REQUIRED_COLUMN = "FILTER_REQUIRED_COLUMN";

	/** レイアウトフィルタ：レイアウト出力カラムキー */
	String KEY_FILTER_OUTPUT_COLUMN = "FILTER_OUTPUT_COLUMN";

	/** レイアウトフィルタ：IDカラムキー */
	String KEY_FILTER_ID_COLUMN = "FILTER_ID_COLUMN";

	/** レイアウトフィルタ：タイプカラムキー */
	String KEY_FILTER_TYPE_COLUMN = "FILTER_TYPE_COLUMN";

	/** レイアウトフィルタ：タイトルカラムキー */
	String KEY_FILTER_TITLE_COLUMN = "FILTER_TITLE_COLUMN";

	/** operation name. */
	String OPERATION_NAME = "datalizer_get_data";

	/** v2.5 SP2 */
	int DATALIZER_VERSION_25SP2 = 25;

	/** v3.0 */
	int DATALIZER_VERSION_30 = 30;

	/** 空のテーブル値 */
	String[][] EMPTY_TABLE_VALUE = new String[0][0];
}
