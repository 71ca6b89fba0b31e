/*
 * Builds the selectable lists for an export dialog: each category model takes a one-time snapshot
 * of one kind of server item through shell proxies, shows it as table rows and turns checked rows
 * into export strings. All lists are read while the container is constructed, so later server
 * changes are not reflected. Every model extends AbstractCategoryModel, which tracks a tri-state
 * category checkbox plus per-row selection in two index maps. The account model is a parent of the
 * group and user models. Its state is recomputed from theirs, and fireUserAccountEvent keeps that
 * update from echoing back down.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.LegacyTristateCheckBox;
import com.jidesoft.swing.LegacyTristateCheckBox.State;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ExportCategoryModelContainer {

    /**
     * Each field holds one category model; getAllItemLoader returns all thirteen in declaration
     * order.
     */
    private final CategoryModel userAccount;
    private final CategoryModel group;
    private final CategoryModel user;
    private final CategoryModel service;
    private final CategoryModel globalResource;
    private final CategoryModel env;
    private final CategoryModel trigger;
    private final CategoryModel calendar;
    private final CategoryModel project;
    private final CategoryModel applog;
    private final CategoryModel mount;
    private final CategoryModel globalSchema;
    private final CategoryModel globalCustomLogic;

    /**
     * Every proxy is looked up before any model is built, and any getProxy failure propagates out
     * of the constructor; only the global schema lookup catches its exception.
     */
    @SuppressWarnings("rawtypes")
    ExportCategoryModelContainer(final StudioManager studioManager) throws Exception {
	final DataSpiderShell shell = studioManager.getStudioContext().getShell();
	final UserManager um = shell.getProxy(UserManager.class);
	final FileManager fm = shell.getProxy(FileManager.class);
	final ScriptRunnerContainer src = shell.getProxy(ScriptRunnerContainer.class);
	final DataProcessingConnectionManager dpcm = shell.getProxy(DataProcessingConnectionManager.class);
	final EnvironmentManager em = shell.getProxy(EnvironmentManager.class);
	final TriggerManager tm = shell.getProxy(TriggerManager.class);
	final CalendarManager cm = shell.getProxy(CalendarManager.class);
	final LoggingManager lm = shell.getProxy(LoggingManager.class);
	final ProjectRepositoryManager prm = shell.getProxy(ProjectRepositoryManager.class);
	final GlobalSchemaManager gsm = getGlobalSchemaManager(shell);
	final GlobalCustomLogicManager gcl = shell.getProxy(GlobalCustomLogicManager.class);

	// user account model
	userAccount = new AbstractCategoryModel(Messages.getString("export.account.label"), IconManager.getImageFromLocal("cp/auth/UserAccount_small.png"), new String[] { }, new Class[] { }) {

	    // Pushes a checked or unchecked account box down to both group and user. The base
	    // behaviour is not called because this model has no rows of its own. Group and user are
	    // read only when a state change fires, after the constructor has assigned them.
	    @Override
	    protected void fireCategorySelectionStateChanged(State state) {
		// The flag is false while recalculateUserAccountCategorySelectionStae writes the derived
		// state back into this model, so that write does not reset group and user again. It also
		// starts false, so nothing is forwarded until a group or user change has run the
		// recalculation once.
		if (!fireUserAccountEvent) {
		    return;
		}
		// The mixed state only describes the children; forwarding it would overwrite their own
		// state fields with DONT_CARE even though their rows differ.
		if (state == LegacyTristateCheckBox.DONT_CARE) {
		    return;
		}
		group.setCategorySelectionState(state);
		user.setCategorySelectionState(state);
	    }

	    @Override
	    public TableData getTableData() {
		// An empty table: the account entry has no rows, and its selection lives in the group and
		// user models.
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return null;
		    }

		    @Override
		    public int getRowCount() {
			return 0;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return null;
	    }
	};


	// group model
	group = new AbstractCategoryModel(Messages.getString("export.group.label"), studioManager.getStudioContext().getStudioResources().getGroupSmallIcon(), studioManager.getStudioContext().getStudioResources().getGroupSmallIcon(), new String[] { Messages.getString("export.list.name.label"), }, new Class[] {String.class}) {

	    // Group names are fetched once, while this model is constructed; row i and export value i
	    // both read this array.
	    private final String[] groups = um.selectGroups();

	    @Override
	    protected void fireCategorySelectionStateChanged(final State state) {
		// After the base update of the row maps, the parent account state is recomputed so it
		// shows checked, unchecked or mixed to match group and user.
		super.fireCategorySelectionStateChanged(state);
		recalculateUserAccountCategorySelectionStae();
	    }

	    @Override
	    protected void fireCategoryItemSelectionChanged(final int rowIndex, final boolean selected) {
		super.fireCategoryItemSelectionChanged(rowIndex, selected);
		// Row clicks change this model's state inside the base method without firing a category
		// event, so the parent must be recomputed here as well.
		recalculateUserAccountCategorySelectionStae();
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return groups[rowIndex];
		    }

		    @Override
		    public int getRowCount() {
			return groups.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return groups[selectedIndex];
	    }
	};

	// user model
	user = new AbstractCategoryModel(Messages.getString("export.user.label"), studioManager.getStudioContext().getStudioResources().getUserSmallIcon(), studioManager.getStudioContext().getStudioResources().getUserSmallIcon(), new String[] { Messages.getString("export.list.name.label"), }, new Class[] {String.class}) {

	    // User names are read once at construction; the overrides below keep the account parent in
	    // step, as for groups.
	    private final String[] users = um.selectUsers();

	    @Override
	    protected void fireCategorySelectionStateChanged(final State state) {
		super.fireCategorySelectionStateChanged(state);
		recalculateUserAccountCategorySelectionStae();
	    }

	    @Override
	    protected void fireCategoryItemSelectionChanged(final int rowIndex, final boolean selected) {
		super.fireCategoryItemSelectionChanged(rowIndex, selected);
		recalculateUserAccountCategorySelectionStae();
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return users[rowIndex];
		    }

		    @Override
		    public int getRowCount() {
			return users.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return users[selectedIndex];
	    }
	};

	// service model
	service = new AbstractCategoryModel(Messages.getString("export.service.label"), IconManager.getImageByFullPath("com/zenlatix/ds/studio/myapps/services/MyServices_small.png"), studioManager.getStudioContext().getStudioResources().getServiceSmallIcon(), new String[] { Messages.getString("export.list.name.label"), Messages.getString("export.list.register.date.label"), }, new Class[] { String.class, Date.class }) {

	    // Services are read once; the register date is wrapped in a Date to fit the Date-typed
	    // second column.
	    private final Service[] services = src.getServices();

	    @Override
	    public TableData getTableData() {
		return new TableData() {
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			// Column 0 is the name and column 1 the register date, matching the column classes
			// String and Date; any other index gives null.
			if (0 == columnIndex) {
			    return services[rowIndex].getName();
			} else if (1 == columnIndex) {
			    return new Date(services[rowIndex].getRegisterDate());
			}
			return null;
		    }
		    public int getRowCount() {
			return services.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return services[selectedIndex].getName();
	    }
	};

	// gdr model
	final Map<String, Map<String, Icon>> grIconMap = new HashMap<String, Map<String, Icon>>();
	// One connection serves every metadata lookup in the loop and is closed after it.
	final DataProcessingConnection conn = dpcm.getConnection(null);
	final String[] allGrNames = dpcm.getGlobalResourceNames();
	// Sorts the returned array in place so rows appear in ascending name order, e.g. names "b",
	// "a" become rows "a", "b".
	Arrays.sort(allGrNames);
	// Only resources that end up with a cached icon are added, so every row of the model has an
	// entry in grIconMap.
	final List<GlobalResource> filteredGrList = new ArrayList<GlobalResource>();

	// resources without an icon or whose metadata cannot be read are left out
	for (final String grName : allGrNames) {
	    final GlobalResource gr = dpcm.getGlobalResource(grName);
	    final String moduleName = gr.getModuleName();
	    Map<String, Icon> resourceIconMap;
	    // Icons are cached per module and then per resource type, so several resources of the same
	    // type read the metadata icon once.
	    if (grIconMap.containsKey(moduleName)) {
		resourceIconMap = grIconMap.get(moduleName);
	    } else {
		resourceIconMap = new HashMap<String, Icon>();
		grIconMap.put(moduleName, resourceIconMap);
	    }

	    try {
		String resourceName = gr.getResourceName();
		DataProcessingModuleMetaData metaData = conn.getMetaData(moduleName);
		// Only a resource type without a cached icon reads its metadata icon. A null icon skips
		// this resource through continue before it is added, and since nothing is cached, each
		// later resource of that type repeats the lookup and is skipped too.
		if (!resourceIconMap.containsKey(resourceName)) {
		    byte[] imageBinary = metaData.getResourceInfo(resourceName).getBinaryAttribute("resource.icon");
		    if (imageBinary == null) {
        continue;
        }
		    ImageIcon imageIcon = new ImageIcon(imageBinary);
		    // Scales the decoded image to a 16 by 16 icon with smooth scaling.
		    Image image = imageIcon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);

		    resourceIconMap.put(resourceName, new ImageIcon(image));
		}


		// Reached only once the icon is cached, so getDetailIcon can find it for this row; any
		// exception above leaves the resource out.
		filteredGrList.add(gr);
	    } catch (Exception e) {
	    }
	}
	conn.close();

	globalResource = new AbstractCategoryModel(Messages.getString("export.gdr.label"), IconManager.getImageFromLocal("cp/gdr/GlobalDataResourceManager_small.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {

	    @Override
	    public Icon getDetailIcon(final int rowIndex) {
		// Looks up module, then resource type, both taken from the row's resource; the filtering
		// above ensures the inner map holds the entry.
		return grIconMap.get(filteredGrList.get(rowIndex).getModuleName()).get(filteredGrList.get(rowIndex).getResourceName());
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {
		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			// The row shows and exports the resource's own name, not its resource type name.
			return filteredGrList.get(rowIndex).getName();
		    }
		    
		    @Override
		    public int getRowCount() {
			return filteredGrList.size();
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return filteredGrList.get(selectedIndex).getName();
	    }

	};


	// env model
	env = new AbstractCategoryModel(Messages.getString("export.env.label"), IconManager.getImageFromLocal("cp/env/EnvironmentManager_small.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {

	    // Variables are read once; the name is both the row text and the export value.
	    private final EnvironmentVariable[] variables = em.getVariables();

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return variables[rowIndex].getName();
		    }

		    @Override
		    public int getRowCount() {
			return variables.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return variables[selectedIndex].getName();
	    }
	};

	// trigger model
	final Task[] allTasks = tm.getAllTasksAsRoot();
	// Builds one small icon per trigger module from the byte array in its metadata. A module whose
	// metadata or icon fails is left out, and its tasks then get a null detail icon.
	final Map<String, Icon> triggerIconMap = new HashMap<String, Icon>();
	for (String moduleName : tm.getModuleNames()) {
	    try {
		TriggerModuleInfo info = tm.getMetaData(moduleName).getModuleInfo();
		triggerIconMap.put(moduleName, ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon())));
	    } catch (Exception e) {
	    }
	}

	trigger = new AbstractCategoryModel(Messages.getString("export.trigger.label"), IconManager.getImageByFullPath("com/zenlatix/ds/studio/myapps/triggers/MyTriggers_small.png"), new String[] { Messages.getString("export.list.name.label"), Messages.getString("export.list.modified.label"), }, new Class[] { String.class, Date.class }) {
	    @Override
	    public Icon getDetailIcon(final int rowIndex) {
		// Row index i maps to allTasks[i], as in getValueAt, so the icon belongs to the trigger
		// shown in that row.
		return triggerIconMap.get(allTasks[rowIndex].getModuleName());
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			// Column 0 is the trigger name and column 1 the task's creation time as a Date.
			if (columnIndex == 0) {
			    return allTasks[rowIndex].getTrigger().getTriggerName();
			}
			if (columnIndex == 1) {
			    return new Date(allTasks[rowIndex].getCreated());
			}
			return null;
		    }

		    @Override
		    public int getRowCount() {
			return allTasks.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		// Joins owner and trigger name with "@", e.g. owner "ops" and trigger "daily" give
		// "ops@daily"; the owner part is not shown in the table.
		final Task task = allTasks[selectedIndex];
		return task.getOwner() + "@" + task.getTrigger().getTriggerName();
	    }
	};

	// calendar model
	calendar = new AbstractCategoryModel(Messages.getString("export.calendar.label"), IconManager.getImageFromLocal("cp/calendar/HolidaySettings_small.png"), IconManager.getImageFromLocal("cp/calendar/Calendar_small.png"), new String[] { Messages.getString("export.list.name.label"), Messages.getString("export.list.modified.label"), }, new Class[] { String.class, Date.class }) {

	    // Calendars are read once; column 1 shows each calendar's modified time.
	    private final CustomCalendarInfo[] allCalendar = cm.getCustomCalendarInfos();

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			if (columnIndex == 0) {
			    return allCalendar[rowIndex].getName();
			}
			if (columnIndex == 1) {
			    return new Date(allCalendar[rowIndex].getModified());
			}
			return null;
		    }

		    @Override
		    public int getRowCount() {
			return allCalendar.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return allCalendar[selectedIndex].getName();
	    }
	};

	// project model
	final LocalProjectManager lpm = LocalProjectManager.getInstance(shell);
	// Projects whose info cannot be read from their repository path are skipped, so row indexes
	// refer to this list rather than to getProjectRepositories.
	final List<ProjectInfo> allProjectInfo = new ArrayList<ProjectInfo>();
	for (String path : prm.getProjectRepositories()) {
	    try {
		allProjectInfo.add(lpm.getProjectInfo(path));
	    } catch (Exception e) {
	    }
	}
	project = new AbstractCategoryModel(Messages.getString("export.project.label"), IconManager.getImageByFullPath("com/zenlatix/ds/studio/myapps/projects/MyProjects_small.png"), new String[] { Messages.getString("export.list.name.label"), Messages.getString("export.list.owner.label"), Messages.getString("export.list.share.label"), Messages.getString("export.list.modified.label"), }, new Class[] { String.class, String.class, String.class, Date.class }) {
	    @Override
	    public Icon getDetailIcon(final int rowIndex) {
		// Test projects get their own icon; the studio resources are fetched on each call.
		final boolean testProject = allProjectInfo.get(rowIndex).isTestProject();
		final StudioResources resources = studioManager.getStudioContext().getStudioResources();
		return testProject ? resources.getTestProjectSmallIcon() : resources.getProjectSmallIcon();
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			if (columnIndex == 0) {
			    return allProjectInfo.get(rowIndex).getRepositoryName();
			}
			if (columnIndex == 1) {
			    return allProjectInfo.get(rowIndex).getOwner();
			}
			if (columnIndex == 2) {
			    // A project counts as shared when its path begins with the default share project
			    // directory; such rows show the share label text and others an empty string.
			    return allProjectInfo.get(rowIndex).getPath().startsWith(DataSpiderSystem.getDefaultShareProjectDirectory()) ? Messages.getString("export.list.share.label") : "";
			}
			if (columnIndex == 3) {
			    return new Date(allProjectInfo.get(rowIndex).getModified());
			}
			return null;
		    }

		    @Override
		    public int getRowCount() {
			return allProjectInfo.size();
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		// The exported value is the repository path, while the table shows the repository name.
		return allProjectInfo.get(selectedIndex).getPath();
	    }
	};


	// application logger model
	applog = new AbstractCategoryModel(Messages.getString("export.applog.label"), IconManager.getImageFromLocal("cp/applog/ApplicationLoggerManager_small.png"), IconManager.getImageFromLocal("cp/applog/ApplicationLoggerManager_small.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {

	    // Loggers are read once; the configured logger name is both row text and export value.
	    private final LoggerInfo[] allLogger = lm.getLoggerInfo();

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			if (columnIndex == 0) {
			    return allLogger[rowIndex].getConf().getName();
			}
			if (columnIndex == 1) {
			    return new Date(allLogger[rowIndex].getLastModified());
			}
			return null;
		    }

		    @Override
		    public int getRowCount() {
			return allLogger.length;
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return allLogger[selectedIndex].getConf().getName();
	    }
	};


	// mount model
	final List<MountInfo> mountList = new ArrayList<MountInfo>();
	// System mounts are not listed; row i is the i-th non-system mount in the order getMountInfo
	// returned.
	for (MountInfo mountInfo : fm.getMountInfo()) {
	    if (mountInfo.isSystemMount()) {
		continue;
	    }
	    mountList.add(mountInfo);
	}
	mount = new AbstractCategoryModel(Messages.getString("export.mount.label"), IconManager.getImageFromLocal("cp/mount/MountManager_small.png"), IconManager.getImageFromLocal("cp/mount/MountPoint.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {
	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			// The mount point's absolute path is both shown and exported.
			return mountList.get(rowIndex).getMountPoint().getAbsolutePath();
		    }

		    @Override
		    public int getRowCount() {
			return mountList.size();
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return mountList.get(selectedIndex).getMountPoint().getAbsolutePath();
	    }
	};


	// globalSchema model
	globalSchema = new AbstractCategoryModel(Messages.getString("export.gs.label"), IconManager.getImageFromLocal("studio/GlobalSchema_small.png"), IconManager.getImageFromLocal("studio/GlobalSchema_small.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {

	    // With no global schema manager the list is empty, so the category shows zero rows and
	    // exports nothing.
	    private final List<GlobalSchema> schemas = gsm == null ? new ArrayList<GlobalSchema>() : gsm.getGlobalSchemas();

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return schemas.get(rowIndex).getName();
		    }

		    @Override
		    public int getRowCount() {
			return schemas.size();
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return schemas.get(selectedIndex).getName();
	    }
	};


	// globalCustomLogic model
	globalCustomLogic = new AbstractCategoryModel(Messages.getString("export.gcl.label"), IconManager.getImageFromLocal("studio/GlobalDefinedIcon_small.png"), IconManager.getImageFromLocal("studio/GlobalDefinedIcon_small.png"), new String[] { Messages.getString("export.list.name.label"), }, new Class[] { String.class }) {

	    // This field initializer runs before the instance initializer below because it comes first
	    // in the class body, so the list exists when definitions are collected into it.
	    private final List<CustomLogicDefinitionNode> logics = new ArrayList<CustomLogicDefinitionNode>();

	    {
		// Fills logics from the global custom logic tree once, at construction; each row shows and
		// exports the definition's path.
		gcl.getRootNode().collectDefinitionNodes(logics);
	    }

	    @Override
	    public TableData getTableData() {
		return new TableData() {

		    @Override
		    public Object getValueAt(final int rowIndex, final int columnIndex) {
			return logics.get(rowIndex).getPath();
		    }

		    @Override
		    public int getRowCount() {
			return logics.size();
		    }
		};
	    }

	    @Override
	    String toExportFormat(final int selectedIndex) {
		return logics.get(selectedIndex).getPath();
	    }
	};
    }

    /**
     * @return the server's global schema manager, or null when the server runs without one (then
     *         no global schema is listed)
     */
    private static GlobalSchemaManager getGlobalSchemaManager(final DataSpiderShell shell) throws Exception {
	try {
	    return shell.getProxy(GlobalSchemaManager.class);
	} catch (ModuleNotFoundException e) {
	    return null;
	}
    }

    /**
     * Each accessor returns the same model instance built in the constructor.
     */
    CategoryModel getUserAccount() {
	return userAccount;
    }
    CategoryModel getGroup() {
	return group;
    }
    CategoryModel getUser() {
	return user;
    }
    CategoryModel getService() {
	return service;
    }
    CategoryModel getGlobalResource() {
	return globalResource;
    }
    CategoryModel getEnv() {
	return env;
    }
    CategoryModel getTrigger() {
	return trigger;
    }
    CategoryModel getCalendar() {
	return calendar;
    }
    CategoryModel getProject() {
	return project;
    }
    CategoryModel getApplog() {
	return applog;
    }
    CategoryModel getMount() {
	return mount;
    }
    CategoryModel getGlobalSchema() {
	return globalSchema;
    }
    CategoryModel getGlobalCustomLogic() {
	return globalCustomLogic;
    }

    CategoryModel[] getAllItemLoader() {
	// Returns a new array on each call, in a fixed order with the account parent ahead of group
	// and user.
	return new CategoryModel[] { userAccount, group, user, service, globalResource, env, trigger, calendar, project, applog, mount, globalSchema, globalCustomLogic };
    }

    /**
     * Starts false by default and is set true only at the end of each recalculation.
     */
    private boolean fireUserAccountEvent;

    /**
     * The account becomes checked or unchecked when group and user agree, and mixed otherwise;
     * e.g. group SELECTED and user NOT_SELECTED give DONT_CARE. The flag is lowered around the
     * write so the account override does not push the result back into group and user, which would
     * call this method again and again.
     */
    private void recalculateUserAccountCategorySelectionStae() {
	fireUserAccountEvent = false;
	if (group.getCategorySelectionStae() == user.getCategorySelectionStae()) {
	    userAccount.setCategorySelectionState(group.getCategorySelectionStae());
	} else {
	    userAccount.setCategorySelectionState(LegacyTristateCheckBox.DONT_CARE);
	}
	fireUserAccountEvent = true;
    }

    /**
     * Base for every category: holds the display name, icons, column layout, the category
     * tri-state and per-row selection. Subclasses supply rows through getTableData and export
     * strings through toExportFormat.
     */
    @SuppressWarnings("rawtypes")
    private abstract class AbstractCategoryModel implements CategoryModel {

	private final String name;
	private final Icon itemIcon;
	private final Icon defaultDetailIcon;
	private final String[] columnNames;
	private final Class[] columnClasses;

	/**
	 * Starts as SELECTED while both maps are empty, so isItemSelected returns false for every row
	 * until a state change fills itemSelectedMap.
	 */
	private State state = LegacyTristateCheckBox.SELECTED;
	/**
	 * Row indexes explicitly checked and unchecked; every path that adds a row to one map removes
	 * it from or clears the other, so a row is in at most one.
	 */
	private final Map<Integer, Boolean> itemSelectedMap = new HashMap<Integer, Boolean>();
	private final Map<Integer, Boolean> itemNotSelectedMap = new HashMap<Integer, Boolean>();

	public AbstractCategoryModel(final String name, final Icon itemIcon, final String[] columnNames, final Class[] columnClasses) {
	    // Without a default detail icon, getDetailIcon returns null unless a subclass overrides
	    // it.
	    this(name, itemIcon, null /*defaultDetailIcon*/, columnNames, columnClasses);
	}

	public AbstractCategoryModel(final String name, final Icon itemIcon, final Icon defaultDetailIcon, final String[] columnNames, final Class[] columnClasses) {
	    this.name = name;
	    this.itemIcon = itemIcon;
	    this.defaultDetailIcon = defaultDetailIcon;
	    this.columnNames = columnNames;
	    this.columnClasses = columnClasses;
	}

	@Override
	public String getName() {
	    return name;
	}
	@Override
	public Icon getItemIcon() {
	    return itemIcon;
	}
	@Override
	public Icon getDetailIcon(final int rowIndex) {
	    return defaultDetailIcon;
	}
	@Override
	public String[] getColumnNames() {
	    return columnNames;
	}
	@Override
	public Class[] getColumnClasses() {
	    return columnClasses;
	}

	@Override
	public State getCategorySelectionStae() {
	    return state;
	}

	@Override
	public void setCategorySelectionState(final State state) {
	    // The state is stored before firing, so overrides such as the group's see the new value
	    // when they recompute the parent.
	    this.state = state;
	    fireCategorySelectionStateChanged(state);
	}

	protected void fireCategorySelectionStateChanged(final State state) {
	    // SELECTED marks every current row index as checked and clears the unchecked map;
	    // NOT_SELECTED does the reverse; DONT_CARE changes no row. With 3 rows, SELECTED gives
	    // itemSelectedMap {0, 1, 2}. getTableData builds a new TableData on every loop test.
	    if (state == LegacyTristateCheckBox.SELECTED) {
		itemNotSelectedMap.clear();
		for (int i = 0; i < getTableData().getRowCount(); i++) {
		    itemSelectedMap.put(i, true);
		}
	    } else if (state == LegacyTristateCheckBox.NOT_SELECTED) {
		itemSelectedMap.clear();
		for (int i = 0; i < getTableData().getRowCount(); i++) {
		    itemNotSelectedMap.put(i, true);
		}
	    }
	}

	@Override
	public void setItemSelected(final int rowIndex, final boolean selected) {
	    // Routes through the overridable fire method so group and user can refresh the parent
	    // after each row click.
	    fireCategoryItemSelectionChanged(rowIndex, selected);
	}

	protected void fireCategoryItemSelectionChanged(final int rowIndex, final boolean selected) {
	    if (selected) {
		itemSelectedMap.put(rowIndex, selected);
		itemNotSelectedMap.remove(rowIndex);
	    } else {
		itemSelectedMap.remove(rowIndex);
		itemNotSelectedMap.put(rowIndex, selected);
	    }

	    // Both maps non-empty gives DONT_CARE, only unchecked rows NOT_SELECTED, only checked rows
	    // SELECTED. With rows {0, 1, 2} checked, unchecking row 1 leaves {0, 2} and {1}, so the
	    // state becomes DONT_CARE. No category event is fired here.
	    if (!itemSelectedMap.isEmpty() && !itemNotSelectedMap.isEmpty()) {
		state = LegacyTristateCheckBox.DONT_CARE;
	    } else {
		if (itemSelectedMap.isEmpty()) {
		    state = LegacyTristateCheckBox.NOT_SELECTED;
		} else if (itemNotSelectedMap.isEmpty()) {
		    state = LegacyTristateCheckBox.SELECTED;
		}
	    }
	}

	@Override
	public boolean isItemSelected(final int rowIndex) {
	    // A row missing from the checked map counts as unchecked.
	    if (!itemSelectedMap.containsKey(rowIndex)) {
		return false;
	    }
	    return itemSelectedMap.get(rowIndex);
	}

	@Override
	public String[] getSelectedItems() {
	    final List<String> selectedItemList = new ArrayList<String>();
	    // Converts each checked row index through the subclass; the order follows HashMap key
	    // iteration, not necessarily row order.
	    for (int selectedIndex : itemSelectedMap.keySet()) {
		selectedItemList.add(toExportFormat(selectedIndex));
	    }
	    return selectedItemList.toArray(new String[selectedItemList.size()]);
	}

	/**
	 * Maps a row index to the string written to the export; implementations read the same snapshot
	 * that backs the table rows.
	 */
	abstract String toExportFormat(final int selectedIndex);

	@Override
	public String toString() {
	    // The model displays as its category name.
	    return getName();
	}
    }
}
