/*
 * Builds the configuration form used to copy an existing global resource. Both hooks look the
 * resource up by the form's selectedName and selectedType. createSelectedResrouceInfo seeds the
 * configurator with the resource's stored properties, and createConfigFormView fills the view with
 * its name, pool settings, owner, group and mode, so the form opens with the original's values.
 * The form posts to the "gr-duplicate" forward, shows the add-button label and offers three
 * execution types.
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

public class GlobalResourceDuplicateConfigAction extends GlobalResourceConfigAction {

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
		
		// Uses the same name and type as createSelectedResrouceInfo, so the form fields and the
		// config elements come from the same resource.
		GlobalResource gr = grService.getGlobalResource(name, type);
		
		ConfigElementForm[] forms = grService.getConfigElementForm(
				getSelectedResourceInfo(req).getModuleName(),
				getSelectedResourceInfo(req).getConfigurator());
		// Default, test and production are all offered, so the copy may target a different
		// execution type than the original.
		ExecutionType[] executionTypes = createExecutionTypes();
		
		GlobalResourceConfigFormView view = new GlobalResourceConfigFormView(
				"duplicate",
				createResourceTypeLabel(gr), executionTypes, gr.isPoolSuppported());
		view.setForms(forms);
		// The copy starts under the original's name, and that name is also kept separately as the
		// original name.
		view.setPoolConfName(gr.getName());
		view.setOriginalPoolConfName(gr.getName());
		view.setPoolEnabled(gr.isPoolEnabled());
		// Numeric pool settings are turned into strings because the view's setters take text
		// form-field values.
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
		view.setCompleteButtonLabel(getResources(req).getMessage("gr.add.button.label"));
		return view;
	}
	
	/**
	 * Leaves the session untouched, unlike the create action, which removes "gr-type-view" here.
	 */
	@Override
	protected void beforeFindForward(HttpServletRequest req) throws Exception {
	}

	
	/**
	 * For module label "Database" and resource label "JDBC" this gives "Database (JDBC)", with a
	 * space before the parenthesis, unlike the create action's parsed label.
	 */
	private String createResourceTypeLabel(GlobalResource gr) {
		return gr.getModuleLabel() + " (" +gr.getResourceLabel() + ")";
	}
	
	private String createActionUrl(HttpServletRequest req, ActionMapping mapping) {
		return req.getContextPath() + mapping.findForward("gr-duplicate").getPath();
	}
	
	private ExecutionType[] createExecutionTypes() {
		ExecutionType typeDefault = new ExecutionType(
				"default",
				ExecutionTypes.toDisplayName("default"));
		ExecutionType typeTest = new ExecutionType(
				"test",
				ExecutionTypes.toDisplayName("test"));
		ExecutionType typeProduction = new ExecutionType(
				"production",
				ExecutionTypes.toDisplayName("production"));
		
		return new ExecutionType[] {typeDefault, typeTest, typeProduction};
	}
}
