/*
 * Builds the configuration form for changing an existing global resource, found by the form's
 * selectedName and selectedType. The configurator is seeded with the resource's stored properties,
 * and the view is filled from the resource, including its current load, much as the duplicate
 * action does. Two things differ: the execution type is fixed to the one given by selectedType,
 * and the view is marked modifiable only when the service grants edit rights to the logged-in
 * user, with the session's root flag taken into account. The form posts to the "gr-update"
 * forward.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.UserService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResource;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ExecutionType;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GlobalResourceEditConfigAction extends GlobalResourceConfigAction {

	@Override
	protected SelectedResourceInfo createSelectedResrouceInfo(ActionForm form,
			HttpServletRequest req, GlobalResourceService grService)
			throws Exception {
		String name = (String) ((DynaValidatorForm) form).get("selectedName");
		String type = (String) ((DynaValidatorForm) form).get("selectedType");
		GlobalResource gr = grService.getGlobalResource(name, type);
		
		String moduleName = gr.getModuleName();
		String resourceName = gr.getResourceName();
		DataProcessingResourceConfigElementProvider configurator = grService
				.createResourceConfigurator(moduleName, resourceName,
						gr.getResourceProperties());
		return new SelectedResourceInfo(moduleName, resourceName, configurator);
	}

	@Override
	protected GlobalResourceConfigFormView createConfigFormView(
			ActionMapping mapping, ActionForm form, HttpServletRequest req,
			GlobalResourceService grService, UserService userService)
			throws Exception {
		String name = (String) ((DynaValidatorForm) form).get("selectedName");
		String type = (String) ((DynaValidatorForm) form).get("selectedType");
		
		GlobalResource gr = grService.getGlobalResource(name, type);
		
		// The login user and root flag come from the session container and feed the
		// edit-permission check at the end.
		String loginUser = getSessionContainer(req).getUserId();
		boolean root = getSessionContainer(req).isRoot();
		
		ConfigElementForm[] forms = grService.getConfigElementForm(
				getSelectedResourceInfo(req).getModuleName(),
				getSelectedResourceInfo(req).getConfigurator());
		
		// A single execution type taken from selectedType itself, so editing cannot move the
		// resource to another execution type.
		ExecutionType[] executionTypes = {new ExecutionType(
				type, ExecutionTypes.toDisplayName(type))};

		GlobalResourceConfigFormView view = new GlobalResourceConfigFormView(
				"edit",
				createResourceTypeLabel(gr), executionTypes, gr.isPoolSuppported());
		view.setForms(forms);
		view.setPoolConfName(gr.getName());
		view.setOriginalPoolConfName(gr.getName());
		view.setPoolEnabled(gr.isPoolEnabled());
		// Unlike the duplicate form, the current load is shown here.
		view.setCurrentLoad(gr.getCurrentLoad());
		view.setInitialCapacity(String.valueOf(gr.getInitialCapacity()));
		view.setMaxCapacity(String.valueOf(gr.getMaxCapacity()));
		view.setMaxLimitType(gr.getPoolType());
		view.setLifetime(String.valueOf(gr.getLifetime()));
		view.setTimeout(String.valueOf(gr.getTimeout()));
		view.setOwner(gr.getOwner());
		view.setGroup(gr.getGroup());
		view.setMode(gr.getMode());
		view.setUsers(userService.getUserNames());
		view.setGroups(userService.getGroupNames());
		view.setActionUrl(createActionUrl(req, mapping));
		view.setCompleteButtonLabel(getResources(req).getMessage("gr.update.button.lable"));
		// The service decides permission from name, type, user and root flag; the view is still
		// built and returned when the answer is false.
		view.setModifiable(grService
				.isEditGranted(name, type, loginUser, root));
		return view;
	}
	
	/**
	 * Empty, so session attributes stay as they are after the form is built.
	 */
	@Override
	protected void beforeFindForward(HttpServletRequest req) throws Exception {
	}
	
	private String createResourceTypeLabel(GlobalResource gr) {
		return gr.getModuleLabel() + " (" +gr.getResourceLabel() + ")";
	}
	
	private String createActionUrl(HttpServletRequest req, ActionMapping mapping) {
		return req.getContextPath() + mapping.findForward("gr-update").getPath();
	}
}
