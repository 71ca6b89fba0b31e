/*
 * Reads and writes the logged-in user's configuration XML through the session's FileManager proxy.
 * Both GET and POST first require a single path segment equal to the FileManager's user name. GET
 * prints the loaded document uncached, and POST parses the request body and saves it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import org.w3c.dom.Document;

public class ConfigResourceHandler implements ResourceCommandHandler {

	public void handleGetResourceCommand(final CommandContext context, final String[] path) throws Exception {
		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		// The path is checked before any file access, so a mismatched user never reads the
		// configuration.
		assertPrecondition(path, fileManager);

		OutputStream out = null;
		try {
			Document doc = ConfigurationFile.loadXml(fileManager);
			// Marks the response as not cacheable so clients always see the current configuration.
			context.setNoCache();

			out = context.getOutputStream();
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public void handlePostResourceCommand(final CommandContext context, final String[] path) throws Exception {
		FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
		assertPrecondition(path, fileManager);

		InputStream in = null;
		try {
			in = context.getInputStream();
			// The whole body is parsed before saving, so malformed XML throws before
			// ConfigurationFile.saveXML runs.
			Document doc = XMLUtil.parseStream(in);
			ConfigurationFile.saveXML(fileManager, doc);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Requires exactly one path segment that equals the FileManager's user name. For example,
	 * ["u1"] passes when the login is "u1", while ["u1","x"] fails with the path shown as "/u1/x".
	 */
	private void assertPrecondition(final String[] path, final FileManager fileManager) throws IllegalStateException, IOException, GeneralSecurityException {
		if (path.length != 1) {
			String pathString = "";
			for (String p : path) {
				pathString += "/" + p;
			}
			throw new IllegalStateException("Specified path is invalid. path: " + pathString);
		}
		String userName = path[0];
		String loginUserName = fileManager.getUserName();
		// Comparing against the proxy's user name limits access to the caller's own configuration.
		if (!userName.equals(loginUserName)) {
			throw new IllegalStateException("Sepecified user is invalid. user: " + userName + ", login user: " + loginUserName);
		}
	}
}
