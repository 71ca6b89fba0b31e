/*
 * Builds the configuration form for a new global resource from the form's "type" string, whose
 * shape is moduleName.resourceName[typeLabel][poolFlags]. createSelectedResrouceInfo parses the
 * module and resource names out of that string and asks the service for a configurator seeded with
 * empty properties. createConfigFormView reads the same string again for labels and pool flags and
 * combines them with the configurator returned by getSelectedResourceInfo. The private parsers all
 * work by index lookups, so a type string lacking a dot, "[" or "]" makes substring throw
 * StringIndexOutOfBoundsException.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.GlobalResourceService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.UserService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ExecutionType;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GlobalResourceCreateConfigAction extends GlobalResourceConfigAction {
	/**
	 * Delimiters used by the type-string parsers below; OPEN_BRACKET and CLOSE_BRACKET are curly
	 * braces, which mark the resource label inside the first square-bracket group.
	 */
	private static final String DOT = ".";
	private static final String COMMA = ",";
	private static final String OPEN_SQ_BRACKET = "[";
	private static final String CLOSE_SQ_BRACKET = "]";
	private static final String OPEN_BRACKET = "{";
	private static final String CLOSE_BRACKET = "}";

	@Override
	protected SelectedResourceInfo createSelectedResrouceInfo(ActionForm form,
			HttpServletRequest req, GlobalResourceService grService)
			throws Exception {
		String type = (String) ((DynaValidatorForm) form).get("type");

		String moduleName = getModuleName(type);
		String resourceName = getResourceName(type);
		DataProcessingResourceConfigElementProvider configurator = grService
				.createResourceConfigurator(moduleName, resourceName,
						new Properties());
		return new SelectedResourceInfo(moduleName, resourceName, configurator);
	}

	@Override
	protected GlobalResourceConfigFormView createConfigFormView(
			ActionMapping mapping, ActionForm form, HttpServletRequest req,
			GlobalResourceService grService, UserService userService)
			throws Exception {
		String type = (String) ((DynaValidatorForm) form).get("type");
		
		String initialName = grService.getInitialName(getResourceLabel(type));
		ConfigElementForm[] forms = grService.getConfigElementForm(
				getSelectedResourceInfo(req).getModuleName(),
				getSelectedResourceInfo(req).getConfigurator());
		// Creating offers only the default execution type.
		ExecutionType[] executionTypes = { new ExecutionType(
				"default",
				ExecutionTypes.toDisplayName("default")) };
		
		GlobalResourceConfigFormView view = new GlobalResourceConfigFormView(
				"create", getResourceTypeLabel(type), executionTypes, getPoolSupported(type));
		view.setForms(forms);
		view.setPoolConfName(initialName);
		view.setOwner(getSessionContainer(req).getUserId());
		view.setGroup(getSessionContainer(req).getPrimaryGroup());
		view.setUsers(userService.getUserNames());
		view.setGroups(userService.getGroupNames());
		// A pool-disabled flag of true switches pooling off in the view; otherwise the view keeps
		// whatever pooling state its constructor set.
		if(getPoolDisbaled(type) == true) {
			view.setPoolEnabled(false);
		}
		view.setActionUrl(createActionUrl(req, mapping));
		view.setCompleteButtonLabel(getResources(req).getMessage("gr.add.button.label"));
		return view;
	}
	
	@Override
	protected void beforeFindForward(HttpServletRequest req) throws Exception {
		req.getSession().removeAttribute("gr-type-view");
	}

	
	/**
	 * Text before the first dot; for "db.jdbc[Database{JDBC}][true,false]" this yields "db".
	 */
	private String getModuleName(String typeString) {
		//moduleName.resourceName[...]
		int index = typeString.indexOf(DOT);
		return typeString.substring(0, index);
	}
	
	/**
	 * Text between the first dot and the first "[", so "jdbc" in the example; a later dot stays in
	 * the resource name, since only the first dot counts.
	 */
	private String getResourceName(String typeString) {
		//moduleName.resourceName[...]
		int indexOfDot = typeString.indexOf(DOT);
		int indexOfBracket = typeString.indexOf(OPEN_SQ_BRACKET);
		return typeString.substring(indexOfDot + 1, indexOfBracket);
	}
	
	/**
	 * Takes the first bracket group, e.g. "Database{JDBC}", and returns what lies between its
	 * braces, "JDBC", which createConfigFormView passes to getInitialName.
	 */
	private String getResourceLabel(String typeString) {
		String rtString = getFirstSqBracketsContents(typeString);
		int indexOfOpenBracket = rtString.indexOf(OPEN_BRACKET);
		int indexOfCloseBracket = rtString.indexOf(CLOSE_BRACKET);
		return rtString.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
	}
	
	/**
	 * The same first group with braces swapped for parentheses: "Database{JDBC}" becomes
	 * "Database(JDBC)", the label shown as the resource type.
	 */
	private String getResourceTypeLabel(String typeString) {
		String typeLabel = getFirstSqBracketsContents(typeString);
		return typeLabel.replace(OPEN_BRACKET, "(").replace(CLOSE_BRACKET, ")");
	}
	
	/**
	 * Uses the first "[" and the first "]", so the label group must come before the pool-flag
	 * group.
	 */
	private String getFirstSqBracketsContents(String typeString) {
		int indexOfOpenBracket = typeString.indexOf(OPEN_SQ_BRACKET);
		int indexOfCloseBracket = typeString.indexOf(CLOSE_SQ_BRACKET);
		return typeString.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
	}
	
	/**
	 * First comma-separated entry of the last group; Boolean.valueOf gives true only for "true"
	 * ignoring case, so any other text means false.
	 */
	private boolean getPoolSupported(String typeString) {
		String poolString = getLastSqBracketsContents(typeString);
		String[] splits = poolString.split(COMMA);
		return Boolean.valueOf(splits[0]);
	}

	/**
	 * Second entry of the last group; a group with no comma has no second entry, and indexing it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private boolean getPoolDisbaled(String typeString) {
		String poolString = getLastSqBracketsContents(typeString);
		String[] splits = poolString.split(COMMA);
		return Boolean.valueOf(splits[1]);
	}
	
	/**
	 * Uses the last "[" and "]"; if the type string has only one group, this reads the label group
	 * instead.
	 */
	private String getLastSqBracketsContents(String typeString) {
		int indexOfOpenBracket = typeString.lastIndexOf(OPEN_SQ_BRACKET);
		int indexOfCloseBracket = typeString.lastIndexOf(CLOSE_SQ_BRACKET);
		return typeString.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
	}
	
	/**
	 * The form posts to the context path plus the path of the "gr-add" forward.
	 */
	private String createActionUrl(HttpServletRequest req, ActionMapping mapping) {
		return req.getContextPath() + mapping.findForward("gr-add").getPath();
	}
}
