/*
 * Declares the contract a designer client uses to query and change server-side state: data
 * processing modules and their operations, operation and resource configurators, IO constraints,
 * global resources and pools, project repositories and local projects, script locks and
 * deployments, global schemas and global custom logic. Most lookups are keyed by plain strings,
 * such as a module name plus operation name, a resource type plus subtype, or a repository path.
 * They return arrays, strings, icons or model objects. Nearly every method is declared to throw
 * Exception, so callers must handle failure at each call; getSystemDataProcessingConnection,
 * getMode, addListener and removeListener declare none.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.DeployedScripts;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.ScriptReferrers;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gs.MapperUpdateResult;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ProjectVersionInfo;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Extends Service; the groups below are marked only by comment headings, and no method has a
 * default body, so an implementation must supply every method listed.
 */
public interface ServerService extends Service
{
    // data processing module

    public String[] getModuleNames() throws Exception;

    /**
     * Keyed by the same module name string as the category and label lookups that follow.
     */
    public boolean isModuleVisible(String moduleName) throws Exception;

    public String getModuleCategory(String moduleName) throws Exception;

    public String getModuleLabel(String moduleName) throws Exception;


    // data processing operation

    public String[] getOperationNames(String moduleName) throws Exception;

    /**
     * The operation lookups from here through isOutputPSPSupported take a module name paired with
     * an operation name, matching the pair shape of getOperationNames(moduleName).
     */
    public String getOperationBaseName(String moduleName, String operationName) throws Exception;

    public String getOperationLabel(String moduleName, String operationName) throws Exception;

    /**
     * Returns a Swing Icon, so this contract ties implementations to javax.swing types.
     */
    public Icon getOperationIcon(String moduleName, String operationName) throws Exception;

    public boolean isOperationConfigDialogDisabled(String moduleName, String operationName) throws Exception;

    public boolean isSchemaEditable(String moduleName, String operationName) throws Exception;

    public boolean isInputDataFieldDisabled(String moduleName, String operationName) throws Exception;

    public boolean isInputPSPSupported(String moduleName, String operationName) throws Exception;

    public boolean isOutputPSPSupported(String moduleName, String operationName) throws Exception;


    // connection

    public DataProcessingConnection createDataProcessingConnection() throws Exception;

    /**
     * Unlike createDataProcessingConnection, this takes no argument and declares no checked
     * exception, so callers need no try block.
     */
    public DataProcessingConnection getSystemDataProcessingConnection();


    // operation configurator

    public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel projectModel,
            String moduleName, String operationName) throws Exception;

    /**
     * The createOperationConfigurator overloads grow one argument list step by step; this one adds
     * Properties configData to the project, module and operation triple.
     */
    public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel projectModel,
            String moduleName, String operationName, Properties configData) throws Exception;

    /**
     * Adds a boolean virtual flag after configData; loadLocalProject and downloadLocalProject take
     * a flag of the same name.
     */
    public DataProcessingOperationConfigElementContainer createOperationConfigurator(ProjectModel projectModel,
            String moduleName, String operationName, Properties configData, boolean virtual) throws Exception;

    // resource configurator

    public DataProcessingResourceConfigElementProvider createResourceConfigurator(ProjectModel projectModel,
            String moduleName, String resourceName, Properties configData) throws Exception;


    // constraint retrieving

    public String getInputSchema(IOConstraints constraints, String defaultJavaType) throws Exception;

    /**
     * Mirrors getInputSchema for the output side; both take the IOConstraints plus a
     * defaultJavaType string and return the schema as a String.
     */
    public String getOutputSchema(IOConstraints constraints, String defaultJavaType) throws Exception;

    public String[] getInputKeys(IOConstraints constraints) throws Exception;

    public String[] getOutputKeys(IOConstraints constraints) throws Exception;

    public InputValueConstraint[] getInputValueConstraints(IOConstraints constraints) throws Exception;

    public OutputValueConstraint[] getOutputValueConstraints(IOConstraints constraints) throws Exception;


    // resource

    public String getResourceBaseName(String resourceType, String resourceSubtype) throws Exception;

    public String getResourceLabel(String resourceType, String resourceSubtype) throws Exception;

    /**
     * Resource lookups here are keyed by a type and subtype pair rather than a single name, unlike
     * isExistingResourceName below.
     */
    public Icon getResourceIcon(String resourceType, String resourceSubtype) throws Exception;

    public boolean isPoolDisabled(String resourceType, String resourceSubtype) throws Exception;

    public boolean isExistingResourceName(String resourceName) throws Exception;


    // global resource handling

    public String[] getGlobalResourceNames(ProjectModel projectModel, String moduleName, String operationName) throws Exception;

    /**
     * Same query as the three-argument form plus an explicit GlobalResource array, the type
     * getGlobalResources returns.
     */
    public String[] getGlobalResourceNames(ProjectModel projectModel, String moduleName, String operationName,
            GlobalResource[] globalResources) throws Exception;

    /**
     * Third overload, needing no project, module or operation context: names come from
     * ResourceIdentifier values alone.
     */
    public String[] getGlobalResourceNames(ResourceIdentifier[] resourceIdentifiers) throws Exception;

    public void defineGlobalResource(PoolConf poolConf) throws Exception;

    public void updateGlobalResource(PoolConf poolConf) throws Exception;

    /**
     * Removal takes just the pool name string, while define and update take a full PoolConf.
     */
    public void undefineGlobalResource(String poolName) throws Exception;


    // pool configuration

    public PoolConf createPoolConf(String poolName, String poolType, String resourceTypeName) throws Exception;

    /**
     * The PoolConf returned here and by createPoolConf is the type that defineGlobalResource,
     * updateGlobalResource and canWrite accept.
     */
    public PoolConf getPoolConf(String poolName) throws Exception;

    public PoolConf[] getPoolConfs() throws Exception;


    // global resource

    public GlobalResource[] getGlobalResources() throws Exception;

    /**
     * Permission is checked for a given PoolConf and an explicit user name string, unlike
     * canReadServiceWithSession near the end, which takes only a service name.
     */
    public boolean canWrite(PoolConf poolConf, String userName) throws Exception;


    // project server

    public String[] getProjectRepositories() throws Exception;

    public String[] getMyProjectRepositories() throws Exception;

    public ProjectVersionInfo[] getProjectVersions(String path) throws Exception;

    /**
     * Two overloads share this name but their strings differ in meaning: this one takes a user and
     * the checkRound flag, the next a repository name and a project name.
     */
    public String getProjectRepositoryPath(String user, boolean checkRound) throws Exception;

    public String getProjectRepositoryPath(String repositoryName, String projectName) throws Exception;

    /**
     * The path here is the same kind of string that getProjectVersions and isProjectReadable take;
     * checkVersREcord is a boolean switch passed as it stands.
     */
    public boolean projectExists(String path, boolean checkVersREcord) throws Exception;

    public boolean isProjectReadable(String path) throws Exception;


    // local project

    public LocalProject createLocalProject(String repositoryID, boolean overwrite, boolean checkConflict) throws Exception;

    /**
     * Local project methods are keyed by a repositoryID string; this one reports its outcome as a
     * boolean rather than returning a LocalProject.
     */
    public boolean clearLocalCache(String repositoryID) throws Exception;

    /**
     * Load, update and download each come as a pair whose shorter overload drops the trailing
     * boolean parameter.
     */
    public LocalProject loadLocalProject(String repositoryID, boolean virtual) throws Exception;

    public LocalProject loadLocalProject(String repositoryID) throws Exception;

    public LocalProject updateLocalProject(String repositoryID, boolean checkConflict) throws Exception;

    public LocalProject updateLocalProject(String repositoryID) throws Exception;

    public LocalProject downloadLocalProject(String repositoryID, boolean virtual) throws Exception;

    public LocalProject downloadLocalProject(String repositoryID) throws Exception;

    /**
     * Takes a LocalProject instance, such as one returned by the calls above, plus a target dir
     * string, and returns nothing.
     */
    public void moveLocalProject(LocalProject project, String dir) throws Exception;


    // project operator

    public void removeProject(ProjectModel project) throws Exception;


    // script locking handling

    public LockInfo[] getLocksByOthers(String projectRepositorySubdirPath) throws Exception;

    /**
     * Single-script variant of getLocksByOthers: the same subdirectory path plus a ScriptModel,
     * returning one LockInfo instead of an array.
     */
    public LockInfo getLockByOthers(String projectRepositorySubdirPath, ScriptModel scriptModel) throws Exception;

    public boolean isConflicting(ScriptModel scriptModel) throws Exception;


    // deploy information

    public String[] getDeployedServiceNames() throws Exception;

    public String[] getDeployedScriptNames(String serviceName) throws Exception;


    // deployment handling

    public boolean isDeployed(String projectRepositorySubdirPath) throws Exception;


    // script handling

    public Variable[] getScriptInputVariables(String serviceName, String scriptName) throws Exception;

    public Variable[] getScriptOutputVariables(String serviceName, String scriptName) throws Exception;

    /**
     * Two reverse lookups: this one finds deployed callers from a project subdirectory path and
     * script name, the next finds project callers from a ScriptPK.
     */
    public DeployedScripts findDeployedScriptsCalling(String projectRepositorySubdirPath, String scriptName) throws Exception;

    public ScriptReferrers findProjectScriptsCalling(ScriptPK scriptPK) throws Exception;


    // global schema handling

    void upsertGlobalSchema(String schemaName, String displayName, String path,
            String fileName, boolean schemaEnabled, String description, String serviceID,
            boolean validate) throws Exception;

    /**
     * Written without public, yet interface methods are implicitly public, so visibility matches
     * the other members; the Optional lets an unknown schemaName be reported without null.
     */
    Optional<GlobalSchema> getGlobalSchema(String schemaName) throws Exception;

    List<GlobalSchema> getGlobalSchemas() throws Exception;

    boolean canWriteToTheGlobalSchema(String schemaName) throws Exception;

    List<String> getGlobalSchemaReferringProjectRepositoryPaths(String schemaName) throws Exception;

    /**
     * Takes two maps keyed by MapperModel: one with MapperUpdateResult values, the other with
     * Boolean flags.
     */
    void recordGlobalSchemaUpdateLogs(Map<MapperModel, MapperUpdateResult> updateResults,
            Map<MapperModel, Boolean> updateFlags) throws Exception;


    // global custom logic

    public CustomLogicDefinitionNode createDefinition(String folderPath, String definitionName) throws Exception;

    /**
     * Definitions are addressed by path strings; create and copy return a
     * CustomLogicDefinitionNode, while update, move and remove return nothing.
     */
    public void updateDefinition(String definitionPath, String displayName,
            String description) throws Exception;

    public CustomLogicDefinitionNode copyDefinition(String srcPath,
            String folderPath) throws Exception;

    public void moveDefinition(String srcPath, String folderPath) throws Exception;

    public void removeDefinition(String definitionPath) throws Exception;


    /**
     * Unlike createDefinition, group creation returns void, so the caller gets no node back and
     * can read the tree through getGlobalCustomLogicRootNode.
     */
    public void createGroup(String folderPath, String groupName) throws Exception;

    public CustomLogicRootNode getGlobalCustomLogicRootNode() throws Exception;

    public void updateGroup(String groupPath, String displayName, String description) throws Exception;

    public void removeGroup(String groupPath) throws Exception;


    public void updateDefinitionContent(String definitionPath, String definitionContent) throws Exception;

    public String getDefinitionContent(String definitionPath) throws Exception;

    /**
     * Content is written and read as one plain String per definition path, with a separate boolean
     * check for whether any exists.
     */
    public boolean hasDefinitionContent(String definitionPath) throws Exception;


    public String getGlobalCustomLogicOwner(String definitionPath) throws Exception;

    /**
     * Expressions are passed as a map from GlobalCustomLogicManager.ExpressionType to String, so
     * several expression kinds go in one call.
     */
    public void updateDefinitionExpressions(String definitionPath,
            Map<GlobalCustomLogicManager.ExpressionType, String> definitionExpressions) throws Exception;

    /**
     * The project-side and service-side searches both return GlobalCustomLogicReferrers for a
     * definition path.
     */
    public GlobalCustomLogicReferrers findGlobalCustomLogicInProjects(String definitionPath) throws Exception;

    public GlobalCustomLogicReferrers findGlobalCustomLogicInServices(String definitionPath) throws Exception;


    // miscellaneous request

    public boolean canReadServiceWithSession(String serviceName) throws Exception;


    // misc.

    public int getMode();

    /**
     * Mode and license type are plain int codes; getMode declares no exception, while
     * getLicenseType does.
     */
    public int getLicenseType() throws Exception;

    /**
     * Listener registration declares no exception, unlike most methods here.
     */
    public void addListener(ServerServiceListener l);

    public void removeListener(ServerServiceListener l);


    /**
     * Returns a raw Map with no type parameters, so callers must cast keys and values themselves.
     */
    public Map getEnvironmentVariables() throws Exception;


    /**
     * Declared to throw Exception like the query methods, so callers releasing the service must
     * handle failure here too.
     */
    public void dispose() throws Exception;

}
