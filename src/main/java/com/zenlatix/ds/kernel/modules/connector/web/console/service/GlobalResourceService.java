/*
 * Backs the web console's handling of global resources, which are named pool definitions tied to a
 * module and one of its resources. It lists them as view models, builds category, module and
 * resource-type listings from module metadata, builds configuration forms, and defines, updates,
 * renames, copies, restarts and removes pool definitions. Calls to the connection manager that
 * read or change pool definitions or permissions run inside dssm.doWithSession for the session id
 * fixed at construction. Module metadata and configurators come from a connection obtained with
 * getConnection(null) outside that wrapper. testConnect hands its outcome back through the mutable
 * result field, which a listener callback fills in.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager.Action;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.kernel.modules.connector.web.console.GlobalResourceSupportInfo;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResource;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceCategory;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceType;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.TestConnectResult;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.PasswordFieldUtil;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.WebConfigElement;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.WebConfigElementFactory;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.WebConfigElementFactoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GlobalResourceService {
	private final DataSpiderSessionManager dssm;
	private final DataProcessingConnectionManager dpcManager;
	private final String sessionId;
	private final GlobalResourceSupportInfo grSupportInfo;

	/**
	 * Written only by setResult, from the listener that testConnect registers. It is never
	 * cleared, so testConnect returns whatever was stored last when no callback arrives during the
	 * call.
	 */
	private TestConnectResult result;

	/**
	 * Each argument is passed to Assert.notNull before any field is assigned, so the session id
	 * and collaborators are fixed for the life of the instance.
	 */
	public GlobalResourceService(String sessionId,
			DataSpiderSessionManager dssm, DataProcessingConnectionManager dpcm,
			GlobalResourceSupportInfo grSupportInfo) {
		Assert.notNull(sessionId, "session id");
		Assert.notNull(dssm, "DataSpiderSessionManager");
		Assert.notNull(dpcm, "DataProcessingConnectionManager");
		Assert.notNull(grSupportInfo, "GlobalResourceSupportInfo");

		this.sessionId = sessionId;
		this.dssm = dssm;
		this.dpcManager = dpcm;
		this.grSupportInfo = grSupportInfo;
	}

	/**
	 * Builds one view model per name and type pair: a resource reporting types "default" and "x"
	 * yields two entries, in the manager's array order and then in getTypes order. An exception
	 * while building any single entry (pool info or module metadata lookup) drops only that entry,
	 * so the list can be shorter than the defined pairs.
	 */
	public GlobalResource[] getGlobalResources() throws Exception {
		com.zenlatix.ds.common.spi.config.GlobalResource[] grs = (com.zenlatix.ds.common.spi.config.GlobalResource[]) dssm.doWithSession(sessionId,
				new Action() {
					public Object run() throws Exception {
						return dpcManager.getGlobalResources();
					}
				});

		// The null-argument connection is used only for metadata lookups in
		// createGlobalResourceViewModel. It is not obtained inside the session wrapper.
		DataProcessingConnection conn = dpcManager.getConnection(null);

		List<GlobalResource> list = new ArrayList<GlobalResource>();
		for (int i = 0; i < grs.length; i++) {
			for (String type : grs[i].getTypes()) {
				try {
					list.add(createGlobalResourceViewModel(conn, grs[i], type));
				} catch (Exception ignore) {
				}
			}
		}

		return list.toArray(new GlobalResource[list.size()]);
	}

	/**
	 * Unlike getGlobalResources, any exception from building the view model propagates to the
	 * caller instead of being swallowed.
	 */
	public GlobalResource getGlobalResource(final String name, String type)
			throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(type, "type");

		com.zenlatix.ds.common.spi.config.GlobalResource gr = (com.zenlatix.ds.common.spi.config.GlobalResource) dssm.doWithSession(sessionId,
				new Action() {
					public Object run() throws Exception {
						return dpcManager.getGlobalResource(name);
					}
				});

		DataProcessingConnection conn = dpcManager.getConnection(null);
		return createGlobalResourceViewModel(conn, gr, type);
	}

	/**
	 * Module and resource names are taken from the pool configuration found by name and type, not
	 * from gr itself. Category and labels then come from that module's metadata.
	 */
	private GlobalResource createGlobalResourceViewModel(
			DataProcessingConnection conn,
			com.zenlatix.ds.common.spi.config.GlobalResource gr, String type)
			throws Exception {
		PoolInfo poolInfo = getPoolInfo(gr.getName(), type);

		String moduleName = poolInfo.getConf().getModuleName();
		String resourceName = poolInfo.getConf().getResourceName();

		DataProcessingModuleMetaData metaData = conn
				.getMetaData(moduleName);
		DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();

		String category = moduleInfo.getStringAttribute("category");
		String moduleLabel = moduleInfo.getStringAttribute("label");

		ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
		String resourceLabel = resourceInfo
				.getStringAttribute("resource.label");
		// A null or empty label falls back to the resource name, so a resource named "R" with
		// label "" is shown as "R".
		if (resourceLabel == null || resourceLabel.equals("")) {
			resourceLabel = resourceName;
		}
		boolean poolSupported = resourceInfo
				.getBooleanAttribute("pool.supported");

		// False as soon as either the category or the module is on grSupportInfo's unsupported
		// lists. The entry is still returned, only flagged.
		boolean webConsoleSupported = !grSupportInfo
				.isNonSupportCategory(category)
				&& !grSupportInfo.isNonSupportModule(moduleName);

		return new GlobalResource(poolInfo.getConf().getName(), type, category,
				moduleName, moduleLabel, resourceName, resourceLabel,
				poolInfo.getType(), poolInfo.getCurrentLoad(), poolInfo
						.getConf().getInitialCapacity(), poolInfo.getConf()
						.getMaxCapacity(), poolInfo.getConf().getLifetime(),
				poolInfo.getConf().getTimeout(), poolInfo.getConf().getMode(),
				poolInfo.getConf().getOwner(), poolInfo.getConf().getGroup(),
				poolInfo.getConf().getResourceProperties(), poolSupported,
				webConsoleSupported);
	}

	private PoolInfo getPoolInfo(final String name, final String type)
			throws Exception {
		return (PoolInfo) dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				return dpcManager.getPoolInfo(name, type);
			}
		});
	}

	/**
	 * Groups module labels under category display names. Because the map is keyed by display name,
	 * two category strings with the same display name merge into one category. A module is skipped
	 * when it is unsupported, when its metadata cannot be read (logged), when its category is
	 * unsupported, or when the display name is null or blank (logged). The returned array follows
	 * HashMap order, so the sort below only affects the order of modules inside each category.
	 */
	public GlobalResourceCategory[] getCategories() throws Exception {
		Map<String, GlobalResourceCategory> categories = new HashMap<String, GlobalResourceCategory>();

		DataProcessingConnection conn = dpcManager.getConnection(null);

		String[] moduleNames = conn.getModuleNames();
		moduleNames = ModuleComponentInformationManager.sortModuleNames(conn,
				moduleNames);

		for (int i = 0, length = moduleNames.length; i < length; i++) {
			String moduleName = moduleNames[i];
			if (grSupportInfo.isNonSupportModule(moduleName)) {
				continue;
			}
			DataProcessingModuleMetaData metaData = null;
			try {
				metaData = conn.getMetaData(moduleName);
			} catch (Exception e) {
				Res.log().finfo(
						"Failed in retrieving meta data: module [" + moduleName
								+ "]", e);
				continue;
			}
			DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
			String categoryString = moduleInfo
					.getStringAttribute("category");

			if (grSupportInfo.isNonSupportCategory(categoryString)) {
				continue;
			}

			String categoryName = ModuleComponentInformationManager
					.getCategoryDisplayName(categoryString);
			if (categoryName == null || categoryName.trim().length() == 0) {
				Res
						.log()
						.finfo(
								"Illegal category name found: null or blank."
										+ ": module [" + moduleName + "]");
				continue;
			}

			// The category is created before the module is checked for eligibility. A module with
			// no global-resource resource therefore still leaves an entry behind, which
			// removeEmptyCategory clears later.
			GlobalResourceCategory category = null;
			if (categories.containsKey(categoryName)) {
				category = categories.get(categoryName);
			} else {
				category = new GlobalResourceCategory(categoryName);
				categories.put(categoryName, category);
			}

			// Only modules with at least one resource whose default type is "globalresource"
			// contribute their label.
			if (isAllowableAsGlobalResource(metaData)) {
				String moduleLabel = moduleInfo
						.getStringAttribute("label");
				category.addModule(moduleLabel);
			}
		}

		// Required because categories are created before the eligibility check, as noted above.
		removeEmptyCategory(categories);

		return categories.values().toArray(
				new GlobalResourceCategory[categories.size()]);
	}

	/**
	 * Stops at the first resource whose "resource.defaulttype" attribute is "globalresource". Null
	 * names are skipped. A module with no resources, or only null names, yields false.
	 */
	private boolean isAllowableAsGlobalResource(
			DataProcessingModuleMetaData metaData) throws Exception {
		String[] resourceNames = metaData.getResourceNames();
		int len = resourceNames.length;
		for (int i = 0; i < len; i++) {
			String resourceName = resourceNames[i];
			if (resourceName != null) {
				ResourceInfo resourceInfo = metaData
						.getResourceInfo(resourceName);
				String type = resourceInfo
						.getStringAttribute("resource.defaulttype");
				if ("globalresource".equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Names are collected first and removed in a second loop, because removing from a HashMap
	 * while iterating its values() view throws ConcurrentModificationException.
	 */
	private void removeEmptyCategory(
			Map<String, GlobalResourceCategory> categories) {
		List<String> removeNameList = new ArrayList<String>();
		for (GlobalResourceCategory category : categories.values()) {
			if (category.getModules().length == 0) {
				removeNameList.add(category.getName());
			}
		}
		for (String name : removeNameList) {
			categories.remove(name);
		}
	}

	/**
	 * The argument is matched against module labels, not module names. Every module whose label
	 * equals it contributes its resource types, so two modules sharing a label are both listed.
	 * Unsupported modules, modules whose metadata fails (logged) and modules with blank labels are
	 * skipped. A null argument matches nothing and gives an empty array.
	 */
	public GlobalResourceType[] getResources(String module) throws Exception {
		List<GlobalResourceType> list = new ArrayList<GlobalResourceType>();
		DataProcessingConnection conn = dpcManager.getConnection(null);

		String[] moduleNames = conn.getModuleNames();
		moduleNames = ModuleComponentInformationManager.sortModuleNames(conn,
				moduleNames);

		for (int i = 0, length = moduleNames.length; i < length; i++) {
			String moduleName = moduleNames[i];
			if (grSupportInfo.isNonSupportModule(moduleName)) {
				continue;
			}

			DataProcessingModuleMetaData metaData = null;
			try {
				metaData = conn.getMetaData(moduleName);
			} catch (Exception e) {
				Res.log().finfo(
						"Failed in retrieving meta data: module [" + moduleName
								+ "]", e);
				continue;
			}
			DataProcessingModuleInfo moduleInfo = metaData.getModuleInfo();
			String moduleLabel = moduleInfo
					.getStringAttribute("label");

			if (moduleLabel == null || moduleLabel.trim().length() == 0) {
				continue;
			}

			if (moduleLabel.equals(module)) {
				list.addAll(getGlobalResourceTypes(metaData));
			}
		}
		return list
				.toArray(new GlobalResourceType[list.size()]);
	}

	/**
	 * Lists every non-null resource of the module, including those whose default type is not
	 * "globalresource", unlike isAllowableAsGlobalResource. Null names are logged and skipped.
	 */
	private List<GlobalResourceType> getGlobalResourceTypes(
			DataProcessingModuleMetaData metaData) throws Exception {
		List<GlobalResourceType> list = new ArrayList<GlobalResourceType>();
		String moduleName = metaData.getModuleName();
		String moduleLabel = metaData.getModuleInfo()
				.getStringAttribute("label");
		for (String resourceName : metaData.getResourceNames()) {
			if (resourceName == null) {
				Res.log().finfo(
						"Resource name is null. [module="
								+ metaData.getModuleName() + "]");
				continue;
			}

			ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
			String resourceLabel = resourceInfo
					.getStringAttribute("resource.label");
			if (resourceLabel == null || resourceLabel.length() == 0) {
				resourceLabel = resourceName;
			}
			boolean poolSupported = resourceInfo
					.getBooleanAttribute("pool.supported");
			boolean poolDisabled = resourceInfo
					.getBooleanAttribute("pool.disabled");
			list.add(new GlobalResourceType(moduleName, moduleLabel,
					resourceName, resourceLabel, poolSupported, poolDisabled));
		}
		return list;
	}

	/**
	 * The configurator is created from the null-argument connection, outside the session wrapper.
	 */
	public DataProcessingResourceConfigElementProvider createResourceConfigurator(
			String moduleName, String resourceName, Properties props)
			throws Exception {
		DataProcessingConnection conn = dpcManager.getConnection(null);
		return conn.createResourceConfigurator(moduleName, resourceName, props);
	}

	/**
	 * Produces one form per parameter group, in the configurator's group order. Each element is
	 * shown with the value the configurator currently holds.
	 */
	public ConfigElementForm[] getConfigElementForm(String moduleName,
			DataProcessingResourceConfigElementProvider configurator)
			throws Exception {
		ParameterGroup[] groups = configurator.getGroups();
		ConfigElementForm[] forms = new ConfigElementForm[groups.length];
		for (int i = 0, length = groups.length; i < length; i++) {
			ConfigElement[] elements = configurator.getElements(groups[i]
					.getKey());
			ConfigElementForm form = new ConfigElementForm(groups[i].getKey(),
					groups[i].getLabel());
			form.setConfigElements(createWebConfigElements(moduleName, elements));
			forms[i] = form;
		}
		return forms;
	}

	/**
	 * Applies valueMap to each group's elements before converting them, with encrypt false, so the
	 * form redisplays submitted values and password text is not encrypted at this stage.
	 */
	public ConfigElementForm[] getConfigElementForm(String moduleName,
			DataProcessingResourceConfigElementProvider configurator,
			Map<String, String> valueMap) throws Exception {
		ParameterGroup[] groups = configurator.getGroups();
		ConfigElementForm[] forms = new ConfigElementForm[groups.length];
		for (int i = 0, length = groups.length; i < length; i++) {
			ConfigElement[] elements = configurator.getElements(groups[i]
					.getKey());
			setValues(elements, valueMap, false);
			ConfigElementForm form = new ConfigElementForm(groups[i].getKey(),
					groups[i].getLabel());
			form.setConfigElements(createWebConfigElements(moduleName, elements));
			forms[i] = form;
		}
		return forms;
	}

	/**
	 * Picks a factory per element from the shared WebConfigElementFactoryManager, keyed by module
	 * name and element, and keeps the element order.
	 */
	private WebConfigElement[] createWebConfigElements(String moduleName,
			ConfigElement[] elements) throws Exception {
		WebConfigElementFactoryManager manager = WebConfigElementFactoryManager
				.getInstance();
		WebConfigElementFactory factory = null;
		List<WebConfigElement> list = new ArrayList<WebConfigElement>();
		for (ConfigElement element : elements) {
			factory = manager.getFactory(moduleName, element);
			list.add(factory.create(element));
		}
		return list.toArray(new WebConfigElement[list.size()]);
	}

	/**
	 * Seeds a NamingManager with the currently defined global resource names and asks it for a
	 * name based on baseName. The name lookup runs outside doWithSession.
	 */
	public String getInitialName(String baseName) throws Exception {
		NamingManager namingManager = new NamingManager(dpcManager
				.getGlobalResourceNames());
		return namingManager.newName(baseName);
	}

	/**
	 * Writes valueMap into every group with encrypt true, so password-constrained fields are
	 * encrypted. Only after all groups are updated does it read the configurator's properties.
	 */
	public Properties getResourceProperties(
			DataProcessingResourceConfigElementProvider configurator,
			Map<String, String> valueMap) throws Exception {
		ParameterGroup[] groups = configurator.getGroups();
		for (int i = 0, length = groups.length; i < length; i++) {
			ConfigElement[] elements = configurator.getElements(groups[i]
					.getKey());
			setValues(elements, valueMap, true);
		}
		return configurator.getProperties();
	}

	/**
	 * For each map entry, every PropertyConfigElement with a matching key receives the value. Map
	 * keys that match no element are ignored, and elements absent from the map keep their current
	 * value. The cost is map size times element count.
	 */
	private void setValues(ConfigElement[] elements,
			Map<String, String> valueMap, boolean encrypt) throws Exception {
		for (String key : valueMap.keySet()) {
			String value = valueMap.get(key);
			for (ConfigElement element : elements) {
				if (element.getKey().equals(key)
						&& element instanceof PropertyConfigElement) {
					if (encrypt && element.getFieldConstraint() instanceof PasswordFillin) {
						value = PasswordFieldUtil.getEncryptedPassword(value);
					}
					PropertyConfigElement property = (PropertyConfigElement) element;
					property.setValue(value);
				}
			}
		}
	}

	/**
	 * Builds a PoolConf from the form view and defines it under executionType. Capacities,
	 * lifetime and timeout come from the view as strings and are parsed here, so non-numeric input
	 * throws NumberFormatException before anything is defined. Those settings apply only when the
	 * pool is both supported and enabled. In every other case the pool is marked disabled and
	 * those fields are left as the new PoolConf has them.
	 */
	public void definePool(String moduleName, String resourceName,
			Properties props, GlobalResourceConfigFormView view,
			String executionType) throws Exception {

		PoolConf conf = new PoolConf(view.getPoolConfName());
		conf.setModuleName(moduleName);
		conf.setResourceName(resourceName);
		conf.setResourceProperties(props);

		if (view.isPoolSupported()) {
			if (view.isPoolEnabled()) {
				conf.setPoolDisabled(false);
				conf.setInitialCapacity(Integer.parseInt(view
						.getInitialCapacity()));
				// When getMaxLimitType() is 1, the max capacity is stored as 0 and the text field
				// is not parsed at all. Any other value parses it, e.g. "10" gives 10.
				conf
						.setMaxCapacity(view.getMaxLimitType() == 1 ? 0
								: Integer.parseInt(view.getMaxCapacity()));
				conf.setLifetime(Long.parseLong(view.getLifetime()));
				conf.setTimeout(Long.parseLong(view.getTimeout()));
			} else {
				conf.setPoolDisabled(true);
			}
		} else {
			conf.setPoolDisabled(true);
		}

		// Owner, group and mode are set in every branch, including disabled pools.
		conf.setOwner(view.getOwner());
		conf.setGroup(view.getGroup());
		conf.setMode(view.getMode());

		definePool(conf, executionType);
	}

	private void definePool(final PoolConf conf, final String type)
			throws Exception {
		dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				dpcManager.definePool(conf, type);
				return null;
			}
		});
	}

	/**
	 * The type list comes from getGlobalResources, so only types for which a view model could be
	 * built are visited.
	 */
	public void undefineRelatedPools(String name, String type)
			throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(type, "type");

		// Type "default" removes the name under every type it is defined for; any
		// other type removes only that one.
		if (type.equals("default")) {
			for (GlobalResource gr : getGlobalResources()) {
				if (gr.getName().equals(name)) {
					undefinePool(name, gr.getType());
				}
			}
		} else {
			undefinePool(name, type);
		}
	}

	private void undefinePool(final String name, final String type)
			throws Exception {
		dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				dpcManager.undefinePool(name, type);
				return null;
			}
		});
	}

	/**
	 * The old name is removed under executionType before the new definition is made. A failure
	 * while defining, such as a parse error, therefore leaves neither name defined for that type.
	 */
	public void updatePool(String moduleName, String resourceName,
			Properties resourceProperties, GlobalResourceConfigFormView view,
			String executionType) throws Exception {
		String newName = view.getPoolConfName();
		String oldName = view.getOriginalPoolConfName();

		undefinePool(oldName, executionType);
		definePool(moduleName, resourceName, resourceProperties, view,
				executionType);

		// Same name: the redefinition above is the whole update.
		if (newName.equals(oldName)) {
			return;
		}
		// Only an update made under "default" carries a rename over to the other types that share
		// the old name.
		if (!executionType.equals("default")) {
			return;
		}
		for (GlobalResource gr : getGlobalResources()) {

			String name = gr.getName();
			String type = gr.getType();

			// Skips other names and every type ending in "default", which includes "default"
			// itself, already handled above. Example: renaming "A" to "B" with types "default" and
			// "x" moves the "x" definition to "B" with its settings unchanged.
			if (!name.equals(oldName) || type.endsWith("default")) {
				continue;
			}

			// The configuration is fetched before renamePool undefines it, so the copy keeps every
			// setting.
			PoolInfo info = getPoolInfo(name, type);
			renamePool(info.getConf(), type, newName);
		}
	}

	/**
	 * Undefines first and then defines the copy under the same type. If the define step fails, the
	 * old definition is already gone.
	 */
	private void renamePool(PoolConf conf, String type, String newName)
			throws Exception {
		undefinePool(conf.getName(), type);
		PoolConf newConf = copyPoolConf(conf, newName);
		definePool(newConf, type);
	}

	/**
	 * Keeps the source's owner, group and mode; only the name changes.
	 */
	private PoolConf copyPoolConf(PoolConf src, String newName) {
		return copyPoolConf(src, newName, src.getOwner(), src.getGroup(), src
				.getMode());
	}

	/**
	 * The name, owner, group and mode come from the arguments. Module, resource, resource
	 * properties, description, disabled flag, capacities, lifetime and timeout come from src.
	 */
	private PoolConf copyPoolConf(PoolConf src, String newName, String owner,
			String group, int mode) {
		PoolConf newConf = new PoolConf(newName);
		newConf.setModuleName(src.getModuleName());
		newConf.setResourceName(src.getResourceName());
		newConf.setResourceProperties(src.getResourceProperties());
		newConf.setDescription(src.getDescription());
		newConf.setPoolDisabled(src.getPoolDisabled());
		newConf.setInitialCapacity(src.getInitialCapacity());
		newConf.setMaxCapacity(src.getMaxCapacity());
		newConf.setLifetime(src.getLifetime());
		newConf.setTimeout(src.getTimeout());
		newConf.setOwner(owner);
		newConf.setGroup(group);
		newConf.setMode(mode);
		return newConf;
	}

	/**
	 * A root user is granted at once. Otherwise an exact name and type match owned by user grants
	 * access. Failing both, the answer is the manager's canWrite for that pool's configuration and
	 * type, evaluated inside the session.
	 */
	public boolean isEditGranted(String name, String type, String user,
			boolean root) throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(type, "type");
		Assert.notNull(user, "user");

		if (root) {
			return true;
		}

		for (GlobalResource gr : getGlobalResources()) {
			if (gr.getName().equals(name) && gr.getType().equals(type)
					&& gr.getOwner().equals(user)) {
				return true;
			}
		}
		Boolean canWrite = (Boolean) dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				PoolInfo info = dpcManager.getPoolInfo(name, type);
				return dpcManager.canWrite(info.getConf(), type);
			}
		});

		return canWrite.booleanValue();
	}

	/**
	 * The manager's Boolean is unboxed on return.
	 */
	public boolean isPoolDefined(final String name, final String type)
			throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(type, "type");

		Boolean defined = (Boolean) dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				return dpcManager.isPoolDefined(name, type);
			}
		});

		return defined.booleanValue();
	}

	/**
	 * Checks by name alone, without a type.
	 */
	public boolean canRead(final String name) throws Exception {

		Assert.notNull(name, "name");
		Boolean canRead = (Boolean) dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				return dpcManager.canRead(name);
			}
		});
		return canRead.booleanValue();
	}

	/**
	 * This single-name check differs from the configuration-and-type canWrite used by
	 * isEditGranted.
	 */
	public boolean canWrite(final String name) throws Exception {

		Assert.notNull(name, "name");
		Boolean canWrite = (Boolean) dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				return dpcManager.canWrite(name);
			}
		});
		return canWrite.booleanValue();
	}

	/**
	 * The copy gets a fresh name derived from the source name by getInitialName. It is always
	 * defined under "default" whatever the source type, with owner, group and mode taken from the
	 * arguments.
	 */
	public void copyPool(String name, String type, String owner, String group,
			int mode) throws Exception {
		PoolInfo info = getPoolInfo(name, type);
		PoolConf src = info.getConf();

		String newName = getInitialName(src.getName());
		PoolConf newConf = copyPoolConf(src, newName, owner, group, mode);
		definePool(newConf, "default");
	}

	/**
	 * Uses notNullNorBlank, which is stricter than the null-only checks elsewhere in this class.
	 */
	public void restartPool(final String name, final String type)
			throws Exception {
		Assert.notNullNorBlank(name, "name");
		Assert.notNullNorBlank(type, "type");

		dssm.doWithSession(sessionId, new Action() {
			public Object run() throws Exception {
				dpcManager.restartPool(name, type);
				return null;
			}
		});
	}

	/**
	 * Every element keyed "CONNECT_TEST" in any group gets a listener, and then its action is run
	 * inside the session. Only TYPE_CALLBACK events store a result. With several such elements,
	 * the last callback stored wins. With none, the previous value of result is returned.
	 */
	public TestConnectResult testConnect(
			DataProcessingResourceConfigElementProvider configurator)
			throws Exception {
		for (ParameterGroup group : configurator.getGroups()) {
			for (final ConfigElement element : configurator.getElements(group
					.getKey())) {
				if (element.getKey().equals("CONNECT_TEST")) {

					element.setListener(new ConfigEventListener() {
						public void updated(ConfigEvent event) {
							if (event.getType() == ConfigEvent.TYPE_CALLBACK) {
								setResult((DialogResponse) event.getCallback());
							}
						}
					});
					dssm.doWithSession(sessionId, new Action() {
						public Object run() throws Exception {
							element.actionPerformed(null);
							return null;
						}
					});
				}
			}
		}
		return result;
	}

	/**
	 * Success means a response type of exactly 0; any other type counts as a failed test. Title,
	 * message and throwable are carried over unchanged.
	 */
	private void setResult(DialogResponse response) {
		Assert.notNull(response, "DialogResponse");
		boolean success = (response.getType() == 0);

		result = new TestConnectResult(success, response.getTitle(), response
				.getMessage(), response.getThrowable());
	}

}
