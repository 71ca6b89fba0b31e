package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script;

/**
 * The script of {@code FtpKeySecurityTypeEventHandler}: defines handleFtpKeySecurityType.
 */
public class FtpKeySecurityTypeScript extends EventHandlerScript {

	@Override
	protected String getScriptName() {
		// This must match a file in SCRIPT_DIR. getPath gives "/js/gr/FtpKeySecurityType.js".
		return "FtpKeySecurityType.js";
	}

}
