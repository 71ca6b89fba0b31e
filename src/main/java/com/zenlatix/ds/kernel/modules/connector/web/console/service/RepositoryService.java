package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.client.common.db.TypeUtil;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;

/**
 * データベースに関するサービスを提供します。
 *
 */
public class RepositoryService {

	/** DatabaseManager */
	private final DatabaseManager databaseManager;

	/**
	 * インスタンスを生成します。
	 *
	 * @param databaseManager {@link DatabaseManager}
	 */
	public RepositoryService(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
	}

	/**
	 * リポジトリが利用可能かどうかを返します。
	 * 
	 * @return リポジトリが利用可能であれば<code>true</code>、そうでなければ<code>false</code>。
	 */
	public boolean isAvailable() {
		return databaseManager.isAvailable();
	}

	/**
	 * リポジトリをクリーンアップし、クリーンアップ対象となったレコードの数を返します。
	 *
	 * @return クリーンアップされた対象の合計数
	 * @exception Exception
	 */
	public int cleanup() throws Exception {
		return databaseManager.cleanupRepository();
	}

	/**
	 * 利用可能なデータベースタイプ（接続先のデータベース）のリストを返します。
	 *
	 * @return データベース・タイプの配列
	 * @throws Exception
	 */
	public String[] getAvailableTypes() throws Exception {
		return databaseManager.getAvailableTypes();
	}

	/**
	 * 利用可能なデータベースタイプの表示名を返します。
	 *
	 * @return データベースタイプの表示名の配列
	 */
	public String[] getAvailableTypesDisplayName() throws Exception {

		String[] types = getAvailableTypes();
		String[] typesDisplayName = new String[types.length];

		// Display names line up by index with getAvailableTypes().
		for (int i = 0; i < typesDisplayName.length; i++) {
			typesDisplayName[i] = getAvailableTypeDisplayName(types[i]);
		}

		return typesDisplayName;
	}

	/**
	 * データベースタイプの表示名を返します。
	 *
	 * @param type データベースタイプ
	 * @return タイプの表示名
	 */
	private static String getAvailableTypeDisplayName(String type) {
		return TypeUtil.getDisplayString(type);
	}

	/**
	 * リポジトリのタイプ（接続先のデータベース）を返します。
	 *
	 * @return リポジトリのタイプ。
	 * @see #getAvailableTypes()
	 */
	public String getType() {
		return databaseManager.getType();
	}

	/**
	 * 外部データベースと接続時、外部データベースのドライバを格納したパスを返します。
	 *
	 * @return 外部データベースのドライバを格納したパス
	 */
	public String getJarClassPath() {
		return databaseManager.getJarClassPath();
	}

	/**
	 * データベースURLを取得します。
	 *
	 * @return URL
	 */
	public String getURL() {
		return databaseManager.getURL();
	}

	/**
	 * データベースにアクセスするユーザー名を取得します。
	 *
	 * @return ユーザー名
	 */
	public String getUser() {
		return databaseManager.getUser();
	}

	/**
	 * 外部データベースと接続時、そのデータベースのユーザー名に対応するパスワードを返します。
	 *
	 * @return 上記外部データベースのユーザー名に対応するパスワード
	 */
	public String getPassword() {
		return databaseManager.getPassword();
	}

	/**
	 * 現在接続されているデータベース・コネクション・オブジェクト数を返します。
	 *
	 * @return コネクション・オブジェクト数
	 * @exception Exception
	 */
	public int getCurrentConnectionSize() throws Exception {
		return databaseManager.getCurrentConnectionSize();
	}

	/**
	 * コネクション・オブジェクトの生存期間を返します。
	 *
	 * @return ミリ秒単位のオブジェクトの生存期間
	 */
	public long getPooledObjectLifetime() {
		return databaseManager.getPooledObjectLifetime();
	}

	/**
	 * スレッドが定期的にクリーンアップする間隔を返します。
	 *
	 * @return ミリ秒単位の間隔
	 */
	public long getPoolGCInterval() {
		return databaseManager.getPoolGCInterval();
	}

	/**
	 * コネクションプールの初期化サイズを返します。
	 *
	 * @return 初期化サイズの値
	 */
	public int getPoolInitialCapacity() {
		return databaseManager.getPoolInitialCapacity();
	}

	/**
	 * コネクションプールのExpandサイズを返します。
	 *
	 * @return Expandサイズの値
	 */
	public int getPoolMaxCapacity() {
		return databaseManager.getPoolMaxCapacity();
	}

	/**
	 * 接続テストの回数
	 *
	 * @return 接続テストの回数
	 */
	public int getTestConnectCount() {
		return databaseManager.getTestConnectCount();
	}

	/**
	 * 接続テストの間隔(ms)
	 *
	 * @return 接続テストの間隔(ms)
	 */
	public long getTestConnectInterval() {
		return databaseManager.getTestConnectInterval();
	}

	/**
	 * 再接続の回数
	 *
	 * @return 再接続の回数
	 */
	public int getReconnectCount() {
		return databaseManager.getReconnectCount();
	}

	/**
	 * 再接続の間隔(ms)
	 *
	 * @return 再接続の間隔(ms)
	 */
	public long getReconnectInterval() {
		return databaseManager.getReconnectInterval();
	}

	/**
	 * コネクションを開放します。
	 *
	 * @throws Exception
	 */
	public void release() throws Exception {
		databaseManager.release();
	}

	/**
	 * 再接続情報を変更します。
	 *
	 * @param testConnectCount 接続テスト回数
	 * @param testConnectInterval 接続テスト間隔
	 * @param reconnectCount 再接続回数
	 * @param reconnectInterval 再接続間隔
	 */
	public void setReconnectUpdate(int testConnectCount,
			long testConnectInterval, int reconnectCount, long reconnectInterval)
			throws Exception {
		databaseManager.setTestConnectCount(testConnectCount);
		databaseManager.setTestConnectInterval(testConnectInterval);
		databaseManager.setReconnectCount(reconnectCount);
		databaseManager.setReconnectInterval(reconnectInterval);
		// All four settings are applied before a single restart, so they take effect together; if
		// one setter throws, the settings applied before it stay and no restart happens.
		databaseManager.restart();
	}

	/**
	 * 接続情報を変更します。
	 *
	 * @param initCapacity 初期化サイズ
	 * @param maxCapacity Expandサイズ
	 * @param poolObjeLife コネクション・オブジェクトの生存期間
	 * @param gcInterval スレッドがクリーンアップする間隔
	 * @exception Exception
	 */
	public void setConnectUpdate(int initCapacity, int maxCapacity,
			long poolObjeLife, long gcInterval) throws Exception {
		databaseManager.setPoolInitialCapacity(initCapacity);
		databaseManager.setPoolMaxCapacity(maxCapacity);
		databaseManager.setPooledObjectLifetime(poolObjeLife);
		databaseManager.setPoolGCInterval(gcInterval);
		// All four pool settings are applied, then one restart puts them into effect.
		databaseManager.restart();
	}

	/**
	 * リポジトリ情報を変更します。
	 *
	 * @param type リポジトリタイプ
	 * @param jarClassPath データベースJAR＆CLASS格納ディレクトリ
	 * @param url リポジトリ接続に使うURL
	 * @param user データベースにアクセスするユーザー名
	 * @param password データベースにアクセスするユーザーにセットするパスワード
	 * @exception Exception 例外が発生した場合
	 * @see #getAvailableTypes()
	 */
	public void setRepositoryUpdate(String type, String jarClassPath,
			String url, String user, String password) throws Exception {
		// Unlike the other update methods this one does not restart, so the new settings may not
		// take effect until a later restart.
		databaseManager.setType(type);
		databaseManager.setJarClassPath(jarClassPath);
		databaseManager.setURL(url);
		databaseManager.setUser(user);
		databaseManager.setPassword(password);
	}

	/**
	 * データベース設定情報のテストを実行します。
	 *
	 * @param type データベースタイプ
	 * @param jarClassPath データベースJAR＆CLASS格納ディレクトリ
	 * @param url リポジトリ接続に使うURL
	 * @param user データベースにアクセスするユーザー名
	 * @param password データベースにアクセスするユーザーにセットするパスワード
	 * @exception Exception 例外が発生した場合
	 */
	public void testConnect(String type, String jarClassPath, String url,
			String user, String password) throws Exception {
		// Takes settings as arguments, so a connection can be tried before setRepositoryUpdate
		// stores them.
		databaseManager.testConnect(type, jarClassPath, url, user, password);
	}
}
