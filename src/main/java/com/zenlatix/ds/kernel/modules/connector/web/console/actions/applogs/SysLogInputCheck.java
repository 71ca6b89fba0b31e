package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs.SysLogView;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.apache.struts.Globals;

/**
 * Checks the fields of a syslog log setting form.
 */
public class SysLogInputCheck {

	private SysLogInputCheck() {
	}

	/**
	 * Returns an "errors.required" message for each empty required field (name, host, facility,
	 * layout, level); empty when all are given.
	 */
	public static ActionMessages validate(HttpServletRequest req, SysLogView form) {
		// Facility printing is not checked, since the form always holds a Boolean for it.
		final ActionMessages ms = new ActionMessages();
		required(req, ms, form.getSysLogName(), "applogs.name");
		required(req, ms, form.getHost(), "applogs.host");
		required(req, ms, form.getFacility(), "applogs.facility");
		required(req, ms, form.getLayout(), "applogs.layout");
		required(req, ms, form.getLogLevel(), "applogs.logLevel");
		return ms;
	}

	/**
	 * Adds "errors.required" with the label of the key when the value is empty.
	 */
	static void required(HttpServletRequest req, ActionMessages ms, String value, String labelKey) {
		// A value of only whitespace counts as empty.
		if (value == null || value.trim().length() == 0) {
			final MessageResources resources = (MessageResources) req.getAttribute(Globals.MESSAGES_KEY);
			// The label comes from the module's message resources in the request locale. Without
			// resources the key itself is shown, for example "applogs.host".
			final String label = resources != null ? resources.getMessage(req.getLocale(), labelKey) : labelKey;
			ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", label));
		}
	}
}
