/*
 * Manages global custom logic definitions stored on the file system. The group and definition tree
 * lives in memory as rootNode and is saved to an entries XML file. Each definition also has a
 * directory named by its id, holding a content file and one expression file per expression type.
 * Mutating methods lock mutex, change rootNode, save the entries file, and then touch the
 * definition files through FileManager as root, giving new files to the calling session's user.
 * The class also scans projects and services for mapping icons that reference a definition id.
 * setModuleContext must run before init, and init before anything else.
 */
package com.zenlatix.ds.kernel.modules.mgr.gcl;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode.CustomLogicDefinitionNodePair;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode.CustomLogicNodeAlreadyExistException;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode.CustomLogicNodeException;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode.CustomLogicNodeNotFoundException;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode.CustomLogicParentNodeNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingDocumentUtil;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;

/**
 * 
 * ファイルシステム上のデータ管理を行うGlobalCustomLogicManagerです。
 * 
 */
public class DataSpiderGlobalCustomLogicManagerImpl implements GlobalCustomLogicManager, ModuleComponent {

	/**
	 * The entries file sits directly in the GCL directory, beside the per-definition directories.
	 */
	private static final String ENTRIES_FILE_PATH = GCL_DIRECTORY_PATH + "entries.xml";
	/**
	 * Expands an id into its definition directory with a trailing slash; for id abc the result is
	 * the GCL directory path followed by abc/.
	 */
	private static final String DEFINITION_FOLDER_PATH_FORMAT = GCL_DIRECTORY_PATH + "%s/";
	/**
	 * Yields the hidden content file inside the definition directory, for example abc/.gcl under
	 * the GCL directory.
	 */
	private static final String CONTENTS_FILE_PATH_FORMAT = DEFINITION_FOLDER_PATH_FORMAT + ".gcl";
	/**
	 * Takes the id and then the expression type's toString(); a type whose toString() is X gives
	 * abc/.X_expression under the GCL directory.
	 */
	private static final String TYPED_EXPRESSION_FILE_PATH_FORMAT = DEFINITION_FOLDER_PATH_FORMAT + ".%s_expression";

	/**
	 * Lock shared by every operation that mutates or reads rootNode and the definition files.
	 * Public methods that call other public methods re-enter it, which Java monitors allow.
	 */
	private final Object mutex = new Object();

	/**
	 * Set by setModuleContext and needed by init to look up the other modules.
	 */
	private ModuleContext context;
	private DataSpiderSessionManager sessionManager;
	private FileManager fileManager;
	/**
	 * In-memory copy of the entries file. Every mutation changes this first and then writes it
	 * back through saveEntries.
	 */
	private CustomLogicRootNode rootNode;
	private LocalProjectManager localProjectManager;
	private ProjectRepositoryManager projectRepositoryManager;

	@Override
	public void setModuleContext(final ModuleContext context) throws Exception {
		this.context = context;
	}

	@Override
	public void init() throws Exception {
		this.sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		this.fileManager = context.getModuleProxy(FileManager.class);
		// fileManager must already be assigned at this point, because the local project manager is
		// built from it.
		this.localProjectManager = getLocalProjectManager(fileManager);
		this.projectRepositoryManager = context.getModuleProxy(ProjectRepositoryManager.class);
		// The tree is loaded under the same lock that guards later mutations.
		synchronized (mutex) {
			this.rootNode = loadEntries();
		}
	}

	/**
	 * Collects the user, repository and script runner modules from the context and passes them
	 * with the file manager to LocalProjectManager.getInstance.
	 */
	private LocalProjectManager getLocalProjectManager(final FileManager fileManager) throws Exception {
		final UserManager um = context.getModuleProxy(UserManager.class);
		final ProjectRepositoryManager prm = context.getModuleProxy(ProjectRepositoryManager.class);
		final ScriptRunnerContainer src = context.getModuleProxy(ScriptRunnerContainer.class);
		return LocalProjectManager.getInstance(um, fileManager, prm, src);
	}

	/**
	 * Runs as root. It fails if the GCL path is not a directory, and a missing entries file yields
	 * an empty root node rather than an error.
	 */
	private CustomLogicRootNode loadEntries() throws Exception {
		return doTaskAsRoot(() -> {
			final DSFile gclDir = getGclDirectory();
			if (!gclDir.isDirectory()) {
				throw new FileIsNotDirectoryException(gclDir.getAbsolutePath());
			}
			if (!fileManager.exists(ENTRIES_FILE_PATH)) {
				return new CustomLogicRootNode();
			}
			try (final InputStream in = new BufferedInputStream(fileManager.getInputStream(ENTRIES_FILE_PATH))) {
				return CustomLogicRootNode.deserialize(in);
			}
		});
	}

	/**
	 * Overwrites the entries file with the whole current tree, so callers must hold mutex and must
	 * have finished changing rootNode first.
	 */
	private void saveEntries() throws IOException, PlugInException {
		doActionAsRoot(() -> {
			try (OutputStream out = new BufferedOutputStream(fileManager.getOutputStream(ENTRIES_FILE_PATH))) {
				rootNode.serialize(out);
			}
		});
	}

	/**
	 * Creates the directory for one definition id as root.
	 */
	private void createDefinitionDirectory(final String id) throws IOException, PlugInException {
		doActionAsRoot(() -> fileManager.mkdir(String.format(DEFINITION_FOLDER_PATH_FORMAT, id), false));
	}

	/**
	 * The user name comes from the caller's session before the root action starts. Ownership then
	 * goes to the directory itself and to its direct non-directory children; nested directories
	 * are not visited.
	 */
	private void updateDefinitionOwner(final String id) throws IOException, PlugInException {
		final String definitionDir = String.format(DEFINITION_FOLDER_PATH_FORMAT, id);
		final String userName = sessionManager.getSession().getUserName();
		doActionAsRoot(() -> {
			fileManager.chown(definitionDir, userName);
			for (final DSFile child : fileManager.listFiles(definitionDir)) {
				if (!child.isDirectory()) {
					fileManager.chown(child.getAbsolutePath(), userName);
				}
			}
		});
	}

	/**
	 * If the directory lookup throws FileNotFoundException, the miss is logged at info level, the
	 * directory is created and the lookup is retried once.
	 */
	private DSFile getGclDirectory() throws Exception {
		try {
			return fileManager.getFileFor(GCL_DIRECTORY_PATH);
		} catch (final FileNotFoundException e) {
			Res.mgr().info(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Directory.Not.Found", GCL_DIRECTORY_PATH), e); //$NON-NLS-1$
			fileManager.mkdir(GCL_DIRECTORY_PATH, true);
			return fileManager.getFileFor(GCL_DIRECTORY_PATH);
		}
	}

	@Override
	public void destroy() throws Exception {
		// nop
	}

	/**
	 * Returns the shared live tree without taking mutex.
	 */
	@Override
	public CustomLogicRootNode getRootNode() {
		Res.mgr().debug(() -> "getRootNode"); //$NON-NLS-1$
		return rootNode;
	}

	/**
	 * Order of steps: add the node in memory, persist the entries file, create the directory,
	 * write empty content and expressions, then chown. If a step after saveEntries throws, the new
	 * entry stays saved.
	 */
	@Override
	public CustomLogicDefinitionNode createDefinition(final String path, final String comment) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("createDefinition path: <%s>", path)); //$NON-NLS-1$
		final CustomLogicDefinitionNode definition;
		synchronized (mutex) {
			try {
				// Node errors such as an existing path or a missing parent become a
				// PlugInException with a localized message from getErrorMessage.
				definition = rootNode.createDefinition(path, comment);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessage(e));
			}
			saveEntries();
			final String definitionId = definition.getId();
			createDefinitionDirectory(definitionId);
			createEmptyContentAndExpressions(definitionId);
			updateDefinitionOwner(definitionId);
		}
		return definition;
	}

	/**
	 * Seeds a new definition with an empty mapping as its content and an empty string for each of
	 * the three expression types. XML serialization errors are rethrown as IOException.
	 */
	private void createEmptyContentAndExpressions(final String definitionId) throws IOException, PlugInException {
		try {
			final String emptyContent = MappingFileWriter2.toGclContent(new LogicMapping(true));
			updateDefinitionData(definitionId, CONTENTS_FILE_PATH_FORMAT, emptyContent);
			final Map<ExpressionType, String> emptyExpressions = new EnumMap<>(ExpressionType.class);
			emptyExpressions.put(ExpressionType.TABLE2TABLE, "");
			emptyExpressions.put(ExpressionType.XML2XML, "");
			emptyExpressions.put(ExpressionType.VARIABLES, "");
			// doUpdateExpressions requires all three keys, which is why each one is put above even
			// though its value is empty.
			doUpdateExpressions(definitionId, emptyExpressions);
		} catch (final XMLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Groups have no directory on disk, so only the entries file is written.
	 */
	@Override
	public void createGroup(final String path, final String comment) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("createGroup path: <%s>", path)); //$NON-NLS-1$
		synchronized (mutex) {
			try {
				rootNode.createGroup(path, comment);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessage(e));
			}
			saveEntries();
		}
	}

	/**
	 * Any node error is reported as "does not exist" for the original path, whatever its actual
	 * cause.
	 */
	@Override
	public void updateDefinition(final String path, final String newPath, final String newComment) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("updateDefinition path: <%s> -> <%s>", path, newPath)); //$NON-NLS-1$
		synchronized (mutex) {
			try {
				rootNode.updateDefinition(path, newPath, newComment);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessageNotExist(path));
			}
			saveEntries();
		}
	}

	/**
	 * Errors are mapped the same way as in updateDefinition: every node exception becomes the
	 * not-exist message for path.
	 */
	@Override
	public void updateGroup(final String path, final String newPath, final String newComment) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("updateGroup path: <%s> -> <%s>", path, newPath)); //$NON-NLS-1$
		synchronized (mutex) {
			try {
				rootNode.updateGroup(path, newPath, newComment);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessageNotExist(path));
			}
			saveEntries();
		}
	}

	/**
	 * The copy gets a new id from rootNode and a fresh directory. Content and expressions are then
	 * copied from the source id's files.
	 */
	@Override
	public CustomLogicDefinitionNode copyDefinition(final String sourcePath, final String destPath) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("copyDefinition path: <%s> -> <%s>", sourcePath, destPath)); //$NON-NLS-1$
		final CustomLogicDefinitionNode definition;
		synchronized (mutex) {
			final CustomLogicDefinitionNodePair pair;
			try {
				pair = rootNode.copyDefinition(sourcePath, destPath);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessage(e));
			}
			definition = pair.getDestination();
			final CustomLogicDefinitionNode source = pair.getSource();
			final String destId = definition.getId();
			final String sourceId = source.getId();
			saveEntries();
			createDefinitionDirectory(destId);
			// Content is copied only if the source has a content file; otherwise the copy has
			// none, unlike a newly created definition.
			if (hasDefinitionContent(sourceId)) {
				updateDefinitionContent(destId, getDefinitionContent(sourceId));
			}
			// Expressions are copied only when every expression file of the source exists, because
			// hasDefinitionExpressions returns false if even one is missing.
			if (hasDefinitionExpressions(sourceId)) {
				copyDefinitionExpressions(destId, sourceId);
			}
			// Ownership goes to the caller who made the copy, not to the owner of the source.
			updateDefinitionOwner(destId);
		}
		return definition;
	}

	/**
	 * Only the path in the tree changes. The id stays the same, so the definition directory keyed
	 * by id is not touched.
	 */
	@Override
	public void moveDefinition(final String sourcePath, final String destPath) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("moveDefinition path: <%s> -> <%s>", sourcePath, destPath)); //$NON-NLS-1$
		synchronized (mutex) {
			try {
				rootNode.moveDefinition(sourcePath, destPath);
			} catch (final CustomLogicNodeException e) {
				throw new PlugInException(getErrorMessage(e));
			}
			saveEntries();
		}
	}

	/**
	 * Reads each expression type of the source as a string and writes all of them to the
	 * destination through doUpdateExpressions.
	 */
	private void copyDefinitionExpressions(final String destId, final String sourceId) throws IOException, PlugInException {
		final Map<ExpressionType, String> expressions = new EnumMap<>(ExpressionType.class);
		for (final ExpressionType type : ExpressionType.values()) {
			expressions.put(type, getDefinitionExpression(sourceId, type));
		}
		doUpdateExpressions(destId, expressions);
	}

	/**
	 * rootNode.remove returns the ids of the removed definitions. Only a not-found error is caught
	 * here; other node exceptions propagate unchanged.
	 */
	@Override
	public void removeDefinition(final String path) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("removeDefinition path: <%s>", path)); //$NON-NLS-1$
		synchronized (mutex) {
			final List<String> id;
			try {
				id = rootNode.remove(path);
			} catch (final CustomLogicNodeNotFoundException e) {
				throw new PlugInException(getErrorMessageNotExist(path));
			}
			// A definition path must remove exactly one id. A group path would return zero or more
			// ids and fail this assertion.
			Assert.equals(1, id.size(), "id.size()"); //$NON-NLS-1$
			saveEntries();
			removeDefinitionFolder(id.get(0));
		}
	}

	/**
	 * The argument is a definition id, not a tree path, joined straight onto the GCL directory
	 * path.
	 */
	private void removeDefinitionFolder(final String path) throws IOException, PlugInException {
		doActionAsRoot(() -> fileManager.rm(GCL_DIRECTORY_PATH + path, new RemoveOption(1)));
	}

	/**
	 * The entries file is saved before any folder is deleted. If deleting a folder fails, a
	 * warning is logged and the remaining folders are still processed, so the group stays removed.
	 */
	@Override
	public void removeGroup(final String path) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("removeGroup path: <%s>", path)); //$NON-NLS-1$
		synchronized (mutex) {
			final List<String> idList;
			try {
				idList = rootNode.remove(path);
			} catch (final CustomLogicNodeNotFoundException e) {
				throw new PlugInException(getErrorMessageNotExist(path));
			}
			saveEntries();
			idList.forEach(id -> {
				try {
					removeDefinitionFolder(id);
				} catch (final Exception e) {
					Res.mgr().warn(String.format("Failed to remove folder of GCL: <%s>", id), e); //$NON-NLS-1$
				}
			});
		}
	}

	/**
	 * Checks for the definition directory by id, not for a node in the tree.
	 */
	@Override
	public boolean hasDefinition(final String id) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("hasDefinition id: <%s>", id)); //$NON-NLS-1$
		synchronized (mutex) {
			return doTaskAsRoot(() -> fileManager.exists(GCL_DIRECTORY_PATH + id));
		}
	}

	@Override
	public boolean hasDefinitionContent(final String id) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("hasDefinitionContent id: <%s>", id)); //$NON-NLS-1$
		synchronized (mutex) {
			return doTaskAsRoot(() -> fileManager.exists(String.format(CONTENTS_FILE_PATH_FORMAT, id)));
		}
	}

	/**
	 * Overwrites the content file with the given XML encoded as UTF-8. The definition directory
	 * must already exist.
	 */
	@Override
	public void updateDefinitionContent(final String id, final String contentXml) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("updateDefinitionContent id: <%s>", id)); //$NON-NLS-1$
		synchronized (mutex) {
			updateDefinitionData(id, CONTENTS_FILE_PATH_FORMAT, contentXml);
		}
	}

	/**
	 * Reads the whole content file as UTF-8. A missing file surfaces as an IOException from the
	 * file manager.
	 */
	@Override
	public String getDefinitionContent(final String id) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("getDefinitionContent id: <%s>", id)); //$NON-NLS-1$
		synchronized (mutex) {
			return doTaskAsRoot(() -> {
				try (final InputStream in = new BufferedInputStream(fileManager.getInputStream(String.format(CONTENTS_FILE_PATH_FORMAT, id)))) {
					return IOUtils.toString(in, StandardCharsets.UTF_8.name());
				}
			});
		}
	}

	/**
	 * Runs without mutex and without root, so the lookup uses the caller's own rights. Any failure
	 * is logged at debug level and wrapped in a PlugInException.
	 */
	@Override
	public String getOwnerById(final String id) throws IOException, PlugInException {
		final String directoryPath = GCL_DIRECTORY_PATH + id;
		try {
			final DSFile gclDir = fileManager.getFileFor(directoryPath);
			return gclDir.getOwner();
		} catch (final Exception e) {
			Res.mgr().debug("Failed to get definition directory: " + directoryPath, e); //$NON-NLS-1$
			throw new PlugInException(e);
		}
	}

	@Override
	public void updateDefinitionExpressions(final String id, final Map<ExpressionType, String> expressions) throws IOException, PlugInException {
		synchronized (mutex) {
			doUpdateExpressions(id, expressions);
		}
	}

	/**
	 * Callers must hold mutex. The directory and all three keys are asserted first, and then one
	 * file is written for each ExpressionType value.
	 */
	private void doUpdateExpressions(final String id, final Map<ExpressionType, String> expressions) throws IOException, PlugInException {
		doActionAsRoot(() -> {
			Assert.isTrue(fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id)), "fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id))"); //$NON-NLS-1$
			Assert.isTrue(expressions.containsKey(ExpressionType.TABLE2TABLE), "expressions.containsKey(TABLE2TABLE)"); //$NON-NLS-1$
			Assert.isTrue(expressions.containsKey(ExpressionType.XML2XML), "expressions.containsKey(XML2XML)"); //$NON-NLS-1$
			Assert.isTrue(expressions.containsKey(ExpressionType.VARIABLES), "expressions.containsKey(VARIABLES)"); //$NON-NLS-1$
			// Each value is overwritten in turn, so if a later write fails, the earlier types
			// already hold their new text.
			for (final ExpressionType type : ExpressionType.values()) {
				try (OutputStream out = new BufferedOutputStream(fileManager.getOutputStream(String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString())))) {
					out.write(expressions.get(type).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
	}

	/**
	 * Reads one expression file by id and type, as UTF-8.
	 */
	@Override
	public String getDefinitionExpression(final String id, final ExpressionType type) throws IOException, PlugInException {
		Res.mgr().debug(() -> String.format("getDefinitionExpression id: <%s>", id)); //$NON-NLS-1$
		synchronized (mutex) {
			return doTaskAsRoot(() -> {
				try (final InputStream in = new BufferedInputStream(fileManager.getInputStream(String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString())))) {
					return IOUtils.toString(in, StandardCharsets.UTF_8.name());
				}
			});
		}
	}

	/**
	 * The session id is read here, in the caller's context, because the search itself runs as root
	 * and needs it to check the caller's rights.
	 */
	@Override
	public GlobalCustomLogicReferrers findReferrersInProjects(final String id) throws Exception {
		final String sessionID = sessionManager.getSession().getSessionID();
		return doTaskAsRoot(() -> findInProjects(sessionID, id));
	}

	@Override
	public GlobalCustomLogicReferrers findReferrersInServices(final String id) throws Exception {
		final String sessionID = sessionManager.getSession().getSessionID();
		return doTaskAsRoot(() -> findInServices(sessionID, id));
	}

	/**
	 * The jar-readability check runs in the caller's session inside the root task. If no service
	 * has the given name, the result is true.
	 */
	@Override
	public boolean canReadServiceWithSession(final String serviceName) throws Exception {
		final String sessionID = sessionManager.getSession().getSessionID();
		return doTaskAsRoot(() -> {
			final ScriptRunnerContainer srContainer = context.getModuleProxy(ScriptRunnerContainer.class);
			final Service[] services = srContainer.getServices();
			for (final Service service : services) {
				if (service.getName().equals(serviceName)) {
					return (Boolean) sessionManager.doWithSession(sessionID, () -> fileManager.canRead(service.getJarFilePath()));
				}
			}
			return true;
		});
	}

	/**
	 * Turns a node exception into a localized message; an exception of none of the three handled
	 * kinds falls back to its own message.
	 */
	private static String getErrorMessage(final CustomLogicNodeException e) {
		if (e instanceof CustomLogicNodeAlreadyExistException) {
			return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Already.Exist", e.getNodePath()); //$NON-NLS-1$
		} else if (e instanceof CustomLogicParentNodeNotFoundException) {
			return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Parent.Not.Found", e.getNodePath()); //$NON-NLS-1$
		} else if (e instanceof CustomLogicNodeNotFoundException) {
			return getErrorMessageNotExist(e.getNodePath().toString());
		}
		return e.getMessage();
	}

	private static String getErrorMessageNotExist(final String path) {
		return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Not.Exist", path); //$NON-NLS-1$
	}

	/**
	 * プロジェクトで使用されているGCLの定義IDを探索します。
	 * 
	 * @param sessionID
	 *        セッションユーザのセッションID
	 * @param id
	 *        GCLの定義ID
	 * @return 定義IDを参照するプロジェクトの情報
	 * @throws Exception
	 *         プロジェクトの探索に失敗した場合
	 * @see DataSpiderSessionManager#getSession()
	 */
	private GlobalCustomLogicReferrers findInProjects(final String sessionID, final String id) throws Exception {
		// inaccessibleDetected becomes true once any unreadable project that references the id has
		// been seen.
		final List<GlobalCustomLogicReferrer> referrers = new ArrayList<>();
		boolean inaccessibleDetected = false;
		for (final String repositoryPath : localProjectManager.getMyProjectRepositories()) {
			// A project that fails to download is logged and skipped, so it counts as neither a
			// referrer nor inaccessible.
			final Optional<LocalProject> project = downloadProject(repositoryPath);
			if (project.isPresent()) {
				// Readability is judged with the caller's session, although the download above
				// runs as root.
				final boolean isReadable = (Boolean) sessionManager.doWithSession(sessionID, () -> {
					final ProjectRepositoryInfo info = projectRepositoryManager.getInfo(repositoryPath);
					return info.isReadable();
				});
				// Once the flag is set, later unreadable projects are skipped because the answer
				// can no longer change. Readable projects are always scanned. Example: A is
				// readable with 2 hits, B is unreadable with 1 hit, C is unreadable. The result
				// lists A's 2 referrers with the flag true, and C is never scanned.
				if ((!inaccessibleDetected || isReadable)
						&& isInaccessibleDetected(id, referrers, project.get(), isReadable)) {
					inaccessibleDetected = true;
				}
			}
		}
		return new GlobalCustomLogicReferrers(referrers.toArray(new GlobalCustomLogicReferrer[referrers.size()]), inaccessibleDetected);
	}

	/**
	 * Gathers this project's references into a local list. It copies them into referrers only for
	 * a readable project and reports true only for an unreadable one that has a hit.
	 */
	private boolean isInaccessibleDetected(final String id, final List<GlobalCustomLogicReferrer> referrers, final LocalProject localProject, final boolean isReadable)
			throws IOException, ProjectException {
		final List<GlobalCustomLogicReferrer> projectReferrers = new ArrayList<>();
		final String projectName = localProject.getProjectLabel();
		final String repositoryPath = localProject.getRepositoryPath();
		for (final ScriptEntry entry : localProject.getScriptEntries()) {
			// A script that fails to load is logged and treated as having no components.
			final ProcessComponent[] processComponents = getScript(entry).map(Script::getComponents).orElseGet(() -> new ProcessComponent[0]);
			final String scriptName = entry.getName();
			for (final ProcessComponent pc : processComponents) {
				projectReferrers.addAll(extractReferrers(id, "", projectName, scriptName, pc, repositoryPath));
				// For an unreadable project, the first hit ends the scan early and none of the
				// hits are recorded.
				if (!isReadable && !projectReferrers.isEmpty()) {
					return true;
				}
			}
		}
		if (isReadable) {
			referrers.addAll(projectReferrers);
		}
		return false;
	}

	/**
	 * サービスで使用されているGCLの定義IDを探索します。
	 * 
	 * @param sessionID
	 *        セッションユーザのセッションID
	 * @param id
	 *        GCLの定義ID
	 * @return 定義IDを参照するサービスの情報
	 * @throws Exception
	 *         サービスの探索に失敗した場合
	 */
	private GlobalCustomLogicReferrers findInServices(final String sessionID, final String id) throws Exception {
		// The container scans each service for the caller; the callback parses one script stream
		// and returns its matches.
		final List<GlobalCustomLogicReferrer> referrers = new ArrayList<>();
		boolean inaccessibleDetected = false;
		final ScriptRunnerContainer srContainer = context.getModuleProxy(ScriptRunnerContainer.class);
		final Service[] services = srContainer.getServices();
		for (final Service service : services) {
			final String serviceName = service.getName();
			// Any true result from the container keeps the flag set for the whole search, so one
			// inaccessible service is enough.
			inaccessibleDetected |= srContainer.extractFromServiceIfAccessible(serviceName, sessionID, (in, scriptName) -> {
				final List<GlobalCustomLogicReferrer> extractedFromService = new ArrayList<>();
				try {
					final Script script = Script.deserialize(in);
					for (final ProcessComponent pc : script.getComponents()) {
						extractedFromService.addAll(extractReferrers(id, serviceName, "", scriptName, pc, service.getRegisteredProject()));
					}
				} catch (final Exception e) {
					Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.FailedToLoadScript", scriptName, serviceName), e); //$NON-NLS-1$
				}
				return extractedFromService;
			}, referrers);
		}
		return new GlobalCustomLogicReferrers(referrers.toArray(new GlobalCustomLogicReferrer[referrers.size()]), inaccessibleDetected);
	}

	/**
	 * Exactly one of serviceName and projectName is filled by the callers; the other is passed as
	 * an empty string.
	 */
	private static List<GlobalCustomLogicReferrer> extractReferrers(final String id, final String serviceName, final String projectName, final String scriptName, final ProcessComponent pc,
			final String repositoryPath) {
		// Only variable-processing components carry mappings that can hold GCL icons.
		if (!(pc instanceof VariableProcessingComponent)) {
			return Collections.emptyList();
		}
		try {
			final Mapping mapping = MappingDocumentUtil.getMapping((VariableProcessingComponent) pc);
			if (mapping == null) {
				return Collections.emptyList();
			}
			// Looks through every icon on every layer, keeps the GCL icons whose definition id
			// equals id, and builds one referrer per match with its layer name and comment.
			return Arrays.stream(mapping.getAllLayers())
					.flatMap(layer -> Arrays.stream(layer.getAllIcons()))
					.filter(GlobalCustomLogicIcon.class::isInstance)
					.map(GlobalCustomLogicIcon.class::cast)
					.filter(gcl -> gcl.getDefinitionId().equals(id))
					.map(gcl -> new GlobalCustomLogicReferrer(serviceName, projectName, scriptName, pc.getName(), gcl.getLayer().getName(), gcl.getComment(), repositoryPath))
					.collect(Collectors.toList());
		} catch (final Exception e) {
			// マッピングが読み込めない場合はGCLを参照していないとみなす
			return Collections.emptyList();
		}
	}

	/**
	 * Download failures are logged as warnings and turned into an empty Optional, so the caller
	 * skips the repository.
	 */
	private Optional<LocalProject> downloadProject(final String repositoryPath) {
		try {
			return Optional.of(localProjectManager.downloadProject(repositoryPath));
		} catch (final Exception e) {
			Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.Warning.FailedGettingProject", repositoryPath), e); //$NON-NLS-1$
			return Optional.empty();
		}
	}

	/**
	 * Same pattern as downloadProject: any exception from loading the script is logged and becomes
	 * empty.
	 */
	private static Optional<Script> getScript(final ScriptEntry entry) {
		try {
			return Optional.of(entry.getScript());
		} catch (final Exception e) {
			Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.Warning.FailedGettingScript"), e); //$NON-NLS-1$
			return Optional.empty();
		}
	}

	/**
	 * Writes one definition file as root. pathFormat must take the id as its only argument, and
	 * the definition directory must already exist.
	 */
	private void updateDefinitionData(final String id, final String pathFormat, final String data) throws IOException, PlugInException {
		doActionAsRoot(() -> {
			Assert.isTrue(fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id)), "fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id))"); //$NON-NLS-1$
			try (OutputStream out = new BufferedOutputStream(fileManager.getOutputStream(String.format(pathFormat, id)))) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/**
	 * Returns true only if the file for every ExpressionType value exists.
	 */
	private boolean hasDefinitionExpressions(final String id) throws IOException, PlugInException {
		return doTaskAsRoot(() -> {
			for (final ExpressionType type : ExpressionType.values()) {
				final String fileName = String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString());
				if (!fileManager.exists(fileName)) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * The cast is unchecked because doAsRoot returns Object; T is trusted to match what the task
	 * produces.
	 */
	@SuppressWarnings("unchecked")
	private <T> T doTaskAsRoot(final Task<T> task) throws IOException, PlugInException {
		try {
			return (T) sessionManager.doAsRoot(task::run);
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Same exception mapping as doTaskAsRoot, for work that returns nothing.
	 */
	private void doActionAsRoot(final Action action) throws IOException, PlugInException {
		try {
			sessionManager.doAsRoot(action::run);
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * タスク
	 * <p>
	 * {@code Task#run}を実装します。<br />
	 * 例外をthrowします。
	 * </p>
	 * 
	 * @param <T>
	 *        返り値の型
	 */
	private interface Task<T> {

		/**
		 * 実行する処理を行います。
		 * 
		 * @return 返り値
		 * @throws Exception
		 */
		T run() throws Exception;
	}

	/**
	 * アクション
	 * <p>
	 * {@code Action#act}を実装します。<br />
	 * 例外をthrowします。
	 * </p>
	 */
	private interface Action {

		/**
		 * 実行する処理を行います。
		 * 
		 * @throws Exception
		 */
		void act() throws Exception;

		/**
		 * {@link #act()}を実行し、nullを返します。
		 */
		default Object run() throws Exception {
			// run adapts act to the value-returning shape that doAsRoot expects; the null result
			// is discarded by doActionAsRoot.
			act();
			return null;
		}
	}
}
