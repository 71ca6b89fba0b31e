package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

/**
 * システムに関するサービスを提供します。
 *
 */
public class SystemManagerService {

	/** SystemManager */
	private final SystemManager systemManager;

	/**
	 * インスタンスを生成します。
	 *
	 * @param systemManager {@link SystemManager}
	 */
	public SystemManagerService(SystemManager systemManager) {
		// A null manager is rejected at construction, so the delegating methods below never have
		// to check it.
		Assert.notNull(systemManager, "SystemManager");

		this.systemManager = systemManager;
	}

	/**
	 * VMID を取得します。
	 * <p>
	 * VMID とは、VM を一意に識別するための ID です。
	 * 
	 * @return VMID
	 */
	public String getVMID() {
		return systemManager.getVMID();
	}

	/**
	 * ロケールを取得します。
	 * 
	 * @return ロケール
	 */
	public Locale getLocale() {
		return systemManager.getLocale();
	}

	/**
	 * システムプロパティを取得します。
	 * 
	 * @return システムプロパティ
	 */
	public Properties getProperties() {
		return systemManager.getProperties();
	}

	/**
	 * 利用可能なプロセッサの数を返します。
	 * 
	 * @return 利用可能なプロセッサの数
	 */
	public int getAvailableProcessors() {
		return systemManager.getAvailableProcessors();
	}

	/**
	 * 実行環境の一時ディレクトリを削除します。
	 *
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public void deleteTmpDir() throws GeneralSecurityException, IOException {
		systemManager.deleteTmpDir();
	}
}
