/*
 * Static helpers for tests that build and run designer projects on a server reached through a
 * DataSpiderShell. The project helpers wrap the shell in a ServerServiceImpl and use a new
 * WorkspaceModel to create, restore or load a project; createProject first removes any earlier
 * repository of the same name. The parameter helpers write typed entries into a component's
 * Properties, using names such as key::type and key::value, then set the Properties back on the
 * model. The CSV, XML and HTML factory methods are built on those helpers. execute packs the
 * script's project into an archive and runs it through the ScriptRunnerContainer, optionally with
 * a listener such as AssertionScriptRunnerListener, which records the order in which components
 * start.
 */
package com.zenlatix.ds.designer.testcase;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListenerAdapter;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.ServerServiceImpl;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.GlobalResourceModel;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TestCaseUtil {
	/**
	 * Default project name used by the overloads of createProject, updateProject and loadProject
	 * that take no name.
	 */
	public static final String TESTCASE_PROJECT_NAME = "__testcase_tmp__";
	/**
	 * Project name used by createAlternativeProject, kept apart from the default name.
	 */
	public static final String TESTCASE_PROJECT_NAME_ALTERNATIVE = "__testcase_tmp_alt__";
	public static final String TESTCASE_GLOBAL_RESOURCE_NAME = "__testcase_tmp__";
	
	public static ProjectModel createProject(DataSpiderShell shell) throws Exception {
		return createProject(shell, TESTCASE_PROJECT_NAME);
	}
	
	public static ProjectModel createAlternativeProject(DataSpiderShell shell) throws Exception {
		return createProject(shell, TESTCASE_PROJECT_NAME_ALTERNATIVE);
	}
	
	/**
	 * Makes sure the user's default project directory exists, removes whatever repository is
	 * already at this project's path, and then creates the project in a new WorkspaceModel, so
	 * each call starts from an empty project.
	 */
	public static ProjectModel createProject(DataSpiderShell shell, String projectName) throws Exception {
		UserManager userManager = shell.getProxy(
			UserManager.class);
		FileManager fileManager = shell.getProxy(
			FileManager.class);
		final LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);

		String userName = userManager.getUser().getName();
		String projectDir = DataSpiderSystem.getDefaultProjectDirectory(userName);

		if (!fileManager.exists(projectDir)) {
			fileManager.mkdir(projectDir, true);
		}
		
		// Mode 0 is passed to ServerServiceImpl; among the project helpers, only loadProject lets
		// the caller choose the mode.
		ServerService connector = new ServerServiceImpl(shell, 0);
		String repositoryPath = connector.getProjectRepositoryPath(projectName, userName);
		// The purge is tried first and any failure is ignored, including a failure of the
		// existence check.
		try {
			if (fileManager.exists(repositoryPath)) {
				localProjectManager.purgeProject(repositoryPath);
			}
		} catch (Exception ignore) {
		}
		// The existence check is repeated so that anything the purge left behind is deleted
		// recursively and by force; failures here are also ignored, and an absent path skips the
		// delete.
		if (fileManager.exists(repositoryPath)) {
			try {
				RemoveOption option = new RemoveOption();
				option.setRecursive(true);
				option.setForce(true);
				fileManager.rm(repositoryPath, option);
			} catch (Exception ignore) {
			}
		}
		
		WorkspaceModel workspace = new WorkspaceModel();
		// Unlike failures in the cleanup above, any exception from creating the project reaches
		// the caller.
		return workspace.createProject(connector, projectName, true);
	}

	public static ProjectModel updateProject(DataSpiderShell shell) throws Exception {
		return updateProject(shell, TESTCASE_PROJECT_NAME);
	}

	/**
	 * Rebuilds a ProjectModel for an existing project through WorkspaceModel.restoreProject, with
	 * the connector in mode 0.
	 */
	public static ProjectModel updateProject(DataSpiderShell shell, String projectName) throws Exception {
		ServerService connector = new ServerServiceImpl(shell, 0);
		WorkspaceModel workspace = new WorkspaceModel();
		return workspace.restoreProject(connector, projectName, true, false);
	}

	public static ProjectModel loadProject(DataSpiderShell shell) throws Exception {
		return loadProject(shell, TESTCASE_PROJECT_NAME);
	}

	public static ProjectModel loadProject(DataSpiderShell shell, int mode) throws Exception {
		return loadProject(shell, TESTCASE_PROJECT_NAME, mode);
	}
	
	public static ProjectModel loadProject(DataSpiderShell shell, String projectName) throws Exception {
		return loadProject(shell, projectName, 0);
	}

	/**
	 * Every other loadProject overload ends here; when they omit them, the name defaults to
	 * TESTCASE_PROJECT_NAME and the mode to 0.
	 */
	public static ProjectModel loadProject(DataSpiderShell shell, String projectName, int mode) throws Exception {
		ServerService connector = new ServerServiceImpl(shell, mode);
		WorkspaceModel workspace = new WorkspaceModel();
		return workspace.loadProject(connector, projectName, true, false);
	}

	/**
	 * Replaces any resource that already has this name by undefining it first, then creates a new
	 * one for the given module and resource names. Only project, moduleName and resourceName are
	 * asserted; name goes straight to the server calls.
	 */
	public static GlobalResourceModel createGlobalResource(
		ProjectModel project, 
		String name, 
		String moduleName,
		String resourceName) throws Exception {
		
		Assert.notNull(project, "Project");
		Assert.notNullNorBlank(moduleName, "ModuleName");
		Assert.notNullNorBlank(resourceName, "ResourceName");
		ServerService connector = project.getServerService();
		if (connector.isExistingResourceName(name)) {
			removeGlobalResource(project, name);
		}
		return project.createNewGlobalResource(name, moduleName, resourceName);
	}

	/**
	 * Undefines the named global resource through the project's server service, with no check that
	 * it exists.
	 */
	public static void removeGlobalResource(
		ProjectModel project, String name) throws Exception {

		Assert.notNull(project, "Project");
		ServerService connector = project.getServerService();
		connector.undefineGlobalResource(name);
	}

	public static ScriptRunnerResult execute(DataSpiderShell shell, ScriptModel script) throws Exception {
		return execute(shell, script, null);
	}
	
	/**
	 * Builds the script's parent project into an archive file and sends its bytes with log level
	 * FINEST and the optional listener. It then runs the script named by its full path and returns
	 * the container's result unchanged. A null listener only skips the registration.
	 */
	public static ScriptRunnerResult execute(DataSpiderShell shell, ScriptModel script, ScriptRunnerListener listener) throws Exception {
		ScriptRunnerContainer scriptRunnerContainer = shell.getProxy(ScriptRunnerContainer.class);

		ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
		// The archive is built on every call, so each run uses the project as it stands at that
		// moment.
		File archive = script.getParentProject().build(false);
		option.setProjectArchive(FileUtil.read(archive));
		option.setLogLevel("FINEST");
		if (listener != null) {
			option.addScriptRunnerListener(listener);
		}

		ScriptRunnerParam param = new ScriptRunnerParam();
		param.setOption(option);
		// The first ScriptPK argument is null, so the script is identified only by its full path.
		param.setScriptPK(new ScriptPK(null, script.getScriptFullPath()));

		return scriptRunnerContainer.execute(param);
	}

	/**
	 * At construction, maps each process component of the script by its server model ID. Each
	 * componentStarted call then appends the matching model to a list, so the list records start
	 * order, repeats included.
	 */
	public static class AssertionScriptRunnerListener extends ScriptRunnerListenerAdapter {
		private final Map<String, ProcessComponentModel> componentMap = new HashMap<String, ProcessComponentModel>();
		private final List<ProcessComponentModel> startedComponentList = new ArrayList<ProcessComponentModel>();

		public AssertionScriptRunnerListener(ScriptModel script) {
			Assert.notNull(script, "Script");
			for (ProcessComponentModel model : script.getProcessComponents()) {
				componentMap.put(model.getServerModelID(), model);
			}
		}

		public void componentStarted(String componentID) {
			// An ID not found in the map adds a null entry to the list.
			ProcessComponentModel processComponent = componentMap.get(componentID);
			startedComponentList.add(processComponent);
		}

		public ProcessComponentModel[] getStartedComponents() {
			return startedComponentList.toArray(new ProcessComponentModel[0]);
		}
		
		/**
		 * Joins the started components with an arrow, writing each as its class name followed by
		 * its name in brackets when the name is non-empty. For example, a component named "read"
		 * followed by one with an empty name gives <class>[read] → <class>.
		 */
		public String getStartedComponentString() {
			StringBuilder sb = new StringBuilder();
			int count = 0;
			for (ProcessComponentModel model : getStartedComponents()) {
				// The separator goes before every entry except the first.
				if (count != 0) {
					sb.append(" \u2192 ");
				}
				sb.append(StringUtil.toClassName(model.getClass()));
				if (model.getName() != null && !model.getName().equals("")) {
					sb.append("[");
					sb.append(model.getName());
					sb.append("]");
				}
				count++;
			}
			return sb.toString();
		}
	}

	/**
	 * Reads the model's Properties, writes the entry and sets the Properties back on the model,
	 * like every model-level helper here.
	 */
	public static void setSimpleParameter(
		ModuleOperationModel model, String key, String value) throws Exception {
		Assert.notNull(model, "Model");
		// value is not checked; a null value makes Properties.setProperty throw a
		// NullPointerException.
		Assert.notNullNorBlank(key, "Key");
		
		Properties props = model.getProperties();
		setSimpleParameter(props, key, value);
		model.setProperties(props);
	}

	public static void setSimpleParameter(
		GlobalResourceModel model, String key, String value) throws Exception {
		Assert.notNull(model, "Model");
		Assert.notNullNorBlank(key, "Key");

		Properties props = model.getProperties();
		setSimpleParameter(props, key, value);
		model.setProperties(props);
	}

	/**
	 * A simple parameter is stored as two entries, key::type = simple and key::value = value; for
	 * example, FILE_PATH gives FILE_PATH::type and FILE_PATH::value.
	 */
	private static void setSimpleParameter(
		Properties props, String key, String value) {

		props.setProperty(key + "::type", "simple");
		props.setProperty(key + "::value", value);
	}

	public static void setResourceParameter(
		ModuleOperationModel model, String key, String value) throws Exception {
		Assert.notNull(model, "Model");
		Assert.notNullNorBlank(key, "Key");
		
		Properties props = model.getProperties();
		setResourceParameter(props, key, value);
		model.setProperties(props);
	}
	/**
	 * Same two-entry layout as a simple parameter, except that the type entry is resource.
	 */
	private static void setResourceParameter(
		Properties props, String key, String value) {

		props.setProperty(key + "::type", "resource");
		props.setProperty(key + "::value", value);
	}

	public static void setTableParameter(
		ModuleOperationModel model, String key, String[] columnKeys, String[][] values) throws Exception {
		Assert.notNull(model, "Model");
		Assert.notNullNorBlank(key, "Key");
		
		Properties props = model.getProperties();
		setTableParameter(props, key, columnKeys, values);
		model.setProperties(props);
	}
	
	public static void setTableParameter(
		GlobalResourceModel model, String key, String[] columnKeys, String[][] values) throws Exception {
		Assert.notNull(model, "Model");
		Assert.notNullNorBlank(key, "Key");
		
		Properties props = model.getProperties();
		setTableParameter(props, key, columnKeys, values);
		model.setProperties(props);
	}

	/**
	 * A null columnKeys or values is treated as empty. The method writes key::type = table,
	 * key::columns with the column keys joined by ::, key::rows with the row count, and one
	 * key::row::y::column::columnKey entry per cell, with y counted from zero. For example, key
	 * COLUMNS with columns {COLUMN_NAME} and rows {{column1},{column2}} gives
	 * COLUMNS::columns=COLUMN_NAME, COLUMNS::rows=2 and
	 * COLUMNS::row::0::column::COLUMN_NAME=column1.
	 */
	private static void setTableParameter(
		Properties props, String key, String[] columnKeys, String[][] values) {

		if (values == null) {
			values = new String[0][0];
		}
		if (columnKeys == null) {
			columnKeys = new String[0];
		}

		props.setProperty(key + "::type", "table");

		StringBuilder columnsValueBuilder = new StringBuilder();
		for (int i = 0, length = columnKeys.length; i < length; i++) {
			columnsValueBuilder.append(columnKeys[i]);
			// No separator follows the last key: {A,B} gives A::B, a single key gives just that
			// key, and no keys give an empty string.
			if (i != length - 1) {
				columnsValueBuilder.append("::");
			}
		}

		props.setProperty(key + "::columns", columnsValueBuilder.toString());
		props.setProperty(key + "::rows", String.valueOf(values.length));

		for (int y = 0, y_length = values.length; y < y_length; y++) {
			String[] rowData = values[y];
			// A row may be no longer than columnKeys, or columnKeys[x] goes out of bounds. A
			// shorter row leaves its later cells unset, and a null row or null cell throws a
			// NullPointerException.
			for (int x = 0, x_length = rowData.length; x < x_length; x++) {
				String value = rowData[x];
				props.setProperty(key + "::row::" + y + "::column::" + columnKeys[x], value);
			}
		}
	}
	
	/**
	 * Creates a csv_adapter get_data operation that reads filePath as Shift_JIS, with a COLUMNS
	 * table of columnCount rows.
	 */
	public static ModuleOperationModel createCSVReadOperation(
		ScriptModel script, String name, String filePath, int columnCount) throws Exception {
		
		ModuleOperationModel csvRead = ComponentModelFactory.createModuleOperation(script, name, "csv_adapter", "get_data");
		setSimpleParameter(csvRead, "FILE_PATH", filePath);
		setSimpleParameter(csvRead, "CHARSET", "Shift_JIS");
		
		// Each row holds one cell for the single COLUMN_NAME key, and names run from 1;
		// columnCount 3 gives column1, column2 and column3, and 0 gives a table with zero rows.
		String[][] columnDefinition = new String[columnCount][1];
		for (int i = 0; i < columnCount; i++) {
			columnDefinition[i][0] = "column" + (i + 1);
		}
		setTableParameter(csvRead, "COLUMNS", new String[] {"COLUMN_NAME"}, columnDefinition);
		return csvRead;
	}
	
	/**
	 * Uses the same column table as createCSVReadOperation, with put_data in place of get_data,
	 * and also sets NEW_LINE to AUTO and OVER_WRITE_MODE to true.
	 */
	public static ModuleOperationModel createCSVWriteOperation(
		ScriptModel script, String name, String filePath, int columnCount) throws Exception {

		ModuleOperationModel csvWrite = ComponentModelFactory.createModuleOperation(script, name, "csv_adapter", "put_data");
		setSimpleParameter(csvWrite, "FILE_PATH", filePath);
		setSimpleParameter(csvWrite, "CHARSET", "Shift_JIS");
		setSimpleParameter(csvWrite, "NEW_LINE", "AUTO");
		setSimpleParameter(csvWrite, "OVER_WRITE_MODE", "true");
		
		String[][] columnDefinition = new String[columnCount][1];
		for (int i = 0; i < columnCount; i++) {
			columnDefinition[i][0] = "column" + (i + 1);
		}
		setTableParameter(csvWrite, "COLUMNS", new String[] {"COLUMN_NAME"}, columnDefinition);
		return csvWrite;
	}

	public static ModuleOperationModel createXMLWriteOperation(
		ScriptModel script, String name, String filePath) throws Exception {

		// The parameters go through the private Properties overload, so no asserts run and the
		// Properties are fetched and set back only once.
		ModuleOperationModel xmlWrite = ComponentModelFactory.createModuleOperation(script, name, "xml_adapter", "put_data");
		// The model's Properties are set back on the model after the parameters have been written.
		Properties props = xmlWrite.getProperties();
		setSimpleParameter(props, "FILE_PATH", filePath);
		setSimpleParameter(props, "OUTPUT_TYPE", "XML");
		setSimpleParameter(props, "CHARSET", "Shift_JIS");
		xmlWrite.setProperties(props);
		return xmlWrite;
	}

	/**
	 * Casts the factory result for html_adapter put_data to HTMLBuilderModel, so the factory must
	 * return that type for this pair or a ClassCastException follows. The template, compiled
	 * template and information start as empty strings, and the three table parameters get their
	 * column keys with zero rows.
	 */
	public static HTMLBuilderModel createHTMLBuilderModel(String name, String filePath, ScriptModel script) throws Exception {
		HTMLBuilderModel builder = (HTMLBuilderModel)ComponentModelFactory.createModuleOperation(
			script, name, "html_adapter", "put_data");
		setSimpleParameter(builder, "TEMPLATE", "");
		setSimpleParameter(builder, "TEMPLATE_COMPILED", "");
		setSimpleParameter(builder, "FILE_PATH", filePath);
		setSimpleParameter(builder, "ENCODE", "Shift_JIS");
		setSimpleParameter(builder, "INFORMATION", "");
		setTableParameter(builder, "KEY_USED_DATA_COMPONENT", 
			new String[] {"KEY_USED_DATA_COMPONENT_NAME", "KEY_USED_DATA_COMPONENT_NAME_COMPILED"},
			new String[0][]);
		setTableParameter(builder, "USED_SCRIPT_VARIABLE",
			new String[] {"KEY_USED_SCRIPT_VARIABLE_NAME", "KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED", "KEY_USED_SCRIPT_VARIABLE_VALUE"},
			new String[0][]);
		setTableParameter(builder, "USED_COMPONENT_PROPERTY",
			new String[] {"KEY_USED_COMPONENT_PROPERTY_NAME", "KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED", "KEY_USED_COMPONENT_PROPERTY_VALUE"},
			new String[0][]);
		return builder;
	}
	
	/**
	 * Same builder, with an empty string as the file path.
	 */
	public static HTMLBuilderModel createHTMLBuilderModel(String name, ScriptModel script) throws Exception {
		return createHTMLBuilderModel(name, "", script);
	}

	/**
	 * Writes rowSize lines of columnSize comma-separated cells through the shell's FileManager,
	 * each cell written as data<row>-<column> counted from 1. For example, 2 by 2 gives
	 * data1-1,data1-2 and then data2-1,data2-2.
	 */
	public static void createCSVFile(
		DataSpiderShell shell, String path, int rowSize, int columnSize) throws Exception {

		FileManager fileManager = shell.getProxy(
			FileManager.class);
		PrintWriter pw = null;
		try {
			// PrintWriter encodes with the platform default charset, println ends lines with the
			// platform line separator, and write errors are recorded by the writer rather than
			// thrown.
			pw = new PrintWriter(fileManager.getOutputStream(path));
			for (int y = 0; y < rowSize; y++) {
				for (int x = 0; x < columnSize; x++) {
					if (x != 0) {
						pw.print(",");
					}
					pw.print("data" + (y + 1) + "-" + (x + 1));
				}
				pw.println();
			}
		} finally {
			// Closing the writer also closes the FileManager stream, and the finally block makes
			// this happen even when writing fails.
			if (pw != null) pw.close();
		}
	}
	
	/**
	 * Does nothing when the path does not exist, so it can be called for files that were never
	 * created.
	 */
	public static void deleteFile(DataSpiderShell shell, String path) throws Exception {
		FileManager fileManager = shell.getProxy(
			FileManager.class);
		if (!fileManager.exists(path)) return;
		fileManager.rm(path);
	}
}
