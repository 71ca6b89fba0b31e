/*
 * Holds the resource keys that the DrSum adapter uses for its property labels, help texts and log
 * or error messages, each one a ResourceKey built from a fixed key string. Classes in this package
 * refer to these constants instead of writing the key strings out. The keys fall into groups:
 * reporting-server connection properties, title labels for settings and the Condition and Summary
 * tabs, GET.DATA and PUT.DATA help templates, shared accessor choices, update-mode and database
 * properties, and log messages for transactions and table reads and writes. Several message
 * templates, going by their comments, take positional arguments such as {0} and {1}.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * The interface is package-private, so only code in this package can read its constants, and
 * interface fields are implicitly public static final, which makes the written modifiers
 * redundant. Renaming a constant leaves the key string it carries unchanged; editing the string
 * passed to ResourceKey changes which key is used. The four DUPLICATED_KEY_ constants reuse the
 * exact strings of PROP_DRSUM_REPORTING_SERVER, PROP_REPORTING_PORT, PROP_REPORTING_USER and
 * PROP_REPORTING_PASSWORD, but each is created with its own new expression. For example,
 * DUPLICATED_KEY_2_PROP_REPORTING_PORT == PROP_REPORTING_PORT is therefore false, even though both
 * carry "prop.reporting.port".
 */
interface LocalKeys {
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のサーバ名
	*/
	public static final ResourceKey PROP_DRSUM_REPORTING_SERVER = new ResourceKey("prop.drsum.reporting.server");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のポート番号 
	*/
	public static final ResourceKey PROP_REPORTING_PORT = new ResourceKey("prop.reporting.port");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のユーザ 
	*/
	public static final ResourceKey PROP_REPORTING_USER = new ResourceKey("prop.reporting.user");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のパスワード 
	*/
	public static final ResourceKey PROP_REPORTING_PASSWORD = new ResourceKey("prop.reporting.password");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のプロトコル  
	*/
	public static final ResourceKey PROP_HTTP_PROTOCOL = new ResourceKey("prop.http.protocol");
	/**
	* 「プロパティ」 コンテキスト名
	*/
	public static final ResourceKey PROP_DRSUM_REPORTING_CONTEXT_NAME = new ResourceKey("prop.drsum.reporting.context.name");
    /**
    * 「プロパティ」 定義ファイル名
    */
    public static final ResourceKey PROP_DRSUM_REPORT_DEFINE_FILE_NAME = new ResourceKey("prop.drsum.report.define.file.name");
    /**
    * ダウンロードファイルタイプ
    */
    public static final ResourceKey PROP_DOWNLOAD_FILE_TYPE = new ResourceKey("prop.download.file.type");
    /**
    * ダウンロードファイル名
    */
    public static final ResourceKey PROP_DOWNLOAD_FILE_NAME = new ResourceKey("prop.download.file.name");
	/**
	* 指定されたファイルがディレクトリです
	*/
	public static final ResourceKey MSG_FILE_IS_DIRECTORY = new ResourceKey("msg.file.is.directory");
    /**
     * 指定されたファイルが存在しません。
     */
    public static final ResourceKey MSG_FILE_NOT_FOUND = new ResourceKey("msg.file.not.found");
    /**
     * 指定されたパスにアクセスできません。
     */
    public static final ResourceKey MSG_PATH_NOT_FOUND = new ResourceKey("msg.path.not.found");

    /**
    *「プロパティ」　↓以下はタイトルの定義
    */

	/**
	* 「プロパティ」ユーザー名
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_USER = new ResourceKey("prop.title.reporting.user");
	/**
	* 「プロパティ」パスワード 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_PASSWORD = new ResourceKey("prop.title.reporting.password");
	/**
	* 「プロパティ」DrSumサーバ名
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_SERVER = new ResourceKey("prop.title.reporting.server");
	/**
	* 「プロパティ」DrSumポート番号
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_PORT = new ResourceKey("prop.title.reporting.port");
	/**
	* 「プロパティ」レポート定義ファイル名 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_DEFINEFILE_NAME = new ResourceKey("prop.title.reporting.definefile.name");
	/**
	* 「プロパティ」コンテキスト名 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONTEXT_NAME = new ResourceKey("prop.title.reporting.context.name");
	/**
	* 「プロパティ」ダウンロードファイルタイプ 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_DOWNLOADFILE_TYPE = new ResourceKey("prop.title.reporting.downloadfile.type");
	/**
	* 「プロパティ」ダウンロードファイル名 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_DOWNLOADFILE_NAME = new ResourceKey("prop.title.reporting.downloadfile.name");
	/**
	* 「プロパティ」出力タイプ  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_OUTPUT_TYPE = new ResourceKey("prop.title.reporting.output.type");
	/**
	* 「プロパティ」ドリルスルー設定  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_DRILLTHROUGH = new ResourceKey("prop.title.reporting.drillthrough");
	/**
	* 「プロパティ」EA-DBサーバ名 
	*/
	public static final ResourceKey PROP_TITLE_DRSUMEA_SERVER = new ResourceKey("prop.title.drsumea.server");
	/**
	* 「プロパティ」EA-DBポート番号 
	*/
	public static final ResourceKey PROP_TITLE_DRSUMEA_PORT = new ResourceKey("prop.title.drsumea.port");
	/**
	* 「プロパティ」EA-DBパスワード  
	*/
	public static final ResourceKey PROP_TITLE_DRSUMEA_PASSWORD = new ResourceKey("prop.title.drsumea.password");
	/**
	* 「プロパティ」EA-DBユーザー名 
	*/
	public static final ResourceKey PROP_TITLE_DRSUMEA_USER = new ResourceKey("prop.title.drsumea.user");
	/**
	* 「プロパティ」EA-DB名  
	*/
	public static final ResourceKey PROP_TITLE_DRSUMEA_DATABASE = new ResourceKey("prop.title.drsumea.database");
	/**
	* 「プロパティ」Conditionタブ  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_TAB = new ResourceKey("prop.title.reporting.condition.tab");
	/**
	* 「プロパティ」Conditionラベル  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_LABEL = new ResourceKey("prop.title.reporting.condition.label");
	/**
	* 「プロパティ」Condition(条件)項目/Condition(条件)名  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_NAME = new ResourceKey("prop.title.reporting.condition.name");
	/**
	* 「プロパティ」Condition(条件)項目/Condition(条件)名概要  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_DESC = new ResourceKey("prop.title.reporting.condition.desc");
    /**
    * 「プロパティ」Conditionタブ/Condition(条件)値  
    */
    public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_VALUE = new ResourceKey("prop.title.reporting.condition.value");
	/**
	* 「プロパティ」Condition(条件)項目/出力タイプ  
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_OUTPUT_TYPE = new ResourceKey("prop.title.reporting.condition.output.type");
	/**
	* 「プロパティ」Conditionタブ/日本語でCSVを出力 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_CONDITION_ISJAPANESE = new ResourceKey("prop.title.reporting.condition.isjapanese");
	/**
	* 「プロパティ」Summaryタブ 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_SUMMARY_TAB = new ResourceKey("prop.title.reporting.summary.tab");
   /**
	* 「プロパティ」Summaryラベル
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_SUMMARY_LABEL = new ResourceKey("prop.title.reporting.summary.label");
	/**
	* 「プロパティ」Summary(集計)項目/Summary(集計)名概要 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_SUMMARY_DESC = new ResourceKey("prop.title.reporting.summary.desc");
	/**
	* 「プロパティ」Summary(集計)項目/Summary(集計)名 
	*/
	public static final ResourceKey PROP_TITLE_REPORTING_SUMMARY_NAME = new ResourceKey("prop.title.reporting.summary.name");
	/**
	* 「GET.DATA」Condition.Count.Description 
	*/
	public static final ResourceKey GET_DATA_CONDITION_COUNT_DESCRIPTION = new ResourceKey("GET.DATA.Condition.Count.Description");
	/**
	* 「GET.DATA」Summary.Count.Description  
	*/
	public static final ResourceKey GET_DATA_SUMMARY_COUNT_DESCRIPTION = new ResourceKey("GET.DATA.Summary.Count.Description");
	/**
	* 「GET.DATA」Summary.item.description.template
	*/
	public static final ResourceKey GET_DATA_SUMMARY_ITEM_DESCRIPTION_TEMPLATE = new ResourceKey("GET.DATA.Summary.item.description.template");
	/**
	* 「GET.DATA」Condition.name.description.template  
	*/
	public static final ResourceKey GET_DATA_CONDITION_NAME_DESCRIPTION_TEMPLATE = new ResourceKey("GET.DATA.Condition.name.description.template");
	/**
	* 「GET.DATA」Condition.value.description.template 
	*/
	public static final ResourceKey GET_DATA_CONDITION_VALUE_DESCRIPTION_TEMPLATE = new ResourceKey("GET.DATA.Condition.value.description.template");
	/**
	* 「GET.DATA」Use.japanese.description.template  
	*/
	public static final ResourceKey GET_DATA_USE_JAPANESE_DESCRIPTION_TEMPLATE = new ResourceKey("GET.DATA.Use.japanese.description.template");
	/**
	* 「GET.DATA」Input.format.type.description.template  
	*/
	public static final ResourceKey GET_DATA_INPUT_FORMAT_TYPE_DESCRIPTION_TEMPLATE = new ResourceKey("GET.DATA.Input.format.type.description.template");
	/**
	* 「アクセサ共通」日本語でCSVを出力する  
	*/
	public static final ResourceKey PROP_USE_JAPANESE = new ResourceKey("prop.use.japanese");
	/**
	* 「アクセサ共通」日本語でCSVを出力しない
	*/
	public static final ResourceKey PROP_NOT_USE_JAPANESE = new ResourceKey("prop.not.use.japanese");
	/**
	* 「アクセサ共通」プルダウン表示（※は必須）
	*/
	public static final ResourceKey PROP_SELECT_ITEM_NORMAL = new ResourceKey("prop.select.item.normal");
	/**
	* 「アクセサ共通」日付型*（次のオペレータが選択可能です）  
	*/
	public static final ResourceKey PROP_SELECT_ITEM_DATE = new ResourceKey("prop.select.item.date");
	/**
	* 「アクセサ共通」日付型*（“～”の形式で日付範囲を設定可能です） 
	*/
	public static final ResourceKey PROP_SELECT_ITEM_DATE_SCOPE = new ResourceKey("prop.select.item.date.scope");
	/**
	* 「アクセサ共通」出力タイプ 
	*/
	public static final ResourceKey PROP_OUTPUT_TYPE = new ResourceKey("prop.output.type");
	/**
	* 「アクセサ共通」ドリルスルー設定
	*/
	public static final ResourceKey PROP_DRILLTHROUGH_DESC = new ResourceKey("prop.drillthrough.desc");



    /** CSVダウンロードに失敗しました。*/
    public static final ResourceKey MSG_ERROR_CSV_DOWNLOAD_FAIL = new ResourceKey("msg.error.csv.download.fail");
	/** 指定に定義ファイル名が正しくありません。*/
	public static final ResourceKey MSG_ERROR_WRONG_DEFINE_FILENAME = new ResourceKey("msg.error.wrong.define.filename");
	/** 指定されたItem(項目)が指定されていません。*/
	public static final ResourceKey MSG_ERROR_INVALID_ITEM = new ResourceKey("msg.error.invalid.item");
	/** 指定されたItem(項目)数と定義ファイル内の列数が一致しません。*/
	public static final ResourceKey MSG_ERROR_INVALID_ITEM_COUNT = new ResourceKey("msg.error.invalid.item.count");
	/** 指定されたサーバでログオンに失敗しました。*/
	public static final ResourceKey MSG_ERROR_LOGON_FAIL = new ResourceKey("msg.error.logon.fail");
	/** 送信URLは以下です。*/
	public static final ResourceKey MSG_INFO_REQUEST_URL = new ResourceKey("msg.info.request.url");
	/** 不正な文字が入力されています。*/
	public static final ResourceKey MSG_ERROR_INVALID_CHARACTER = new ResourceKey("msg.error.invalid.character");
	/**
	* Settingタブ/COPYRIGHT 
	*/
	public static final ResourceKey MSG_COPYRIGHT = new ResourceKey("msg.copyright");

	/**
	* DrSumサーバ名 
	*/
	public static final ResourceKey PROP_DRSUM_SERVER = new ResourceKey("prop.drsum.server");
	/**
	* ポート番号 
	*/
	public static final ResourceKey PROP_PORT = new ResourceKey("prop.port");
    /**
	 * ユーザーID
	 */
	public static final ResourceKey PROP_USER = new ResourceKey("prop.user");
	/**
	 * パスワード
	 */
	public static final ResourceKey PROP_PASSWORD = new ResourceKey("prop.password");
	/**
	 * データ更新モード
	 */
	public static final ResourceKey PROP_PUT_MODE = new ResourceKey("prop.put.mode");
	/**
	 * データ挿入
	 */
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_INSERT = new ResourceKey("prop.value.update.type.insert");
	/**
	 * UPDATE / DELETE
	 */
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_UPDATE_DELETE = new ResourceKey("prop.value.update.type.update.delete");
	/**
	 * 文
	 */
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_STATEMENT = new ResourceKey("prop.value.update.type.statement");
	/**
	 * データベース
	 */
	public static final ResourceKey PROP_DATABASE = new ResourceKey("prop.database");
	/**
	 * 不正な値が指定されています
	 */
	public static final ResourceKey PROP_ILLEGAL_VALUE = new ResourceKey("prop.illegal.value");
	/** UPDATEタイプが不正です */
    public static final ResourceKey MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY = new ResourceKey("msg.exception.invalid.update.type.property");

    //キーが重複する定義は、名前に番号を付けて区別する
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のサーバ名
	*/
	public static final ResourceKey DUPLICATED_KEY_1_PROP_DRSUM_REPORTING_SERVER = new ResourceKey("prop.drsum.reporting.server");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のポート番号 
	*/
	public static final ResourceKey DUPLICATED_KEY_2_PROP_REPORTING_PORT = new ResourceKey("prop.reporting.port");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のユーザ 
	*/
	public static final ResourceKey DUPLICATED_KEY_3_PROP_REPORTING_USER = new ResourceKey("prop.reporting.user");
	/**
	* 「プロパティ」 DrSumレポーティングサーバ接続用のパスワード 
	*/
	public static final ResourceKey DUPLICATED_KEY_4_PROP_REPORTING_PASSWORD = new ResourceKey("prop.reporting.password");
	/** SQL文(UPDATE/DELETE用)の説明 */
	public static final ResourceKey PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Sql.Statement.description");
	/** 対象テーブルの説明 */
	public static final ResourceKey PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Target.Table.description");
	/** 入力パラメータの説明 */
	public static final ResourceKey PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.In.Parameter.description");
	/** PUT.DATA用Help：SQL Count (Description) */
	public static final ResourceKey PUT_DATA_SQL_COUNT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Count.Description");
	/** PUT.DATA用Help：SQL Statement (Description) */
	public static final ResourceKey PUT_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Statement.description");
	/** 実行モードが見つからない場合のエラーメッセージ */
	public static final ResourceKey MSG_ERROR_NOT_FOUND_RUNMODE = new ResourceKey("msg.error.not.found.runmode");
	/** サポートされていないオブジェクトの場合のエラーメッセージ */
	public static final ResourceKey MSG_ERROR_NOT_SUPPORTED_OBJECT = new ResourceKey("msg.error.not.supported.object");
	/** SQL文が取得できなかった場合のエラーメッセージ */
	public static final ResourceKey MSG_ERROR_NOT_FOUND_SQLSTATEMENT = new ResourceKey("msg.error.not.found.sqlstatement");
	/** データ挿入に成功した場合ログに出力するメッセージ */
	public static final ResourceKey MSG_INFO_INSERT_DONE = new ResourceKey("msg.info.insert.done");
	/** データ挿入に失敗した場合ログに出力するメッセージ */
	public static final ResourceKey MSG_ERROR_INSERT = new ResourceKey("msg.error.insert");
	/** データ更新に成功した場合ログに出力するメッセージ */
	public static final ResourceKey MSG_INFO_UPDATE_DONE = new ResourceKey("msg.info.update.done");
	/** データ更新に失敗した場合ログに出力するメッセージ */
	public static final ResourceKey MSG_ERROR_UPDATE = new ResourceKey("msg.error.update");
	/** データベースのトランザクションを開始する。 */
	public static final ResourceKey LOG_INFO_TRANSACTION_BEGAN = new ResourceKey("LOG.INFO.TRANSACTION.BEGAN");
	/** データベースのトランザクションをコミットする。 */
	public static final ResourceKey LOG_INFO_TRANSACTION_COMMITTED = new ResourceKey("LOG.INFO.TRANSACTION.COMMITTED");
	/** データベースのトランザクションをロールバックする。 */
	public static final ResourceKey LOG_INFO_TRANSACTION_ROLLBACKED = new ResourceKey("LOG.INFO.TRANSACTION.ROLLBACKED");


	/** {0}_テーブル名が未指定です。 */
    public static final ResourceKey PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED = new ResourceKey("put.table.data.table.name.not.defined");

	/** {0}_列数は1以上の数値を指定してください */
    public static final ResourceKey PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO = new ResourceKey("put.table.data.column.count.must.greater.than.zero");

	/** {0}_列数が不正です */
    public static final ResourceKey PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH = new ResourceKey("put.table.data.column.count.mismatch");

	/** {0}_________________________________________________________ */
    public static final ResourceKey PUT_TABLE_DATA_START = new ResourceKey("put.table.data.start");

	/** {0}_対象列が0件です。 */
    public static final ResourceKey PUT_TABLE_DATA_COLUMN_KEY_NOT_DEFINED = new ResourceKey("put.table.data.column.key.not.defined");

	/** {0}_テーブル名が未指定です。 */
    public static final ResourceKey GET_TABLE_DATA_TABLE_NAME_NOT_DEFINED = new ResourceKey("get.table.data.table.name.not.defined");

	/** {0}_________________________________________________________ */
    public static final ResourceKey GET_TABLE_DATA_START = new ResourceKey("get.table.data.start");

	/** {0}_クエリー実行成功{1}件 */
    public static final ResourceKey GET_TABLE_DATA_QUERY_SUCCEEDED = new ResourceKey("get.table.data.query.succeeded");

	/** {0}_正常終了：読み取り件数{1}件 */
    public static final ResourceKey GET_TABLE_DATA_SUCCEEDED = new ResourceKey("get.table.data.succeeded");

	/** {0}_クエリーが未定義です。（selectQuery） */
    public static final ResourceKey EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED = new ResourceKey("execute.select.query.query.not.defined");

	/** {0}_________________________________________________________ */
    public static final ResourceKey EXECUTE_SELECT_QUERY_START = new ResourceKey("execute.select.query.start");

	/** {0} _クエリー実行成功{1}件 */
    public static final ResourceKey EXECUTE_SELECT_QUERY_QUERY_SUCCEEDED = new ResourceKey("execute.select.query.query.succeeded");

	/** {0}_正常終了：読み取り件数{1}件 */
    public static final ResourceKey EXECUTE_SELECT_QUERY_SUCCEEDED = new ResourceKey("execute.select.query.succeeded");

	/** {0}_________________________________________________________ */
    public static final ResourceKey EXECUTE_UPDATE_QUERY_START = new ResourceKey("execute.update.query.start");

	/** {0}_クエリー実行成功{1}件 */
    public static final ResourceKey EXECUTE_UPDATE_QUERY_UPDATED = new ResourceKey("execute.update.query.updated");

	/** {0}_項目数が不正です */
    public static final ResourceKey EXECUTE_UPDATE_QUERY_COLUMN_COUNT_MISMATCH = new ResourceKey("execute.update.query.column.count.mismatch");

	/** {0}_________________________________________________________ */
    public static final ResourceKey TRUNCATE_TABLE_DATA_START = new ResourceKey("truncate.table.data.start");

	/** {0}_正常終了：読み取り件数{1}件 */
    public static final ResourceKey TRUNCATE_TABLE_DATA_SUCCEEDED = new ResourceKey("truncate.table.data.succeeded");

}
