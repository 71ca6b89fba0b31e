/*
 * Tests a connection using values the user has entered but not saved. It reads the
 * SelectedResourceInfo and the config form view "gr-config-view" from the session, so both must
 * already be there; a missing SelectedResourceInfo ends in a NullPointerException at
 * info.getConfigurator(). Request parameters for the named tab are merged into the view, converted
 * to properties and used to create a fresh configurator for the test. The result goes into the
 * request attribute "gr-test-connect-result" before forwarding to "success".
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.TestConnectResult;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TestConnectAction extends BaseAction {

	@Override
	protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// A new service is built for each request from the session id, session manager,
		// connection-manager proxy and support info.
		GlobalResourceService grService = new GlobalResourceService(
				getSessionId(req),
				getDataSpiderSessionManager(req),
				(DataProcessingConnectionManager) getModuleProxy(DataProcessingConnectionManager.class),
				getGlobalResourceSupportInfo());
		
		SelectedResourceInfo info = (SelectedResourceInfo)req.getSession().getAttribute("SelectedResourceInfo");

		String tabName = (String) ((DynaActionForm) form).get("tabName");
		Assert.notNullNorBlank(tabName, "tabName");
		
		GlobalResourceConfigFormView view = 
				(GlobalResourceConfigFormView) req.getSession().getAttribute("gr-config-view");
		Map<String, String[]> paramMap = req.getParameterMap();
		// Runs before the values are read back, so the read includes the parameters just applied
		// for this tab.
		ConfigFormViewUtil.putInputValues(view, paramMap, tabName);
		
		Map<String, String> valueMap = ConfigFormViewUtil.getConfigElementValues(view);
		// The stored configurator only maps values to properties; the test itself uses a new
		// configurator built from those properties.
		Properties props = grService.getResourceProperties(info.getConfigurator(), valueMap);
		
		DataProcessingResourceConfigElementProvider configurator = grService
				.createResourceConfigurator(info.getModuleName(), info.getResourceName(),
						props);
		
		TestConnectResult result = grService.testConnect(configurator);
		req.setAttribute("gr-test-connect-result", result);
		
		return mapping.findForward("success");
	}
}
