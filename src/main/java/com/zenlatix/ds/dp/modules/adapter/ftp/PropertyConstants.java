/*
 * Defines the adapter's parameter keys as a fixed set of instances of this class, along with plain
 * string keys and localized option values for get mode, put mode, directory handling, date checks
 * and continuation conditions. Every localized value and description is read once through
 * Constants.getString while the class initializes, so later changes to the resource bundle are not
 * picked up. The static block pairs each typed key with a localized description, and
 * getDescription looks that description up. Keys are compared by identity, because equals and
 * hashCode are not overridden.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;

/**
 * 各プロパティで設定可能な値をパラメータ単位で保持するクラス。
 *
 */
public class PropertyConstants {

	/** FTPのサーバ名を設定するパラメーターのキーです。 */
	public static final PropertyConstants SERVER = new PropertyConstants("SERVER"); //$NON-NLS-1$

	/** ポート番号のパラメーターのキーです。 */
	public static final PropertyConstants PORT_NUMBER = new PropertyConstants("PORT_NUMBER"); //$NON-NLS-1$

	/** ログインユーザーのパラメーターのキーです。 */
	public static final PropertyConstants USER = new PropertyConstants("USER"); //$NON-NLS-1$

	/** ログインユーザーのパスワードを設定するパラメーターのキーです。 */
	public static final PropertyConstants PASSWORD = new PropertyConstants("PASSWORD"); //$NON-NLS-1$

	/** ファイルのデータタイプを設定するパラメーターのキーです。 */
	public static final PropertyConstants DATA_TYPE = new PropertyConstants("DATA_TYPE"); //$NON-NLS-1$

	/** リモートパス名を設定するパラメーターのキーです。 */
	public static final PropertyConstants REMOTE_PATHNAME = new PropertyConstants("REMOTE_PATHNAME"); //$NON-NLS-1$

	/** ローカルパス名を設定するパラメーターのキーです。 */
	public static final PropertyConstants LOCAL_PATHNAME = new PropertyConstants("LOCAL_PATHNAME"); //$NON-NLS-1$

	/** パス名のリストの数を設定するパラメーターのキーです。 */
	public static final PropertyConstants NUMBER_OF_PATHNAMES = new PropertyConstants("NUMBER_OF_PATHNAMES"); //$NON-NLS-1$

	/** 処理を続行するかの判定するパラメーターのキーです。 */
	public static final PropertyConstants FORCE = new PropertyConstants("FORCE"); //$NON-NLS-1$

	/** コネクションのタイムアウト時間を設定するパラメーターのキーです。 */
	public static final PropertyConstants CONNECTION_TIMEOUT = new PropertyConstants("CONNECTION_TIMEOUT"); //$NON-NLS-1$

	/** データーコネクションモードを設定するパラメーターのキーです。 */
	public static final PropertyConstants DATA_CONNECTION_MODE = new PropertyConstants("DATA_CONNECTION_MODE"); //$NON-NLS-1$

	/** FTPサーバ上で使用される文字コードを設定します。 */
	public static final PropertyConstants ENCODING_ON_SERVER = new PropertyConstants("ENCODING_ON_SERVER");

	/** キーと説明の関係です */
	private static final HashMap<PropertyConstants, String> propDesc = new HashMap<PropertyConstants, String>();

	/** FTPv1.40との互換性を考慮し動作させる。*/
	public static final String ENABLE_140_COMPATIBILITY = "enable.140.compatibility";

	///////////////////
	// 取得方法
	/** FTPの取得方法を設定するパラメーターのキーです。 */
	public static final String GET_MODE = "GET_MODE"; //$NON-NLS-1$

	/** 取得方法である [データ付きリスト] のパラメーターの値です。 */
	public static final String WITH_DATA = Constants.getString(LocalKeys.WITH_DATA.toString());

	/** 取得方法である[リスト] のパラメーターの値です。 */
	public static final String WITHOUT_DATA = Constants.getString(LocalKeys.WITHOUT_DATA.toString());

	///////////////////
	// 登録方法
	/** FTPのファイル上書きの可否を設定するパラメーターのキーです。 */
	public static final String PUT_MODE = "PUT_MODE"; //$NON-NLS-1$

	/** １）登録ファイルが存在する場合は上書き　のパラメーターの値です。 */
	public static final String MODIFY = Constants.getString(LocalKeys.MODIFY.toString());

	/** ２）登録ファイルが存在する場合は処理を中止　のパラメーターの値です。 */
	public static final String DELETE = Constants.getString(LocalKeys.DELETE.toString());

	//////////////////
	// ディレクトリ処理
	/** ディレクトリ処理を設定するパラメーターのキーです。 */
	public static final String DIRECTORY_OPTION = "DIRECTORY_OPTION"; //$NON-NLS-1$

	/** 登録済みのディレクトリを無視し処理しない　のパラメーターの値です。 */
	public static final String IGNORE = Constants.getString(LocalKeys.IGNORE.toString());

	/** 登録済みのディレクトリのみ処理する　のパラメーターの値です。 */
	public static final String SPECIFIED_ONLY = Constants.getString(LocalKeys.SPECIFIED_ONLY.toString());

	/** 登録済みディレクトリ配下のディレクトリとファイルも処理する　のパラメーターの値です。 */
	public static final String RECURSIVE = Constants.getString(LocalKeys.RECURSIVE.toString());

	/////////////////
	// 処理対象判定日時
	/** ファイル処理対象判定日時を設定するパラメーターのキーです。 */
	public static final String DATE_OPTION = "DATE_OPTION"; //$NON-NLS-1$

	/** 処理済みが以前のファイルも処理する のパラメーターの値です。 */
	public static final String DATE_OPTION_INCLUDE = Constants.getString(LocalKeys.DATE_OPTION_INCLUDE.toString());

	/** 処理済みが以後のファイルを処理しない のパラメーターの値です。 */
	public static final String DATE_OPTION_IGNORE = Constants.getString(LocalKeys.DATE_OPTION_IGNORE.toString());

	/////////////////
	// 処理を続行するかの判定
	/** 処理を続行するかの判定を設定するパラメーターのキーです。 */
	public static final String FORCE_CONDITION	= "FORCE_CONDITION"; //$NON-NLS-1$

	/** １）ファイルの更新または削除を続行しない　のパラメーターの値です。 */
	public static final String FORCE_CONDITION_MODIFIED = Constants.getString(LocalKeys.FORCE_CONDITION_MODIFIED.toString());

	/** ２）ファイルが存在しない場合処理を続行しない　のパラメーターの値です。 */
	public static final String FORCE_CONDITION_EXISTANCE = Constants.getString(LocalKeys.FORCE_CONDITION_EXISTANCE.toString());

	static {
		// This block must stay below the key constants and the propDesc field, because static
		// initializers run in source order. If it ran earlier, the puts would hit a null map or
		// store null keys. All twelve typed keys get exactly one description here.
		propDesc.put(SERVER, Constants.getString(LocalKeys.SPECIFY_FTP_SERVER.toString()));
		propDesc.put(PORT_NUMBER, Constants.getString(LocalKeys.SPECIFY_PORT_NUMBER.toString()));
		propDesc.put(USER, Constants.getString(LocalKeys.SPECIFY_USER.toString()));
		propDesc.put(PASSWORD, Constants.getString(LocalKeys.SPECIFY_PASSWORD.toString()));
		propDesc.put(DATA_TYPE, Constants.getString(LocalKeys.SPECIFY_DATA_TYPE.toString()));
		propDesc.put(REMOTE_PATHNAME, Constants.getString(LocalKeys.SPECIFY_REMOTE_PATHNAME.toString()));
		propDesc.put(LOCAL_PATHNAME, Constants.getString(LocalKeys.SPECIFY_LOCAL_PATHNAME.toString()));
		propDesc.put(FORCE	, Constants.getString(LocalKeys.SPECIFY_FORCE.toString()));
		propDesc.put(CONNECTION_TIMEOUT, Constants.getString(LocalKeys.SPECIFY_CONNECTION_TIMEOUT.toString()));
		propDesc.put(DATA_CONNECTION_MODE, Constants.getString(LocalKeys.SPECIFY_DATA_CONNECTION_MODE.toString()));
		propDesc.put(NUMBER_OF_PATHNAMES, Constants.getString(LocalKeys.SPECIFY_NUMBER_OF_PATHNAMES.toString()));
		propDesc.put(ENCODING_ON_SERVER, Constants.getString(LocalKeys.SPECIFY_ENCODING_ON_SERVER.toString()));
	}

	/**
	 * Directory-option descriptions for the get and put variants are resolved at class load like
	 * the option values above. The operation factories pass them as the description argument to
	 * createDirectoryOptionConstraint.
	 */
	public static final String DESC_DIR_OPTION_WITH_DATA = Constants.getString(LocalKeys.DESC_DIR_OPTION_WITH_DATA.toString());
	public static final String DESC_DIR_OPTION_WITHOUT_DATA = Constants.getString(LocalKeys.DESC_DIR_OPTION_WITHOUT_DATA.toString());
	public static final String DESC_DIR_OPTION_MODIFY = Constants.getString(LocalKeys.DESC_DIR_OPTION_MODIFY.toString());
	public static final String DESC_DIR_OPTION_DELETE = Constants.getString(LocalKeys.DESC_DIR_OPTION_DELETE.toString());

	/**
	 * This is the description text for the date option parameter, resolved once at class load.
	 */
	public static final String DESC_DATE_OPTION = Constants.getString(LocalKeys.DESC_DATE_OPTION.toString());

	/**
	 * This is the description text for the force-condition parameter, resolved once at class load.
	 */
	public static final String DESC_FORCE_CONDITION = Constants.getString(LocalKeys.DESC_FORCE_CONDITION.toString());

	/**
	 * 指定されたキーでの説明文を取得する。
	 * @param key キー
	 * @return 対応する説明文
	 */
	public static String getDescription(PropertyConstants key) {
		// The constructor is private and the static block registers every constant, so this check
		// trips for a null key, since HashMap accepts a null lookup and just finds nothing.
		// Without the check, callers would silently get null instead of an exception.
		if (!propDesc.containsKey(key)) {
			throw new IllegalArgumentException("key is not found.");
		}
		return propDesc.get(key);
	}

	/**
	 * This is the key string given at construction; toString returns it, so SERVER.toString()
	 * yields "SERVER".
	 */
	private final String name;

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The private constructor means the constants declared above are the only instances. That is
	 * what makes the identity-based lookups in propDesc sufficient.
	 */
	private PropertyConstants(String name) {
		Assert.notNull(name, "name"); //$NON-NLS-1$
		this.name = name;
	}
}
