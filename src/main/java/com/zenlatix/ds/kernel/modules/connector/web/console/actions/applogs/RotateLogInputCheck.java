package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * Checks the fields of a rotating file log setting form.
 */
public class RotateLogInputCheck {

	private RotateLogInputCheck() {
	}

	/**
	 * Returns an "errors.required" message for each empty required field (name, file, size,
	 * backups, layout, level) and "errors.integer" when the number of backups is not a number.
	 */
	public static ActionMessages validate(HttpServletRequest req, DynaActionForm form) {
		// Every check runs, in form order, so all errors are shown at once.
		final ActionMessages ms = new ActionMessages();
		SysLogInputCheck.required(req, ms, (String) form.get("rotateLogName"), "applogs.name");
		SysLogInputCheck.required(req, ms, (String) form.get("file"), "applogs.file");
		SysLogInputCheck.required(req, ms, (String) form.get("maxFileSize"), "applogs.maxFileSize");
		final String maxBackupIndex = (String) form.get("maxBackupIndex");
		SysLogInputCheck.required(req, ms, maxBackupIndex, "applogs.maxBackupIndex");
		// Only a non-empty value is parsed. An empty field gives "errors.required" alone. The
		// value is trimmed first, so " 5 " passes.
		if (maxBackupIndex != null && maxBackupIndex.trim().length() > 0) {
			try {
				Integer.parseInt(maxBackupIndex.trim());
			} catch (NumberFormatException e) {
				ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.integer", maxBackupIndex));
			}
		}
		SysLogInputCheck.required(req, ms, (String) form.get("layout"), "applogs.layout");
		SysLogInputCheck.required(req, ms, (String) form.get("logLevel"), "applogs.logLevel");
		return ms;
	}
}
