/*
 * Struts plug-in that, when initialized, opens the resource at the configured path from the
 * servlet context, builds a GlobalResourceSupportInfo from that stream, and publishes it as a
 * servlet context attribute. setConfigPath supplies the path that initGlobalResourceSupportInfo
 * reads during init. destroy drops the servlet and info references.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.plugins;

import com.zenlatix.ds.kernel.modules.connector.web.console.GlobalResourceSupportInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * グローバルリソースを扱わない場合に必要な設定等を行うプラグイン。
 */
public class NonSupportGlobalResourcePlugIn implements PlugIn {

	private ActionServlet servlet;
	private GlobalResourceSupportInfo info;
	private String configPath;

	/** {@inheritDoc} */
	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException {
		this.servlet = servlet;
		try {
			initGlobalResourceSupportInfo();
			// The attribute is set only after the info has been built; any failure skips it and is
			// rethrown below as a ServletException.
			servlet.getServletContext().setAttribute(
					"GLOBAL_RESOURCE_SUPPORT_INFO_KEY", info);
		} catch (Exception e) {
			throw new ServletException(
					"cannot initialize GlobalResourceSupportInfo.", e);
		}
	}

	/** {@inheritDoc} */
	public void destroy() {
		this.servlet = null;
		this.info = null;
	}

	/** コンフィグパスを設定する。 */
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	/** コンフィグパスを取得する。 */
	public String getConfigPath() {
		return configPath;
	}

	/** GlobalResourceSupportInfo の初期化を行う。 */
	private void initGlobalResourceSupportInfo() throws Exception {
		InputStream in = null;
		try {
			in = new BufferedInputStream(servlet.getServletContext()
					.getResourceAsStream(this.getConfigPath()));
			info = new GlobalResourceSupportInfo(in);
		} finally {
			// Close errors are swallowed so they cannot replace the result or an exception raised
			// while constructing the info.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
