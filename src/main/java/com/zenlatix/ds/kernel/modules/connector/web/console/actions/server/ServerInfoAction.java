/*
 * One pass fills four request attributes from module proxies: memory and threads from one
 * SystemManager, the licence from LicenseManager and the module list from VersionManager. Only the
 * licence part may fail without ending the request. A RuntimeException caused by a
 * LicenseException becomes a page message, and the module list is still read afterwards.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.LicenseService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.MemoryService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.SystemModuleService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ThreadService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.LicenseView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Shows the server's memory ("memory-info"), threads ("thread-view"), licence ("license-view",
 * or the message "license.none" when the server has no valid licence) and system modules
 * ("module-infos").
 */
public class ServerInfoAction extends BaseAction {

	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		final SystemManager sm = (SystemManager) getModuleProxy(SystemManager.class);
		req.setAttribute("memory-info", new MemoryService(sm).getMemoryInfo());
		req.setAttribute("thread-view", new ThreadService(sm).getThreadInfo());

		final LicenseService license = new LicenseService((LicenseManager) getModuleProxy(LicenseManager.class));
		// The LicenseView is built only after all three licence calls succeed. If any of them
		// throws, "license-view" is not set at all.
		try {
			req.setAttribute("license-view", new LicenseView(license.getLicensePackageType(),
					license.getServerComponents(), license.getOptionComponents()));
		} catch (RuntimeException e) {
			// Only a wrapped LicenseException is tolerated. Any other runtime error is rethrown,
			// and the module list below is then never read.
			if (!(e.getCause() instanceof LicenseException)) {
				throw e;
			}
			final ActionMessages ms = new ActionMessages();
			// The cause's text becomes argument {0} of "license.none". It is saved as a message,
			// not as an error.
			ms.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("license.none", e.getCause().getMessage()));
			saveMessages(req, ms);
		}

		// This runs after the licence block, so the module list appears even when the server has
		// no valid licence.
		req.setAttribute("module-infos",
				new SystemModuleService((VersionManager) getModuleProxy(VersionManager.class)).getSystemModuleList());
		return mapping.findForward("success");
	}
}
