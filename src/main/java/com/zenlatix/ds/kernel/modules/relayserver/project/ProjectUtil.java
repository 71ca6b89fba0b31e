/*
 * Builds the request parameters a relay server sends to clients to describe projects, folders and
 * scripts, and reshapes a script's serialized XML into a lighter form for a web client. A project
 * is treated as a server project when its repository path appears in the manager's own repository
 * list; otherwise it must have a local cache file. For each script it can also run constraint
 * checks: one validator per component walks the configurator's parameter groups and stops at the
 * first error. Data processing validators open a connection and register a cached configurator
 * when they are built, and release it in validate, so the two calls belong together.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.OperationConfiguratorCache;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptLockUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ComponentModel;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConfigElementProvider;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConnection;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.FolderInfo;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectUtil {

	private static final String PROJECT = "project";

	private static final String NAME = "name";

	private static final String REPOSITORY_PATH = "repositoryPath";

	private static final String OWNER = "owner";

	private static final String CREATED = "created";

	private static final String MODIFIED = "modified";

	private static final String IS_SHARED = "isShared";

	private static final String DESCRIPTION = "description";

	private static final String VERSION = "version";

	private static final String HAS_SERVER_PROJECT = "hasServerProject";

	private static final String HAS_LOCAL_PROJECT = "hasLocalProject";

	private static final String LOCAL_MODIFIED = "localModified";

	private static final String TEST_PROJECT = "testProject";

	private static final String KEY_SPEC_COMPANY_NAME = "specCompanyName";
	
	private static final String KEY_SPEC_PROJECT_NAME = "specProjectName";
	
	private static final String KEY_SPEC_AUTHOR_NAME = "specAuthorName";
	
	private static final String EMPTY = "";
	
	private static final long ZERO = 0L;


	/**
	 * Only static helpers are offered, so the constructor is private to prevent instances.
	 */
	private ProjectUtil() {

		super();
	}

	/**
	 * Creates the directory only when it is missing, so an existing directory keeps its current
	 * permissions. The octal 0755 mode gives the owner read, write and execute, and gives group
	 * and others read and execute.
	 */
	public static void ensureDefaultProjectDirectoryCreated(FileManager fileManager) throws Exception {

		Assert.notNull(fileManager, "FileManager");
		String projectDirPath = DataSpiderSystem.getDefaultProjectDirectory(fileManager.getUserName());
		if (!fileManager.exists(projectDirPath)) {
			fileManager.mkdir(projectDirPath, true);
			fileManager.chmod(projectDirPath, 0755);
		}
	}

	/**
	 * Both conditions must hold: an ACL marked shared is not enough unless the path also lies
	 * under the default share directory.
	 */
	public static boolean isShared(ProjectInfo projectInfo) {

		return projectInfo.getACL().isShared() && projectInfo.getPath().startsWith(DataSpiderSystem.getDefaultShareProjectDirectory());
	}

	/**
	 * The lookup in hasServerProject compares paths exactly, so a path that differs only by case
	 * or a trailing separator is handled as a local project, and the local branch then asserts
	 * that its cache file exists.
	 */
	public static Param toProjectParam(LocalProjectManager localProjectManager, String repositoryPath) throws Exception {

		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

		File localCache = localProjectManager.getLocalProjectCacheFile(repositoryPath);
		if (hasServerProject(localProjectManager, repositoryPath)) {
			ProjectInfo projectInfo = localProjectManager.getProjectInfo(repositoryPath);
			return toProjectParamForServerProject(projectInfo, localCache);
		} else {
			return toProjectParamForLocalProject(repositoryPath, localCache);
		}
	}

	public static Param toProjectParamForServerProject(ProjectInfo projectInfo, File localCache) {

		Assert.notNull(projectInfo, "ProjectInfo");

		// A null or missing cache file reports no local copy, and localModified then stays 0
		// instead of a file timestamp.
		boolean hasLocalProject = (localCache != null && localCache.exists());
		long localModified = (hasLocalProject) ? localCache.lastModified() : ZERO;

		return new Param(PROJECT)
				.attr(NAME, projectInfo.getRepositoryName())
				.attr(REPOSITORY_PATH, projectInfo.getPath())
				.attr(OWNER, projectInfo.getOwner())
				.attr(CREATED, String.valueOf(projectInfo.getCreated()))
				.attr(MODIFIED, String.valueOf(projectInfo.getModified()))
				.attr(IS_SHARED, String.valueOf(isShared(projectInfo)))
				.attr(DESCRIPTION, getDescription(projectInfo))
				.attr(VERSION, projectInfo.getVersion())
				.attr(HAS_SERVER_PROJECT, String.valueOf(true))
				.attr(HAS_LOCAL_PROJECT, String.valueOf(hasLocalProject))
				.attr(LOCAL_MODIFIED, String.valueOf(localModified))
				.attr(TEST_PROJECT, String.valueOf(projectInfo.isTestProject()));
	}

	/**
	 * Server-only fields have no source for a purely local project, so owner, description and
	 * version are sent empty and created and modified are sent as 0. Sharing is decided only from
	 * the path prefix, because there is no ACL to read.
	 */
	public static Param toProjectParamForLocalProject(String repositoryPath, File localCache) throws Exception {

		Assert.notNull(localCache, "LocalProjectCacheFile");
		Assert.isTrue(localCache.exists(), "exists()");

		return new Param(PROJECT)
				.attr(NAME, new FilePath(repositoryPath).getName())
				.attr(REPOSITORY_PATH, repositoryPath)
				.attr(OWNER, EMPTY)
				.attr(CREATED, String.valueOf(ZERO))
				.attr(MODIFIED, String.valueOf(ZERO))
				.attr(IS_SHARED, String.valueOf(repositoryPath.startsWith(DataSpiderSystem.getDefaultShareProjectDirectory())))
				.attr(DESCRIPTION, EMPTY)
				.attr(VERSION, EMPTY)
				.attr(HAS_SERVER_PROJECT, String.valueOf(false))
				.attr(HAS_LOCAL_PROJECT, String.valueOf(true))
				.attr(LOCAL_MODIFIED, String.valueOf(localCache.lastModified()));
	}

	/**
	 * Owner, modified time, description and version are taken from the schema, not from the
	 * ProjectInfo, and the has*Project and localModified attributes are left out.
	 */
	public static Param toProjectParam(String paramName, ProjectSchemaXML projectSchema, ProjectInfo projectInfo) {

		Assert.notNull(paramName, "ParamName");
		Assert.notNull(projectSchema, "ProjectSchemaXML");
		Assert.notNull(projectInfo, "ProjectInfo");

		return new Param(paramName)
				.attr(NAME, projectInfo.getRepositoryName())
				.attr(REPOSITORY_PATH, projectInfo.getPath())
				.attr(OWNER, projectSchema.getModifier())
				.attr(CREATED, String.valueOf(projectInfo.getCreated()))
				.attr(MODIFIED, projectSchema.getModified())
				.attr(IS_SHARED, String.valueOf(isShared(projectInfo)))
				.attr(DESCRIPTION, projectSchema.getDescription())
				.attr(VERSION, projectSchema.getVersion());
	}

	public static void setTag(ProjectRepositoryManager prm, String repositoryPath, String version, String tag) throws Exception {

		Assert.notNull(prm, "ProjectRepositoryManager");
		Assert.notNullNorBlank(repositoryPath, "repositoryPath");
		Assert.notNullNorBlank(version, "version");

		// An empty tag is sent as zero labels rather than as one empty label.
		String[] tags = tag.isEmpty() ? new String[0] : new String[] { tag };
		prm.setLabels(new FilePath(repositoryPath), version, tags);
	}

	public static void forceCommitProject(LocalProject project) throws IOException, GeneralSecurityException, ProjectException {

		project.commit(false, null);
	}
	
	/**
	 * Neither validation nor script content is requested, so the script params carry no hasError
	 * attribute and no content child.
	 */
	public static Result toProjectResult(LocalProjectManager localProjectManager, LocalProject project, CommandContext context) throws ProjectException, IOException, Exception {

		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNull(project, "LocalProject");

		Result result = new Result();
		configProjectParam(localProjectManager, project, result, context, false, false);
		return result;
	}

	/**
	 * The project param comes first, then one param per folder, then one per script, all added
	 * directly to the result in that order.
	 */
	public static void configProjectParam(LocalProjectManager localProjectManager, LocalProject project, Result result) throws IOException, ProjectException, Exception {

		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNull(project, "LocalProject");
		Assert.notNull(result, "Result");

		// set param of project
		Param param = toProjectParam(localProjectManager, project.getRepositoryPath());
		configProjectParam(project, param);
		result.addParam(param);

		// set param of folders
		for (FolderInfo folder : LocalProjectUtil.getFoldersInfo(project)) {
			result.addParam(toFolderParam(folder));
		}

		// set param of scripts
		for (ScriptEntry script : project.getScriptEntries()) {
			result.addParam(toScriptParam(project, script, null, false, false));
		}
	}

	/**
	 * The context is only used when validate is true; with a null context every script is reported
	 * as having no error.
	 */
	public static void configProjectParam(LocalProjectManager localProjectManager, LocalProject project, Result result, CommandContext context, final boolean validate, final boolean containContent) throws IOException, ProjectException, Exception {

		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNull(project, "LocalProject");
		Assert.notNull(result, "Result");

		// set param of project
		Param param = toProjectParam(localProjectManager, project.getRepositoryPath());
		configProjectParam(project, param);
		result.addParam(param);

		// set param of folders
		for (FolderInfo folder : LocalProjectUtil.getFoldersInfo(project)) {
			result.addParam(toFolderParam(folder));
		}

		// set param of scripts
		for (ScriptEntry script : project.getScriptEntries()) {
			result.addParam(toScriptParam(project, script, context, validate, containContent));
		}
	}

	/**
	 * Linear scan over the user's repository list; equals requires an exact string match.
	 */
	private static boolean hasServerProject(LocalProjectManager localProjectManager, String repositoryPath) throws Exception {

		for (String path : localProjectManager.getMyProjectRepositories()) {
			if (path.equals(repositoryPath)) {
				return true;
			}
		}
		return false;
	}

	private static String getDescription(ProjectInfo projectInfo) {

		return projectInfo.getDescription() == null ? EMPTY : projectInfo.getDescription();
	}

	/**
	 * The three spec values are read from the project extensions under the same keys used as
	 * attribute names here.
	 */
	private static void configProjectParam(LocalProject project, Param param) throws ProjectException, IOException, Exception {

		param.attr("isNotCommitted", Boolean.toString(project.isNotCommitted())).attr("isConflicting", Boolean.toString(project.isConflicting())).attr("isWritable", Boolean.toString(project.isWritable()))
				.attr("serviceName", project.getProjectName())
				.attr(KEY_SPEC_COMPANY_NAME, project.getExtensions().getString(KEY_SPEC_COMPANY_NAME))
				.attr(KEY_SPEC_PROJECT_NAME, project.getExtensions().getString(KEY_SPEC_PROJECT_NAME))
				.attr(KEY_SPEC_AUTHOR_NAME, project.getExtensions().getString(KEY_SPEC_AUTHOR_NAME))				
				.attr("customLogicDefinitions", LocalProjectUtil.getCustomLogicDefinition(project));

	}

	/**
	 * lastUpdated stays empty when the project is not on the server, when the script has no
	 * version, or when that version is missing from its history. Otherwise it holds the version's
	 * modified time as a decimal string.
	 */
	private static Param toScriptParam(LocalProject project, ScriptEntry script, CommandContext context, boolean validate, boolean containContent) throws Exception {

		String version = script.getVersion();
		String lastUpdated = EMPTY;

		// the project exists on Server.
		if (project.existOnServer()) {
			VersionInfo versionInfo = getVersionInfo(script, version);
			if (versionInfo != null) {
				lastUpdated = Long.toString(versionInfo.getModified());
			}
		}

		// The index is stored in the project extensions under "id_" plus the script ID. For an ID
		// "abc" the key is "id_abc", and when that key is absent the value sent is "-1".
		String scriptIndex = Integer.toString(project.getExtensions().getInt("id_" + script.getID(), -1));

		Param scriptParam = new Param("script")
				.attr("id", script.getID())
				.attr("index", scriptIndex)
				.attr("name", script.getName()).attr("version", version).attr("lastUpdated", lastUpdated)
				.attr("isNotCommitted", Boolean.toString(script.isNotCommitted()))
				.attr("isConflicting", Boolean.toString(script.isConflicting()))
				.attr("isLocked", Boolean.toString(ScriptLockUtil.getLock(script).isValid()));

		if (validate) {
			scriptParam.attr("hasError", Boolean.toString(hasError(script, context)));
		}

		if (containContent) {
			scriptParam.addParam(new Param("content", toWebClientScriptContent(script)));
		}

		return scriptParam;
	}

	/**
	 * Components without a validator are skipped. The loop breaks on the first ERROR severity, so
	 * later components are not validated once one error is found.
	 */
	private static boolean hasError(ScriptEntry script, CommandContext context) throws Exception {

		if (context == null) {
			return false;
		}

		boolean hasError = false;

		Script scriptBody = script.getScript();
		DataSpiderShell shell = context.getDataSpiderShell();

		for (ProcessComponent component : scriptBody.getComponents()) {
			OperationConstraintValidator validator = OperationConstraintValidator.newInstance(shell, component);
			if (validator == null) {
				continue;
			}
			Status status = validator.validate();
			hasError = status.getSeverity() == Status.ERROR;
			if (hasError) {
				break;
			}
		}

		return hasError;
	}

	// Converts mapper models to XML properties, keeps only origin components and drops relations
	public static String toWebClientScriptContent(ScriptEntry entry) throws Exception {

		// The script is serialized to bytes and reparsed, so the changes below act on a fresh DOM
		// and leave the Script object untouched.
		ByteArrayOutputStream originalContentsOut = new ByteArrayOutputStream();
		entry.getScript().serialize(originalContentsOut);

		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(originalContentsOut.toByteArray()));

		NodeList mapperModelNodeList = XPathUtil.selectNodeList(document, "//memento[@type='VariableProcessingComponent']/base[@type='attributes']/model");
		int length = mapperModelNodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node mapperModelNode = mapperModelNodeList.item(i);
			String mapperModel = mapperModelNode.getTextContent();
			Properties mapperProps = new Properties();
			// The model text is read as characters, so non-ASCII text is kept whatever the
			// platform default charset is.
			mapperProps.load(new StringReader(mapperModel));

			// The old text is cleared before the rebuilt XML is written back as the node's text
			// content.
			removeChildNodes(mapperModelNode);

			Document altDocument = builder.newDocument();
			Element properties = altDocument.createElement("properties");
			altDocument.appendChild(properties);

			// Properties is backed by a hash table, so the entries come out in hash order rather
			// than the order of the original model text. For example, a model "a=1" becomes a
			// properties element holding one entry with key "a" and CDATA "1".
			for (Object keyObj : mapperProps.keySet()) {
				String key = (String) keyObj;
				String value = mapperProps.getProperty(key);

				Element propertyEntry = altDocument.createElement("entry");
				propertyEntry.setAttribute("key", key);
				properties.appendChild(propertyEntry);
				CDATASection cdata = altDocument.createCDATASection(value);
				propertyEntry.appendChild(cdata);
			}

			mapperModelNode.setTextContent(XMLUtil.toString(altDocument, "UTF-8"));
		}

		// Applied before the components are pruned; the description is placed under the root's
		// first memento element.
		setComment(document, entry.getDescription());

		NodeList children = XPathUtil.selectNodeList(document, "//children");

		int length1 = children.getLength();
		for (int i = 0; i < length1; i++) {
			Node child = children.item(i);
			String typeValue = child.getAttributes().getNamedItem("type").getNodeValue();
			if (typeValue.equals("components")) {
				NodeList components = child.getChildNodes();

				String componentTypeValue;
				// Iterates backwards because the child NodeList is live: removing the node at j-1
				// shifts only the indices already visited. Any child that is not a memento, such
				// as a whitespace text node, is removed too.
				for (int j = components.getLength(); j > 0; j--) {
					Node component = components.item(j - 1);
					if (!component.getNodeName().equals("memento") || !(componentTypeValue = component.getAttributes().getNamedItem("type").getNodeValue()).equals("ScriptOriginComponent")) {
						child.removeChild(component);
					}
				}
			} else if (typeValue.equals("relations")) {
				child.getParentNode().removeChild(child);
			}
		}

		return XMLUtil.toString(document, "UTF-8", true);
	}

	/**
	 * The children are copied into an array first, because removing nodes while indexing the live
	 * NodeList would shift positions and skip every other node.
	 */
	private static void removeChildNodes(Node node) {

		NodeList childNodeList = node.getChildNodes();
		Node[] childNodes = new Node[childNodeList.getLength()];
		int length = childNodeList.getLength();
		for (int i = 0; i < length; i++) {
			childNodes[i] = childNodeList.item(i);
		}
		for (Node childNode : childNodes) {
			node.removeChild(childNode);
		}
	}

	private static void setComment(Document scriptDocument, String comment) throws Exception {

		// A null description leaves the document unchanged, while an empty string still creates or
		// empties the element.
		if (comment == null) {
			return;
		}
		Element root = scriptDocument.getDocumentElement();
		Element memento = XMLUtil.getChildElementByTagName(root, "memento");
		Element description = XMLUtil.getChildElementByTagName(memento, "description");
		if (description == null) {
			description = scriptDocument.createElement("description");
			memento.appendChild(description);
		}
		description.setTextContent(comment);
	}

	/**
	 * Subclasses supply the groups and elements of a configurator, and validate checks every
	 * property element in them against its field constraints.
	 */
	private abstract static class OperationConstraintValidator {

		/**
		 * Data processing call components always get a validator. Other components get one only if
		 * a script component configurator factory is registered under their simple class name. Any
		 * Throwable while building a validator is logged, and null is returned, so that component
		 * is simply skipped.
		 */
		public static OperationConstraintValidator newInstance(DataSpiderShell shell, ProcessComponent component) {

			try {
				if (component instanceof DataProcessingCallComponent) {
					return new DataProcessingOperationConstraintValidator(shell, component);
				} else if (!ScriptComponentConnection.getInstance().isRegisteredScriptComponentConfiguratorFactory(component.getClass().getSimpleName())) {
					return null;
				}
				return new ScriptOperationConstraintValidator(shell, component);
			} catch (Throwable e) {
				Res.log().warn(e.getMessage(), e);
				return null;
			}
		}

		/**
		 * Elements that are not PropertyConfigElement are ignored. The first ERROR status is
		 * returned at once, and warnings do not stop the scan.
		 */
		public Status validate() throws Exception {

			// check constraints
			ParameterGroup[] parameterGroups = null;
			try {
				parameterGroups = getParameterGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}

			for (ParameterGroup group : parameterGroups) {
				for (ConfigElement element : getElements(group.getKey())) {
					if (!(element instanceof PropertyConfigElement)) {
						continue;
					}
					PropertyConfigElement propertyConfigElement = (PropertyConfigElement) element;
					Status status = FieldConstraintsUtil.validateValue(propertyConfigElement, propertyConfigElement.getValue());
					if (status.getSeverity() == Status.ERROR) {
						return status;
					}
				}
			}

			return Status.STATUS_OK;
		}

		abstract ParameterGroup[] getParameterGroups();

		abstract ConfigElement[] getElements(String groupKey);
	}

	private static class DataProcessingOperationConstraintValidator extends OperationConstraintValidator {

		private final DataProcessingCallComponent dataComponent;

		private final DataProcessingConnection connection;

		private final DataProcessingOperationConfigElementContainer configurator;

		/**
		 * The configurator is created and registered in the session's cache inside a transaction
		 * that is always rolled back, even when creation fails. Operation properties are passed
		 * only when there are any, which selects between the two factory overloads.
		 */
		public DataProcessingOperationConstraintValidator(DataSpiderShell shell, ProcessComponent component) throws Exception {

			super();

			this.dataComponent = (DataProcessingCallComponent) component;
			String moduleName = dataComponent.getModuleName();
			String operationName = dataComponent.getOperationName();
			String configuratorId = dataComponent.getID();

			DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);

			Properties props = component.getBaseAttributes().getProperties("operationProperties");

			this.connection = dpcManager.getConnection(null);
			connection.beginXATransaction();
			try {
				if (props.size() > 0) {
					this.configurator = connection.createOperationConfigurator(moduleName, operationName, props);
				} else {
					this.configurator = connection.createOperationConfigurator(moduleName, operationName);
				}
				OperationConfiguratorCache.registerOperationConfigurator(shell.getSessionID(), configuratorId, this.configurator, this.connection);
			} finally {
				connection.rollback();
			}
		}

		/**
		 * The checks run inside another transaction that is rolled back afterwards. The cached
		 * configurator is released under the component ID only after that rollback and only if
		 * validation returns normally.
		 */
		@Override
		public Status validate() throws Exception {

			this.connection.beginXATransaction();
			Status status;
			try {
				status = super.validate();
			} finally {
				connection.rollback();
			}
			OperationConfiguratorCache.releaseOperationConfigurator(dataComponent.getID());
			return status;
		}

		@Override
		ParameterGroup[] getParameterGroups() {

			try {
				return this.configurator.getGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		ConfigElement[] getElements(String groupKey) {

			try {
				return this.configurator.getElements(groupKey);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static class ScriptOperationConstraintValidator extends OperationConstraintValidator {

		private final ScriptComponentConfigElementProvider configurator;

		/**
		 * The component's settings are turned into properties using its registered model. An empty
		 * set selects the factory overload that takes no properties.
		 */
		public ScriptOperationConstraintValidator(DataSpiderShell shell, ProcessComponent component) throws Exception {

			super();

			String componentName = component.getClass().getSimpleName();
			ScriptComponentConnection connection = ScriptComponentConnection.getInstance();
			ComponentModel model = connection.getComponentModel(componentName);

			Properties props = PropertiesUtil.toProperties(model, component);
			if (props.size() > 0) {
				this.configurator = connection.createScriptComponentConfigurator(shell, componentName, props);
			} else {
				this.configurator = connection.createScriptComponentConfigurator(shell, componentName);
			}
		}

		@Override
		ParameterGroup[] getParameterGroups() {

			try {
				return this.configurator.getGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		ConfigElement[] getElements(String groupKey) {

			try {
				return this.configurator.getElements(groupKey);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Creation and update times are sent as decimal strings of the long values FolderInfo returns.
	 */
	private static Param toFolderParam(FolderInfo folder) {

		return new Param("folder").attr("path", folder.getPath()).attr("created", Long.toString(folder.getCreated()))
				.attr("lastUpdated", Long.toString(folder.getLastUpdated()));
	}

	/**
	 * A null version yields null without reading the history; otherwise the first history entry
	 * whose version string matches is returned.
	 */
	private static VersionInfo getVersionInfo(ScriptEntry script, String version) throws Exception {

		if (version == null) {
			return null;
		}
		VersionInfo[] versions = getVersions(script);
		for (VersionInfo versionInfo : versions) {
			if (version.equals(versionInfo.getVersion())) {
				return versionInfo;
			}
		}
		return null;
	}

	private static VersionInfo[] getVersions(ScriptEntry script) throws Exception {

		// Without a working version the script's history is not read, and an empty array is
		// returned so callers find no match.
		if (script.getWorkingVersion() == null) {
			return new VersionInfo[0];
		}
		return script.getVersionHistory();
	}
}
