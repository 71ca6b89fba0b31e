/*
 * Builds a "categories" tree of data processing modules for the client. The nesting is category,
 * then "moduleItems" grouped by label, then "moduleItem", then "resource" entries with global and
 * pool flags. Module names come from one connection and are sorted first. A module is skipped,
 * with a log entry, when its metadata cannot be read or its category display name is blank.
 * Category and label groups are found by linear search and created on first use, so they appear in
 * order of first occurrence.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * Module Item List Command Handler.
 */
public class GetCategoriesCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		Result result = new Result();
		result.addParam(getDataResourceCategories(context));
		return result;
	}

	/**
	 * データリソースの取得
	 * 
	 * @param context
	 * @throws Exception
	 */
	public Param getDataResourceCategories(CommandContext context) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		DataProcessingConnection conn = dpcManager.getConnection(null);

		Param categories = new Param("categories");

		// モジュール（リソース）属性の読み込み
		String[] moduleNames = conn.getModuleNames();
		// This sorting fixes the order in which categories, label groups and modules first appear
		// in the result.
		moduleNames = ModuleComponentInformationManager.sortModuleNames(conn, moduleNames);
		int length = moduleNames.length;
		for (int i = 0; i < length; i++) {
			String moduleName = moduleNames[i];
			DataProcessingModuleMetaData metaData = null;
			try {
				metaData = conn.getMetaData(moduleName);
			} catch (Exception e) {
				// DAMAGE CONTROL: モジュールのメタデータの取得に失敗したので無視する。
				Res.log().fwarn("Failed in retrieving meta data: module [" + moduleName + "]", e);
				// A failure for one module is logged and skipped without aborting the listing.
				continue;
			}
			DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
			String categoryName = moduleInfo.getStringAttribute("category");
			// The display name decides whether a module is kept, but the raw category name is what
			// identifies the category param.
			String categoryDisplayName = ModuleComponentInformationManager.getCategoryDisplayName(moduleInfo.getStringAttribute("category"));
			if (categoryDisplayName == null || categoryDisplayName.trim().length() == 0) {
				Res.log().finfo("Illegal category name found: null or blank.: module [" + moduleName + "]");
				continue;
			}
			// Modules are matched to categories by raw name, so a new category takes the display
			// name of the first module seen for it.
			Param category = getCategoryByName(categories, categoryName);
			if (category == null) {
				category = new Param("category").attr("name", categoryName).attr("displayName", categoryDisplayName);
				categories.addParam(category);
			}
			addModule(category, metaData);
		}
		return categories;
	}

	private Param getCategoryByName(Param categoriesParam, String name) {
		Param[] categoryParams = categoriesParam.getParams("category");
		for (Param param : categoryParams) {
			if (name.equals(param.getAttribute("name"))) {
				return param;
			}
		}
		return null;
	}

	private void addModule(Param categoryParam, DataProcessingModuleMetaData metaData) throws Exception {
		DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
		String moduleName = metaData.getModuleName();
		String moduleLabel = moduleInfo.getStringAttribute("label");

		Param moduleItem = new Param("moduleItem").attr("name", moduleName);

		// Modules with the same label within one category share a single "moduleItems" param.
		Param moduleItems = getModuleItemsByLabel(categoryParam, moduleLabel);
		moduleItems.addParam(moduleItem);

		addResource(moduleItem, metaData);
	}

	private Param getModuleItemsByLabel(Param category, String moduleLabel) {
		for (Param moduleItems : category.getParams("moduleItems")) {
			// Matching uses the exact label text, and the first matching group is returned.
			if (moduleLabel.equals(moduleItems.getAttribute("label"))) {
				return moduleItems;
			}
		}
		Param moduleItems = new Param("moduleItems").attr("label", moduleLabel);
		category.addParam(moduleItems);
		return moduleItems;
	}

	
	private void addResource(Param moduleItemParam, DataProcessingModuleMetaData metaData) throws Exception {
		String[] resourceNames = metaData.getResourceNames();

		int len = resourceNames.length;
		for (int i = 0; i < len; i++) {
			String resourceName = resourceNames[i];
			// A null resource name is logged and skipped, so the rest of the module's resources
			// are still listed.
			if (resourceName == null) {
				Res.log().warn("Resource name is null. [module=" + metaData.getModuleName() + "]");
				continue;
			}
			ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
			boolean globalResource = isGlobalResource(resourceInfo);
			boolean poolSupported = isPoolSupported(resourceInfo);
			String resourceLabel = resourceInfo.getStringAttribute("resource.label");
			// A missing or empty label falls back to the resource name.
			if (resourceLabel == null || resourceLabel.length() == 0) {
				resourceLabel = resourceName;
			}

			Param resourceParam = new Param("resource").attr("name", resourceName).
										                attr("label", resourceLabel).
										                attr("globalResource", String.valueOf(globalResource)).
										                attr("poolSupported", String.valueOf(poolSupported));
			moduleItemParam.addParam(resourceParam);
		}
	}

	/**
	 * The match is case-sensitive, so a value such as "GlobalResource" counts as not global.
	 */
	private boolean isGlobalResource(ResourceInfo info) {
		String type = info.getStringAttribute("resource.defaulttype");
		// A resource without "resource.defaulttype" is treated as not global.
		return "globalresource".equals(type);
	}

	private boolean isPoolSupported(ResourceInfo info) {
		return info.getBooleanAttribute("pool.supported");
	}
}
