/*
 * Gives the designer a single entry point to the server. It answers metadata questions about
 * modules, operations and resources, and it manages local projects, script locks, global
 * resources, global schemas and global custom logic. Most methods fetch a manager proxy from the
 * shell on each call and delegate to it. Metadata lookups instead go through a system
 * data-processing connection, and their results are cached in per-module maps guarded by one
 * mutex. On each shell login the inner observer rebuilds that connection, empties every cache and
 * then tells registered listeners that the connection was updated.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.DeployedScripts;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptReferrers;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.system.PlugInInfo;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.LockInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.designer.service.ServerServiceListener;
import com.zenlatix.ds.gs.GlobalSchemaUtil;
import com.zenlatix.ds.gs.MapperUpdateResult;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.studio.cp.gdr.GlobalDataResourceController;
import com.zenlatix.ds.studio.pe.DPCTransactionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.EventListenerList;

/**
 * Bound to one shell for its whole life, because the shell field is final. Per-login state lives
 * only in the connection and cache fields that initialize resets.
 */
public class ServerServiceImpl implements ServerService {
  /**
   * Module name to metadata, filled lazily by getModuleMetaData and emptied by initialize.
   */
  private final Map<String, DataProcessingModuleMetaData> moduleMetaDataMap = new HashMap<String, DataProcessingModuleMetaData>();
  /**
   * Two-level cache from module name to operation name to info. The inner map for a module is
   * created on the first lookup of any operation in it.
   */
  private final Map<String, Map<String, OperationInfo>> operationInfoMap = new HashMap<String, Map<String, OperationInfo>>();
  /**
   * Same two-level layout as operationInfoMap, but for resource info.
   */
  private final Map<String, Map<String, ResourceInfo>> resourceInfoMap = new HashMap<String, Map<String, ResourceInfo>>();
  /**
   * Holds decoded icons keyed by the OperationInfo or ResourceInfo instance that the info caches
   * return. Because those caches hand back the same instance until initialize clears them,
   * repeated icon requests for one operation or resource hit the same key.
   */
  private final Map<PlugInInfo, ImageIcon> iconMap = new HashMap<PlugInInfo, ImageIcon>();
  /**
   * Kept as one instance so dispose removes exactly the observer that the constructor registered.
   */
  private final DataSpiderShellObserver shellObserver = new DataSpiderShellObserverImpl();
  /**
   * Fixed at construction. It is returned by getMode, and the value 1 makes moveLocalProject do
   * nothing.
   */
  private final int mode;
  /**
   * Guards the three metadata caches. getOperationInfo and getResourceInfo call getModuleMetaData
   * while already holding it, which works because Java monitors are reentrant.
   */
  private final Object mutex = new Object();

  private final DataSpiderShell shell;
  /**
   * Not final because initialize replaces it on every login. Module names and all uncached
   * metadata are read through whichever connection is current.
   */
  private DataProcessingConnection systemDpConnection;
  /**
   * Holds the ServerServiceListener entries that are told about a relogin.
   */
  private final EventListenerList listenerList = new EventListenerList();

  public ServerServiceImpl(DataSpiderShell shell, int mode) throws Exception {
    Assert.notNull(shell, "Shell");
    this.shell = shell;
    this.mode = mode;

    // Runs before the observer is added, so the connection and empty caches exist before any login
    // callback can call initialize again.
    initialize();

    shell.addObserver(shellObserver);
  }

  /**
   * Not cached: every call goes to the current system connection.
   */
  public String[] getModuleNames() throws Exception {
    return systemDpConnection.getModuleNames();
  }

  /**
   * The cache check, the fetch from the system connection and the store all happen under the
   * mutex. A second thread asking for the same module waits, then finds the stored entry instead
   * of fetching again. A null result would be stored, but the null check treats it as a miss on
   * the next call.
   */
  private DataProcessingModuleMetaData getModuleMetaData(String moduleName) throws Exception {
    Assert.notNullNorBlank(moduleName, "ModuleName");

    synchronized (mutex) {
      DataProcessingModuleMetaData moduleMetaData =
          moduleMetaDataMap.get(moduleName);
      if (moduleMetaData != null) {
        return moduleMetaData;
      }

      moduleMetaData =
          systemDpConnection.getMetaData(moduleName);
      moduleMetaDataMap.put(moduleName, moduleMetaData);
      return moduleMetaData;
    }
  }

  /**
   * Resolves lazily in two steps. For example, the first call for module M and operation O creates
   * M's inner map, misses on O, loads M's metadata (itself cached) and stores O's info. Later
   * calls for M and O return the stored object without touching the connection.
   */
  private OperationInfo getOperationInfo(String moduleName, String operationName)
      throws Exception {
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(operationName, "OperationName");

    synchronized (mutex) {
      Map<String, OperationInfo> operationMap =
          operationInfoMap.get(moduleName);
      if (operationMap == null) {
        operationMap = new HashMap<String, OperationInfo>();
        operationInfoMap.put(moduleName, operationMap);
      }

      OperationInfo operationInfo =
          operationMap.get(operationName);
      if (operationInfo == null) {
        // This nested call takes the same mutex again, which is allowed because the lock is
        // reentrant.
        DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
        operationInfo = moduleMetaData.getOperationInfo(operationName);
        operationMap.put(operationName, operationInfo);
      }

      return operationInfo;
    }
  }

  /**
   * Same lazy two-level scheme as getOperationInfo, applied to resources and resourceInfoMap.
   */
  private ResourceInfo getResourceInfo(String moduleName, String resourceName)
      throws Exception {
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(resourceName, "ResourceName");

    synchronized (mutex) {
      Map<String, ResourceInfo> resourceMap =
          resourceInfoMap.get(moduleName);
      if (resourceMap == null) {
        resourceMap = new HashMap<String, ResourceInfo>();
        resourceInfoMap.put(moduleName, resourceMap);
      }

      ResourceInfo resourceInfo =
          resourceMap.get(resourceName);
      if (resourceInfo == null) {
        DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
        resourceInfo = moduleMetaData.getResourceInfo(resourceName);
        resourceMap.put(resourceName, resourceInfo);
      }

      return resourceInfo;
    }
  }

  /**
   * Reads the module-level "visible" flag through the cached metadata, so repeat calls do not
   * reach the server.
   */
  public boolean isModuleVisible(String moduleName) throws Exception {
    DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
    return moduleMetaData.getModuleInfo().getBooleanAttribute("visible");
  }

  /**
   * Category and label, like visibility, come from the module info of the cached metadata.
   */
  public String getModuleCategory(String moduleName) throws Exception {
    DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
    return moduleMetaData.getModuleInfo().getStringAttribute("category");
  }

  public String getModuleLabel(String moduleName) throws Exception {
    DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
    return moduleMetaData.getModuleInfo().getStringAttribute("label");
  }

  /**
   * Returns the names as the metadata object supplies them; no sorting or filtering is applied
   * here.
   */
  public String[] getOperationNames(String moduleName) throws Exception {
    DataProcessingModuleMetaData moduleMetaData = getModuleMetaData(moduleName);
    return moduleMetaData.getOperationNames();
  }

  /**
   * The first request decodes the bytes of the operation's "operation.icon" attribute into an
   * ImageIcon and stores it under the info object. Later requests reuse the stored icon until a
   * login clears iconMap. The icon map is read and written outside the mutex.
   */
  public Icon getOperationIcon(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    ImageIcon operationIcon = this.iconMap.get(operationInfo);
    if (operationIcon == null) {
      byte[] imageBinary = operationInfo.getBinaryAttribute("operation.icon");
      operationIcon = new ImageIcon(imageBinary);
      ((Map)iconMap).put(operationInfo, operationIcon);
    }
    return operationIcon;
  }

  public String getOperationLabel(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getStringAttribute("operation.label");
  }

  public String getOperationBaseName(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getStringAttribute("operation.basename");
  }

  /**
   * The boolean accessors from here on each read one named attribute of the cached operation info
   * and return it unchanged.
   */
  public boolean isOperationConfigDialogDisabled(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getBooleanAttribute("operation.configDialog.disabled");
  }

  public boolean isSchemaEditable(String moduleName, String operationName) throws Exception{
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);
    return operationInfo.getBooleanAttribute("edit.schema.supported");
  }

  public boolean isInputDataFieldDisabled(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getBooleanAttribute("operation.inputDataField.disabled");
  }

  /**
   * Input and output PSP support are separate attributes, so an operation can report one without
   * the other.
   */
  public boolean isInputPSPSupported(String moduleName, String operationName) throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getBooleanAttribute("operation.supports.input.psp");
  }

  public boolean isOutputPSPSupported(String moduleName, String operationName)
      throws Exception {
    OperationInfo operationInfo = getOperationInfo(moduleName, operationName);

    return operationInfo.getBooleanAttribute("operation.supports.output.psp");
  }

  public String getResourceBaseName(String moduleName, String resourceName) throws Exception {
    ResourceInfo resourceInfo = getResourceInfo(moduleName, resourceName);
    return resourceInfo.getStringAttribute("resource.label");
  }

  public String getResourceLabel(String moduleName, String resourceName) throws Exception {
    ResourceInfo resourceInfo = getResourceInfo(moduleName, resourceName);

    return resourceInfo.getStringAttribute("resource.label");
  }

  /**
   * Mirrors getOperationIcon, decoding the "resource.icon" attribute once per cached ResourceInfo
   * instance.
   */
  public Icon getResourceIcon(String moduleName, String resourceName) throws Exception {
    ResourceInfo resourceInfo = getResourceInfo(moduleName, resourceName);

    ImageIcon resourceIcon = this.iconMap.get(resourceInfo);
    if (resourceIcon == null) {
      byte[] imageBinary =
          resourceInfo.getBinaryAttribute("resource.icon");
      resourceIcon = new ImageIcon(imageBinary);
      ((Map)iconMap).put(resourceInfo, resourceIcon);
    }
    return resourceIcon;
  }

  /**
   * Reads the resource's "pool.disabled" attribute from the cached resource info.
   */
  public boolean isPoolDisabled(String moduleName, String resourceName) throws Exception {
    ResourceInfo resourceInfo = getResourceInfo(moduleName, resourceName);
    return resourceInfo.getBooleanAttribute("pool.disabled");
  }

  /**
   * Fetches the full global resource list from the server on each call, then applies the filtering
   * overload below.
   */
  public String[] getGlobalResourceNames(ProjectModel project, String moduleName,
      String resourceName) throws Exception {
    return getGlobalResourceNames(project, moduleName, resourceName, getGlobalResources());
  }

  /**
   * Keeps a resource only if its module name and resource name both equal the arguments and it has
   * a "default" pool configuration. For example, from A (module m, resource r, default pool) and B
   * (module m, resource s), asking for m and r yields ["A"]. A null argument matches nothing
   * because equals(null) is false. The names are sorted in natural String order, so uppercase
   * letters sort before lowercase.
   */
  public String[] getGlobalResourceNames(ProjectModel project, String moduleName,
      String resourceName, GlobalResource[] globalResources) throws Exception {
    List<String> globalResourceNameList = new ArrayList<String>();

    for (GlobalResource globalResource : globalResources) {
      if (globalResource.getModuleName().equals(moduleName) &&
          globalResource.getResourceName().equals(resourceName) &&
          globalResource.getPoolConf("default") != null) {
        globalResourceNameList.add(globalResource.getName());
      }
    }

    String[] existingNames = globalResourceNameList.toArray(new String[0]);
    Arrays.sort(existingNames);
    return existingNames;
  }

  /**
   * Lets the connection manager resolve names for the given identifiers in one server call.
   */
  public String[] getGlobalResourceNames(ResourceIdentifier[] identifiers) throws Exception{
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    return dpcManager.getGlobalResourceNames(identifiers);
  }

  public String[] getProjectRepositories() throws Exception {
    ProjectRepositoryManager repositoryManager =
        shell.getProxy(ProjectRepositoryManager.class);
    return repositoryManager.getProjectRepositories();
  }

  public String[] getMyProjectRepositories() throws Exception {
    ProjectRepositoryManager repositoryManager =
        shell.getProxy(ProjectRepositoryManager.class);
    return repositoryManager.getMyProjectRepositories();
  }

  /**
   * The repository path must be non-blank. The history comes from the LocalProjectManager bound to
   * this shell.
   */
  public ProjectVersionInfo[] getProjectVersions(String repositoryPath) throws Exception {
    Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
    return localProjectManager.getVersionHistory(repositoryPath);
  }

  /**
   * Checks only the "default" pool namespace, the same one used by define, update and undefine
   * below.
   */
  public boolean isExistingResourceName(String name) throws Exception {
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    return dpcManager.isPoolDefined(name, "default");
  }

  /**
   * The configurator is created between startTransaction and endTransaction on the project's
   * transaction manager. The finally block ends the transaction even when creation throws, and the
   * returned configurator is used after the transaction has ended.
   */
  public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel project,
      String moduleName, String operationName) throws Exception {
    Assert.notNull(project, "Project");
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(operationName, "OperationName");

    DPCTransactionManager dpcManager = project.getDPCTransactionManager();
    dpcManager.startTransaction();
    try {
      DataProcessingConnection connection = dpcManager.getDataProcessingConnection();
      return connection.createOperationConfigurator(moduleName, operationName);
    } finally {
      dpcManager.endTransaction();
    }
  }

  public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel project,
      String moduleName, String operationName, Properties props) throws Exception {
      // Delegates with initializeReferredResource set to true, so referenced resources are
      // prepared before the configurator is built.
      return createOperationConfigurator(project, moduleName, operationName, props, true);
  }

  public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel project,
      String moduleName, String operationName, Properties props, boolean initializeReferredResource) throws Exception {
    Assert.notNull(project, "Project");
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(operationName, "OperationName");
    Assert.notNull(props, "Properties");

    DPCTransactionManager dpcManager = project.getDPCTransactionManager();
    dpcManager.startTransaction();
    try {
      // 設定に応じたReferenceResourceを事前に作成する
      if (initializeReferredResource) {
        // Only the values of the returned Properties are used, as resource names passed to
        // project.initResource; the keys are ignored. Each value is cast to String, so a
        // non-String value throws ClassCastException inside the transaction, which is still ended
        // by the finally block.
        Properties refs = ConfigurationUtil.retrieveReferenceNames(props);
        for (Object ref : refs.values()) {
          project.initResource((String)ref);
        }
      }

      DataProcessingConnection connection = dpcManager.getDataProcessingConnection();
      return connection.createOperationConfigurator(moduleName, operationName, props);
    } finally {
      dpcManager.endTransaction();
    }
  }

  /**
   * Unlike the operation variants, the project is not asserted. A null project fails with a
   * NullPointerException at getDPCTransactionManager, before any transaction starts.
   */
  public DataProcessingResourceConfigElementProvider createResourceConfigurator(ProjectModel project,
      String moduleName, String resourceName, Properties props) throws Exception {
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(resourceName, "ResourceName");

    DPCTransactionManager dpcManager = project.getDPCTransactionManager();
    dpcManager.startTransaction();
    try {
      DataProcessingConnection connection = dpcManager.getDataProcessingConnection();
      return connection.createResourceConfigurator(moduleName, resourceName, props);
    } finally {
      dpcManager.endTransaction();
    }
  }

  /**
   * Asks the connection manager for a new connection with a null argument. initialize uses this to
   * build the system connection that the metadata caches read through.
   */
  public DataProcessingConnection createDataProcessingConnection() throws Exception {
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    return dpcManager.getConnection(null);
  }

  public Variable[] getScriptInputVariables(String serviceName, String scriptName) throws Exception{
    return ScriptRunnerContainerUtil.getScriptInputVariables(shell, serviceName, scriptName);
  }

  public Variable[] getScriptOutputVariables(String serviceName, String scriptName) throws Exception{
    return ScriptRunnerContainerUtil.getScriptOutputVariables(shell, serviceName, scriptName);
  }

   /**
    * Searches deployed services on the server, unlike findProjectScriptsCalling, which searches
    * project scripts through the SearchManager.
    */
   public DeployedScripts findDeployedScriptsCalling(String calledProject, String calledScript) throws Exception{
    ScriptRunnerContainer srContainer =
      shell.getProxy(ScriptRunnerContainer.class);
    return srContainer.findDeployedScriptsCalling(calledProject, calledScript);

  }

  public ScriptReferrers findProjectScriptsCalling(ScriptPK callee) throws Exception{
    SearchManager searchManager =
        shell.getProxy(SearchManager.class);
    return searchManager.findProjectScriptsCalling(callee);

  }

  /**
   * For a private project the path is built from the current user's name, so the same project name
   * can exist for one user and not for another.
   */
  public boolean projectExists(String projectName, boolean sharedProject)
      throws Exception {
    Assert.notNullNorBlank(projectName, "ProjectName");

    String repositoryPath = getProjectRepositoryPath(projectName, sharedProject);
    FileManager fm = shell.getProxy(FileManager.class);
    return fm.exists(repositoryPath);
  }

  /**
   * A missing path returns false without asking the repository manager. Otherwise the answer comes
   * from the repository info's readable flag.
   */
  public boolean isProjectReadable(String repositoryPath) throws Exception {
    FileManager fm = shell.getProxy(FileManager.class);
    if (!fm.exists(repositoryPath)) {
      return false;
    }

    ProjectRepositoryManager prm = shell.getProxy(ProjectRepositoryManager.class);
    return prm.getInfo(repositoryPath).isReadable();
  }

  /**
   * Only null is rejected here, while the callers also reject blank names. Shared projects get the
   * shared repository path; otherwise the path belongs to the user currently logged in.
   */
  public String getProjectRepositoryPath(String projectName, boolean sharedProject) throws Exception {
    Assert.notNull(projectName, "ProjectName");

    if (sharedProject) {
      return DataSpiderSystem.getSharedProjectRepositoryPath(projectName);
    }

    UserManager userManager = shell.getProxy(UserManager.class);
    String userName = userManager.getUser().getName();
    return getProjectRepositoryPath(projectName, userName);
  }

  public String getProjectRepositoryPath(String projectName, String ownerName) throws Exception {
    Assert.notNull(projectName, "ProjectName");
    Assert.notNull(ownerName, "OwnerName");

    return DataSpiderSystem.getOwnedProjectRepositoryPath(projectName, ownerName);
  }

  /**
   * Steps in order: resolve the repository path, create the project with a deploy name, mark it
   * shared or private, then store its ACL. The shared flag is written before storeACL, so the
   * stored ACL is written after the project is marked shared or private.
   */
  public LocalProject createLocalProject(String projectName,
      boolean sharedProject, boolean testProject) throws Exception {
    Assert.notNullNorBlank(projectName, "ProjectName");

    UserManager userManager = shell.getProxy(UserManager.class);
    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);

    // ユーザー名を取得する。
    String userName = userManager.getUser().getName();

    String repositoryPath = getProjectRepositoryPath(projectName, sharedProject);
    // Shared projects deploy under their bare name, and private ones are prefixed with the owner.
    // For example, user u1 creating private project p1 gets the deploy name "u1@p1", while a
    // shared p1 gets "p1".
    String deployName = sharedProject ? projectName : userName + "@" + projectName;
    LocalProject localProject = localProjectManager.newProject(repositoryPath,
      deployName, "", testProject);

    LocalProjectUtil.setShared(localProject, sharedProject);
    localProject.storeACL();

    return localProject;
  }

  /**
   * Returns the manager's answer unchanged.
   */
  public boolean clearLocalCache(String projectName) throws Exception {
    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
    return localProjectManager.clearLocalProjectCache(projectName);
  }

  /**
   * Resolves the shared or private path the same way as projectExists, then uses the path-based
   * overload.
   */
  public LocalProject loadLocalProject(String projectName, boolean sharedProject) throws Exception {
    Assert.notNullNorBlank(projectName, "ProjectName");

    String repositoryPath = getProjectRepositoryPath(projectName, sharedProject);
    return loadLocalProject(repositoryPath);
  }

  /**
   * The read check runs after the manager has loaded the project. A non-root user without read
   * access therefore gets ProhibitedOperationException rather than a project.
   */
  public LocalProject loadLocalProject(String repositoryPath) throws Exception {
    Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
    LocalProject localProject = localProjectManager.loadProject(repositoryPath);
    checkProjectReadPermission(localProject, repositoryPath);
    return localProject;
  }

  public LocalProject updateLocalProject(String projectName, boolean sharedProject) throws Exception {
    Assert.notNullNorBlank(projectName, "ProjectName");

    String repositoryPath = getProjectRepositoryPath(projectName, sharedProject);
    return updateLocalProject(repositoryPath);
  }

  /**
   * Same permission rule as loadLocalProject, applied after the manager's update.
   */
  public LocalProject updateLocalProject(String repositoryPath) throws Exception {
    Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
    LocalProject localProject = localProjectManager.updateProject(repositoryPath);
    checkProjectReadPermission(localProject, repositoryPath);
    return localProject;
  }

  public LocalProject downloadLocalProject(String projectName, boolean sharedProject) throws Exception {
    Assert.notNullNorBlank(projectName, "ProjectName");

    String repositoryPath = getProjectRepositoryPath(projectName, sharedProject);
    return downloadLocalProject(repositoryPath);
  }

  /**
   * Same permission rule again, applied after the manager's download.
   */
  public LocalProject downloadLocalProject(String repositoryPath) throws Exception {
    Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

    LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
    LocalProject localProject = localProjectManager.downloadProject(repositoryPath);
    checkProjectReadPermission(localProject, repositoryPath);
    return localProject;
  }

   public void moveLocalProject(LocalProject project, String newProjectName) throws Exception {
    // When mode is 1 the method returns before the argument checks, so in that mode even a null
    // project is accepted and nothing is renamed.
    if ( mode == 1) return;
    Assert.notNull(project, "Project");
    Assert.notNullNorBlank(newProjectName, "NewProjectName");

    LocalProjectUtil.renameProject(project, newProjectName);
  }

    /**
     * Purges by the model's repository path; the model object itself is not changed here.
     */
    public void removeProject(final ProjectModel project) throws Exception {
        Assert.notNull(project, "Project");

        final LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
        localProjectManager.purgeProject(project.getRepositoryPath());
    }

    /**
     * Returns an empty array, never null, when the path is blank, no user is logged in or the user
     * name is blank. Otherwise the project is downloaded to read the current lock of each script
     * entry. Every valid lock whose owner differs from the current user becomes one LockInfo, in
     * the order of the script entries.
     */
    public LockInfo[] getLocksByOthers(String repositoryPath) throws Exception {
        if (repositoryPath == null || repositoryPath.equals("")) {
            return new LockInfo[0];
        }

        UserManager userManager = shell.getProxy(UserManager.class);
        DSUser dsuser = userManager.getUser();
        if (dsuser == null) {
            return new LockInfo[0];
        }

        String userName = dsuser.getName();
        if (userName == null || userName.equals("")) {
            return new LockInfo[0];
        }

        LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
        LocalProject localProject = localProjectManager.downloadProject(repositoryPath);

        List<LockInfo> otherUserLockList = new ArrayList<LockInfo>();

        for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
            EntryLock lock = scriptEntry.getLock();
            if (!lock.isValid()) {
                continue;
            }

            // A lock with a null owner counts as another user's lock, because
            // userName.equals(null) is false.
            if (!userName.equals(lock.getOwner())) {
                String owner = lock.getOwner();
                // The lock timestamp is parsed as epoch milliseconds. For example, "1500" becomes
                // a Date 1500 ms after the epoch, and a non-numeric value throws
                // NumberFormatException.
                Date timestamp = new Date(Long.parseLong(lock.getTimestamp()));
                String scriptPath = scriptEntry.getName();
                otherUserLockList.add(new LockInfo(owner, timestamp, scriptPath));
            }
        }


        return otherUserLockList.toArray(new LockInfo[0]);
    }

    /**
     * Uses the same guards as getLocksByOthers, but returns null instead of an empty array. It
     * matches the entry whose name equals the script's full path. If that entry's lock is invalid
     * or belongs to the current user, the scan goes on and normally ends with null.
     */
    public LockInfo getLockByOthers(String repositoryPath,
            ScriptModel script) throws Exception {
        if (repositoryPath == null || repositoryPath.equals("")) {
            return null;
        }

        UserManager userManager = shell.getProxy(UserManager.class);
        DSUser dsuser = userManager.getUser();
        if (dsuser == null) {
            return null;
        }

        String userName = dsuser.getName();
        if (userName == null || userName.equals("")) {
            return null;
        }

        LocalProjectManager localProjectManager = LocalProjectManager.getInstance(shell);
        LocalProject localProject = localProjectManager.downloadProject(repositoryPath);

        for (ScriptEntry scriptEntry : localProject.getScriptEntries()) {
            if (scriptEntry.getName().equals(script.getScriptFullPath())) {
                EntryLock lock = scriptEntry.getLock();
                if (!lock.isValid()) {
                    continue;
                }

                if (!userName.equals(lock.getOwner())) {
                    String owner = lock.getOwner();
                    Date timestamp = new Date(Long.parseLong(lock.getTimestamp()));
                    String scriptPath = scriptEntry.getName();
                    return new LockInfo(owner, timestamp, scriptPath);
                }
            }
        }


        return null;
    }

    /**
     * Reports a conflict only when the script is both locked and modified and the lock owner is
     * not the current user. An unlocked or unmodified script is never a conflict. Unlike the lock
     * queries, there is no guard for a missing user here, so a null user throws
     * NullPointerException.
     */
    public boolean isConflicting(ScriptModel script) throws Exception {
        if (script == null) {
            return false;
        }

        if (script.isLocked() &&
                script.isModified()) {
            UserManager userManager = shell.getProxy(UserManager.class);
            DSUser dsuser = userManager.getUser();

            EntryLock lock = script.getEntryLock();

            if (!dsuser.getName().equals(lock.getOwner())) {
                return true;
            }
        }

        return false;
    }

  /**
   * Define, update and undefine all act on the "default" pool name, which matches the filter used
   * by getGlobalResourceNames and getDefaultPoolConfs.
   */
  public void defineGlobalResource(PoolConf conf) throws Exception {
    Assert.notNull(conf, "PoolConf");

    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    dpcManager.definePool(conf, "default");
  }

  public void updateGlobalResource(PoolConf conf) throws Exception {
    Assert.notNull(conf, "PoolConf");

    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    dpcManager.updatePool(conf, "default");
  }

  public void undefineGlobalResource(String globalResourceName) throws Exception {
    Assert.notNullNorBlank(globalResourceName, "GlobalResourceName");

    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    dpcManager.undefinePool(globalResourceName, "default");
  }

  /**
   * A new controller is built on every call; the result is not stored or defined on the server
   * here.
   */
  public PoolConf createPoolConf(String globalResourceName,
      String moduleName, String resourceName) throws Exception {
    Assert.notNullNorBlank(globalResourceName, "GlobalResourceName");
    Assert.notNullNorBlank(moduleName, "ModuleName");
    Assert.notNullNorBlank(resourceName, "ResourceName");

    GlobalDataResourceController controller = new GlobalDataResourceController(shell);
    return controller.createPoolConf(globalResourceName, moduleName, resourceName);
  }

  public PoolConf getPoolConf(String globalResourceName) throws Exception {
    Assert.notNullNorBlank(globalResourceName, "GlobalResourceName");

    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    // The catch covers every Exception, including runtime ones. Callers therefore get null both
    // for an unknown name and for any lookup failure, and cannot tell them apart.
    try {
      GlobalResource resource = dpcManager.getGlobalResource(globalResourceName);
      if (resource == null) {
        return null;
      }
      return resource.getPoolConf("default");
    } catch (Exception e) {
      // 取得できない場合は未定義として扱う
    }

    return null;
  }


  /**
   * Public alias for getDefaultPoolConfs.
   */
  public PoolConf[] getPoolConfs() throws Exception {
    return getDefaultPoolConfs();
  }

  public GlobalResource[] getGlobalResources() throws Exception {
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    return dpcManager.getGlobalResources();
  }

  /**
   * Skips resources without a "default" pool configuration. The others keep the order in which the
   * connection manager listed them.
   */
  private PoolConf[] getDefaultPoolConfs() throws Exception {
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    List<PoolConf> poolConfList = new ArrayList<PoolConf>();
    for (GlobalResource globalResource : dpcManager.getGlobalResources()) {
      PoolConf poolConf = globalResource.getPoolConf("default");
      if (poolConf != null) {
        poolConfList.add(poolConf);
      }
    }
    return poolConfList.toArray(new PoolConf[0]);
  }

  /**
   * The type string is passed to the connection manager unchanged.
   */
  public boolean canWrite(PoolConf conf, String type) throws Exception {
    DataProcessingConnectionManager dpcManager =
        shell.getProxy(DataProcessingConnectionManager.class);
    return dpcManager.canWrite(conf, type);
  }

  /**
   * Returns the schema of the first input constraint whose key equals inputKey, and "" when none
   * matches, including when inputKey is null. The Object cast lets the compiler accept the
   * conversion whatever the declared types. The check happens at run time, so a matching
   * non-XMLInput constraint throws ClassCastException.
   */
  public String getInputSchema(IOConstraints ioConstraint, String inputKey)
      throws Exception {
    Assert.notNull(ioConstraint, "ioConstraint");

    for (InputValueConstraint inputConstraint : ioConstraint.getInputValueConstraints()) {
      if (inputConstraint.getKey().equals(inputKey)) {
        XMLInput input = (XMLInput)(Object)inputConstraint;
        return input.getSchema();
      }
    }

    return "";
  }

  /**
   * Output counterpart of getInputSchema with the same first-match, empty-string and run-time cast
   * behaviour.
   */
  public String getOutputSchema(IOConstraints ioConstraint, String outputKey)
      throws Exception {
    Assert.notNull(ioConstraint, "IOConstraint");

    OutputValueConstraint[] outputConstraints = ioConstraint.getOutputValueConstraints();
    for (int count = 0,length = outputConstraints.length; count < length; count++) {
      if (outputConstraints[count].getKey().equals(outputKey)) {
        XMLOutput output = (XMLOutput)(Object)outputConstraints[count];
        return output.getSchema();
      }
    }

    return "";
  }

  /**
   * Builds a new array with the same elements, so changing the returned array does not affect the
   * array the constraints object returned. The constraint objects themselves are shared.
   */
  public OutputValueConstraint[] getOutputValueConstraints(IOConstraints ioConstraint)
      throws Exception {
    Assert.notNull(ioConstraint, "IOConstraint");

    List<OutputValueConstraint> list = new ArrayList<OutputValueConstraint>();
    OutputValueConstraint[] outputConstraints = ioConstraint.getOutputValueConstraints();
    for (OutputValueConstraint constraint : outputConstraints) {
      list.add(constraint);
    }

    return list.toArray(new OutputValueConstraint[0]);
  }

  /**
   * Input counterpart of getOutputValueConstraints with the same copying rule.
   */
  public InputValueConstraint[] getInputValueConstraints(IOConstraints ioConstraint)
      throws Exception {
    Assert.notNull(ioConstraint, "IOConstraint");

    List<InputValueConstraint> list = new ArrayList<InputValueConstraint>();
    InputValueConstraint[] inputConstraints = ioConstraint.getInputValueConstraints();
    for (InputValueConstraint constraint : inputConstraints) {
      list.add(constraint);
    }

    return list.toArray(new InputValueConstraint[0]);
  }

  /**
   * Keeps only keys of XMLInput constraints, in their original order. A key from this list passed
   * to getInputSchema therefore reaches a constraint that passes the XMLInput cast there.
   */
  public String[] getInputKeys(IOConstraints ioConstraint) throws Exception {
    Assert.notNull(ioConstraint, "IOConstraint");

    List<String> inputKeyList = new ArrayList<String>();
    InputValueConstraint[] inputConstraints = ioConstraint.getInputValueConstraints();
    for (int count = 0,length = inputConstraints.length; count < length; count++) {
      if ((Object)inputConstraints[count] instanceof XMLInput) {
        inputKeyList.add(inputConstraints[count].getKey());
      }
    }

    return inputKeyList.toArray(new String[0]);
  }

  /**
   * Output counterpart of getInputKeys; the keys pair the same way with getOutputSchema.
   */
  public String[] getOutputKeys(IOConstraints ioConstraint) throws Exception {
      Assert.notNull(ioConstraint, "IOConstraint");

      List<String> outputKeyList = new ArrayList<String>();
      OutputValueConstraint[] outputConstraints = ioConstraint.getOutputValueConstraints();
      for (int count = 0,length = outputConstraints.length; count < length; count++) {
        if ((Object)outputConstraints[count] instanceof XMLOutput) {
          outputKeyList.add(outputConstraints[count].getKey());
        }
      }

      return outputKeyList.toArray(new String[0]);
    }

  /**
   * The deployment queries from here delegate to ScriptRunnerContainerUtil with this service's
   * shell.
   */
  public String[] getDeployedServiceNames() throws Exception {
    return ScriptRunnerContainerUtil.getDeployedServiceNames(shell);
  }

  public String[] getDeployedScriptNames(String projectName)
      throws Exception {
    return ScriptRunnerContainerUtil.getDeployedScriptNames(shell, projectName);
  }

  public boolean isDeployed(String serviceName) throws Exception{
      return ScriptRunnerContainerUtil.isDeployed(shell, serviceName);
  }

  /**
   * Every argument is passed to the global schema manager, which decides whether to insert or
   * update the named schema.
   */
  public void upsertGlobalSchema(String name, String schema, String projectName,
      String projectOwner, boolean projectShared, String scriptName,
      String componentName, boolean input) throws Exception {
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    gsManager.upsertGlobalSchema(
        name, schema, projectName, projectOwner, projectShared, scriptName, componentName, input);
  }

  /**
   * An absent schema becomes Optional.empty() instead of null.
   */
  public Optional<GlobalSchema> getGlobalSchema(String name) throws Exception {
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    return Optional.ofNullable(gsManager.getGlobalSchema(name));
  }

  public List<GlobalSchema> getGlobalSchemas() throws Exception {
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    return gsManager.getGlobalSchemas();
  }

  public boolean canWriteToTheGlobalSchema(String name) throws Exception {
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    return gsManager.canWrite(name);
  }

  /**
   * Lists the repository paths of projects that the global schema manager reports as referring to
   * the named schema.
   */
  public List<String> getGlobalSchemaReferringProjectRepositoryPaths(
      String globalSchemaName) throws Exception {
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    return gsManager.getReferringProjectRepositoryPaths(globalSchemaName);
  }

  /**
   * Builds one log record per entry of mappersToResults, in that map's iteration order, and sends
   * them all in a single call. mappersToBrokenness must hold an entry for every mapper key; a
   * missing one makes toLogData throw NullPointerException before anything is recorded.
   */
  public void recordGlobalSchemaUpdateLogs(
      Map<MapperModel, MapperUpdateResult> mappersToResults,
      Map<MapperModel, Boolean> mappersToBrokenness) throws Exception {
    List<GlobalSchemaManager.LogData> logData = mappersToResults.entrySet().stream()
        .map(entry -> toLogData(entry, mappersToBrokenness))
        .collect(Collectors.toList());
    GlobalSchemaManager gsManager =
        shell.getProxy(GlobalSchemaManager.class);
    gsManager.recordUpdateLogs(logData);
  }

  /**
   * Unboxing the brokenness value throws NullPointerException when the mapper has no entry. The
   * project is written as the expression GlobalSchemaUtil builds from name, owner and shared flag,
   * and the result as its toString form.
   */
  private static GlobalSchemaManager.LogData toLogData(
      Map.Entry<MapperModel, MapperUpdateResult> entry,
      Map<MapperModel, Boolean> brokennessTable) {

    MapperModel mapper = entry.getKey();
    ScriptModel script = mapper.getParentScript();
    ProjectModel project = mapper.getParentProject();
    MapperUpdateResult result = entry.getValue();
    boolean broken = brokennessTable.get(mapper).booleanValue();

    return new GlobalSchemaManager.LogData(
        GlobalSchemaUtil.toProjectExpression(
            project.getName(), project.getOwner(), project.isShared()),
        script.getName(),
        mapper.getName(),
        result.toString(),
        broken
    );
  }

  /**
   * The custom-logic methods from here fetch a new GlobalCustomLogicManager proxy per call and
   * pass paths, ids and comments through without checks.
   */
  public CustomLogicDefinitionNode createDefinition(String path, String comment) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.createDefinition(path, comment);
  }

  public void updateDefinition(String path, String newPath, String newComment) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.updateDefinition(path, newPath, newComment);
  }

  public CustomLogicDefinitionNode copyDefinition(String sourcePath, String destPath) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.copyDefinition(sourcePath, destPath);
  }

  public void moveDefinition(String sourcePath, String destPath) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.moveDefinition(sourcePath, destPath);
  }

  public void removeDefinition(String path) throws Exception{
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.removeDefinition(path);
  }

  public void createGroup(String path, String comment) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.createGroup(path, comment);
  }

  /**
   * Returns the manager's root node; the tree is not cached here, so each call asks the server
   * again.
   */
  public CustomLogicRootNode getGlobalCustomLogicRootNode() throws Exception {
    GlobalCustomLogicManager globalCustomLogicManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    return globalCustomLogicManager.getRootNode();
  }

  public void updateDefinitionContent(String id, String contentXml) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.updateDefinitionContent(id, contentXml);
  }

  public String getDefinitionContent(String id) throws Exception {
    GlobalCustomLogicManager gclManager =
      shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.getDefinitionContent(id);
  }

  /**
   * Lets callers test for stored content by id without fetching it through getDefinitionContent.
   */
  public boolean hasDefinitionContent(String id) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
      return gclManager.hasDefinitionContent(id);
  }

  public String getGlobalCustomLogicOwner(String id) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    return  gclManager.getOwnerById(id);
  }

  /**
   * The map keys are the manager's own ExpressionType values; the map is sent as given.
   */
  public void updateDefinitionExpressions(
      String id, Map<GlobalCustomLogicManager.ExpressionType, String> expressions) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.updateDefinitionExpressions(id, expressions);
  }

  /**
   * Project referrers and service referrers are looked up by separate manager calls, so callers
   * wanting both must call both methods.
   */
  public GlobalCustomLogicReferrers findGlobalCustomLogicInProjects(String id) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.findReferrersInProjects(id);
  }

  public GlobalCustomLogicReferrers findGlobalCustomLogicInServices(String id) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.findReferrersInServices(id);
  }

  public void updateGroup(String path, String newPath, String newComment) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.updateGroup(path, newPath, newComment);
  }

  public void removeGroup(String path) throws Exception {
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    gclManager.removeGroup(path);
  }

  /**
   * Passes the service name straight to the custom logic manager.
   */
  public boolean canReadServiceWithSession(String serviceName) throws Exception{
    GlobalCustomLogicManager gclManager =
        shell.getProxy(GlobalCustomLogicManager.class);
    return gclManager.canReadServiceWithSession(serviceName);
  }

  /**
   * Returns the environment manager's raw Map unchanged.
   */
  public Map getEnvironmentVariables() throws Exception {
    EnvironmentManager environmentManager =
      shell.getProxy(EnvironmentManager.class);
    return environmentManager.getEnv();
  }

  /**
   * Returns the value fixed at construction; logins do not change it.
   */
  public int getMode(){
    return mode;
  }

  public int getLicenseType() throws Exception {
    LicenseManager licenseManager =
      shell.getProxy(LicenseManager.class);
    // Returns the int type code of the server's license package as the license manager reports it.
    return licenseManager.getLicensePackageType().getType();
  }

  /**
   * After this call logins no longer reset the caches or notify listeners. Registered listeners
   * stay in the list.
   */
  public void dispose() throws Exception{
    shell.removeObserver(shellObserver);
  }

  /**
   * EventListenerList ignores a null listener, and adding the same listener twice makes it
   * notified twice.
   */
  public void addListener(ServerServiceListener listener) {
    listenerList.add(ServerServiceListener.class, listener);
  }

  public void removeListener(ServerServiceListener listener) {
    listenerList.remove(ServerServiceListener.class, listener);
  }

  /**
   * Returns whichever connection is current. A reference held by a caller keeps pointing at the
   * earlier connection after a relogin replaces it.
   */
  public DataProcessingConnection getSystemDataProcessingConnection() {
      return systemDpConnection;
  }

  /**
   * Replaces the connection first, then empties all four caches, so later lookups fetch through
   * the new connection instead of reusing entries obtained through the previous one. If creating
   * the connection throws, the caches are left as they were.
   */
  private void initialize() throws Exception {
    this.systemDpConnection = createDataProcessingConnection();
    this.moduleMetaDataMap.clear();
    this.operationInfoMap.clear();
    this.resourceInfoMap.clear();
    this.iconMap.clear();
  }

  /**
   * getListeners returns an array snapshot, so listeners added or removed during the loop do not
   * affect it. An exception from one listener stops the rest from being notified.
   */
  private void fireReloggedin() throws Exception{
   for (ServerServiceListener listener : listenerList.getListeners(ServerServiceListener.class)){
    listener.connectionUpdated();
   }
  }

  /**
   * Root users pass regardless of the project's readable flag. Anyone else reading an unreadable
   * project gets ProhibitedOperationException naming the repository path with a localized label.
   */
  private void checkProjectReadPermission(LocalProject localProject, String repositoryPath) throws Exception {
    UserManager userManager = shell.getProxy(UserManager.class);
    if (userManager.getUser().isRoot() == false &&
        localProject.isReadable() == false) {
      throw new ProhibitedOperationException(repositoryPath, Messages.getString("ServerServiceImpl.Read.Label"));
    }
  }

  /**
   * Non-static inner class, so its callbacks act on the enclosing service's caches, connection and
   * listeners.
   */
  private class DataSpiderShellObserverImpl
    implements DataSpiderShellObserver {

    /**
     * Rebuilds state before notifying, so listeners already see the new system connection. Any
     * failure is printed rather than thrown back to the shell, and listeners are then not
     * notified.
     */
    public void loggedIn() {
      try {
        initialize();
        fireReloggedin();
      } catch (Exception e){
        e.printStackTrace();
      }
    }

    /**
     * Only loggedIn resets state; connection events leave the caches and connection untouched.
     */
    public void connected() {
      // noop
    }

    public void connectFailed(Throwable t) {
      // noop
    }
  }
}
