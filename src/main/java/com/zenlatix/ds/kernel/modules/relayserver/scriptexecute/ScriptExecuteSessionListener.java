/*
 * Frees the per-session script handlers when an HTTP session is destroyed. It reads the session's
 * shell attribute to get the session ID, then asks both the debugScript and the executeScript
 * command handlers of the designer servlet to release that ID. Sessions without the attribute are
 * skipped.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.DesignerServiceServlet;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

//セッション破棄時にリソースの解放を行う。
public class ScriptExecuteSessionListener implements HttpSessionListener {
	/**
	 * Nothing is needed on creation, because handlers are created on first use.
	 */
	public void sessionCreated(HttpSessionEvent e) {
	}

	public void sessionDestroyed(HttpSessionEvent e) {
		HttpSession session = e.getSession();

		DataSpiderShell shell = (DataSpiderShell) session
				.getAttribute(DataSpiderShell.class.getName());
		if (shell == null)
			return;
		// Each release has its own try block, so a failed debug release is logged and the
		// execution release still runs.
		try {
			SessionCommandHandler debugHandler =  (SessionCommandHandler) RequestHandler.getInstance(
					DesignerServiceServlet.class).getCommandHandler(
					"debugScript");
			debugHandler.releaseAsyncCommandHandler(shell.getSessionID());
		} catch (Exception ex) {
			Res.log().warn("release debug handler failed.", ex);
		}

		try {
			SessionCommandHandler execHandler =  (SessionCommandHandler) RequestHandler
					.getInstance(DesignerServiceServlet.class)
					.getCommandHandler("executeScript");
			execHandler.releaseAsyncCommandHandler(shell.getSessionID());
		} catch (Exception ex) {
			Res.log().warn("release execution handler failed.", ex);
		}
	}
}
