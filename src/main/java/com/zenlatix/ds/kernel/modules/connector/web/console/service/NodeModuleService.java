/*
 * Gives the console a text form of the node module's network address.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.NodeModule;

/**
 * ノードモジュールに関するサービスです。
 *
 */
public class NodeModuleService {

	/** NodeModule */
	private final NodeModule nodeModule;

	/**
	 * インスタンスを生成します。
	 *
	 * @param nodeModule {@link NodeModule}
	 */
	public NodeModuleService(NodeModule nodeModule) {
		Assert.notNull(nodeModule, "NodeModule");

		this.nodeModule = nodeModule;
	}

	/**
	 * ホスト名を取得します。
	 *
	 * @return ホスト名
	 */
	public String getHostName() {
		// InetAddress.toString joins the host name and the literal address with a slash. The
		// result is therefore more than a bare host name.
		return nodeModule.getInetAddress().toString();
	}
}
