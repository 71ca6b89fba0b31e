package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.ie.ImportExportConstants;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The import manager module: reads back the zip file the export manager writes and restores each
 * part of it through the server manager that owns the part, as the export reads it: groups and
 * users (user manager), mount points (file manager), projects (the repositories listed in
 * <code>etc/projects.xml</code>, written into the file system and listed with the project
 * repository manager), services (deployed with the script runner container), global resources
 * (data-processing connection manager), environment variables, calendars, application logs,
 * global custom logic and triggers (the task files of each trigger module, loaded again by the
 * module). The owner, group and mode of the files come from the access lists of the file
 * (<code>*_acl.xml</code>). An entry the server already has is kept; only a project is merged,
 * and only when the info asks for it. The trigger status option of the info enables or disables
 * the imported triggers.
 */
public class ImportManagerImpl implements ImportManager, ModuleComponent {

	private static final String ETC = "etc"; //$NON-NLS-1$

	private static final String SEP = DataSpiderSystem.SEPARATOR;

	private ModuleContext context;

	private FileManager fm;

	private ProjectRepositoryManager prm;

	private DataSpiderUserManager dsum;

	private EnvironmentManager em;

	private CalendarManager cm;

	private LoggingManager lm;

	private DataProcessingConnectionManager dpcm;

	private ScriptRunnerContainer src;

	private DataSpiderTriggerManager dstm;

	private GlobalCustomLogicManager gcl;

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS"); //$NON-NLS-1$

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		fm = context.getModuleProxy(FileManager.class);
		prm = context.getModuleProxy(ProjectRepositoryManager.class);
		dsum = context.getModuleProxy(DataSpiderUserManager.class);
		em = context.getModuleProxy(EnvironmentManager.class);
		cm = context.getModuleProxy(CalendarManager.class);
		lm = context.getModuleProxy(LoggingManager.class);
		dpcm = context.getModuleProxy(DataProcessingConnectionManager.class);
		src = optionalProxy(ScriptRunnerContainer.class);
		dstm = optionalProxy(DataSpiderTriggerManager.class);
		gcl = optionalProxy(GlobalCustomLogicManager.class);
	}

	/**
	 * A module the server may run without (as for the export): null when it is not loaded, and
	 * importing its part then ends in an error message.
	 */
	private <T> T optionalProxy(Class<T> type) {
		try {
			return context.getModuleProxy(type);
		} catch (ModuleNotFoundException e) {
			Res.log().info("No module " + type.getName() + "; its settings cannot be imported."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/**
	 * Imports the file; a bare file name is looked up in /tmp of the server's file system.
	 * Synchronized so only one import runs at a time.
	 */
	public synchronized ImportInfo executeImport(ImportInfo info) {
		String name = info.getImportFilePath();
		if (name == null || name.length() == 0) {
			info.addErrorMessage(Messages.getString("import.error.nofile")); //$NON-NLS-1$
			return info;
		}
		String serverPath = name.startsWith(SEP) ? name : "/tmp" + SEP + name; //$NON-NLS-1$
		Res.log().info("Import processing was performed.[" + serverPath + "|merge=" + info.isMergeProject() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		File workDir = new File(LocalSystem.getTmpDir(), "import_" + sdf.format(new Date())); //$NON-NLS-1$
		try {
			File root;
			try {
				root = unpack(serverPath, workDir);
			} catch (Exception e) {
				Res.log().warn("Failed to read the import file " + serverPath, e); //$NON-NLS-1$
				info.addErrorMessage(Messages.getString("import.error.read", serverPath)); //$NON-NLS-1$
				return info;
			}
			// the parts in the order they depend on each other: users need their groups, the
			// rest their users, global resources and services the variables, triggers their
			// services and calendars
			Set<String> done = new HashSet<String>();
			importGroups(root, info, done);
			importUsers(root, info, done);
			importMounts(root, info, done);
			importEnv(root, info, done);
			importCalendars(root, info, done);
			List<String> projects = readProjects(root, info);
			Map<String, String[]> acls = readAcls(new File(root, ImportExportConstants.PROJECT_ACL_FILENAME));
			for (String project : projects) {
				importProject(root, project, acls, info);
			}
			importGlobalResources(root, info, done);
			importServices(root, info, done);
			importLoggers(root, info, done);
			importGcl(root, info, done);
			importTriggers(root, info, done);
			reportOthers(root, projects, done, info);
		} finally {
			try {
				FileUtils.deleteDirectory(workDir);
			} catch (IOException e) {
				Res.log().warn("Failed to delete " + workDir, e); //$NON-NLS-1$
			}
		}
		return info;
	}

	/** Copies the zip out of the server's file system and unpacks it; returns the export's top directory. */
	private File unpack(String serverPath, File workDir) throws Exception {
		if (!workDir.mkdirs()) {
			throw new IOException("Cannot create " + workDir); //$NON-NLS-1$
		}
		File zip = new File(workDir, "import.zip"); //$NON-NLS-1$
		InputStream in = fm.getInputStream(serverPath);
		try {
			OutputStream out = new FileOutputStream(zip);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		File content = new File(workDir, "content"); //$NON-NLS-1$
		ZipUtil.decompress(zip, content);
		File[] children = content.listFiles();
		// an archive holding the export directory itself
		if (children != null && children.length == 1 && children[0].isDirectory() && children[0].getName().startsWith("export_")) { //$NON-NLS-1$
			return children[0];
		}
		return content;
	}

	/** The repository paths of etc/projects.xml of the file (none if it has no projects). */
	private List<String> readProjects(File root, ImportInfo info) {
		List<String> list = new ArrayList<String>();
		File xml = new File(new File(root, ETC), ImportExportConstants.PROJECTS_FILE_NAME);
		if (!xml.isFile()) {
			return list;
		}
		try {
			NodeList nodes = XMLUtil.parseFile(xml).getDocumentElement().getElementsByTagName("repository"); //$NON-NLS-1$
			for (int i = 0; i < nodes.getLength(); i++) {
				String path = XMLUtil.getConcatenatedValue((Element) nodes.item(i)).trim();
				if (path.startsWith(SEP)) {
					list.add(path);
				}
			}
		} catch (Exception e) {
			Res.log().warn("Failed to read " + xml, e); //$NON-NLS-1$
			info.addErrorMessage(Messages.getString("import.error.unsupported", ETC + SEP + ImportExportConstants.PROJECTS_FILE_NAME)); //$NON-NLS-1$
		}
		return list;
	}

	/** path -> {owner, group, mode} of project_acl.xml. */
	private Map<String, String[]> readAcls(File file) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		if (!file.isFile()) {
			return map;
		}
		try {
			NodeList nodes = XMLUtil.parseFile(file).getDocumentElement().getElementsByTagName(ImportExportConstants.ELEM_FILE);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				map.put(e.getAttribute(ImportExportConstants.ATTR_PATH), new String[] { e.getAttribute(ImportExportConstants.ATTR_OWNER),
						e.getAttribute(ImportExportConstants.ATTR_GROUP), e.getAttribute(ImportExportConstants.ATTR_MODE) });
			}
		} catch (Exception e) {
			Res.log().warn("Failed to read " + file, e); //$NON-NLS-1$
		}
		return map;
	}

	private void importProject(File root, String project, Map<String, String[]> acls, ImportInfo info) {
		try {
			File local = new File(root, project.substring(1));
			if (!local.isDirectory()) {
				throw new IOException("Not in the import file: " + project); //$NON-NLS-1$
			}
			if (prm.getInfo(project) != null && !info.isMergeProject()) {
				info.addMessage(Messages.getString("import.skip.project", project)); //$NON-NLS-1$
				return;
			}
			upload(local, project, acls);
			prm.repositoryCreated(project);
			info.addMessage(Messages.getString("import.completion.project", project)); //$NON-NLS-1$
		} catch (Exception e) {
			Res.log().warn("Failed to import the project " + project, e); //$NON-NLS-1$
			info.addErrorMessage(Messages.getString("import.error.project", project)); //$NON-NLS-1$
		}
	}

	/** Writes the local tree to the server path, then sets the owner, group and mode it had. */
	private void upload(File local, String path, Map<String, String[]> acls) throws Exception {
		if (local.isDirectory()) {
			if (!fm.exists(path)) {
				fm.mkdir(path, true);
			}
			File[] children = local.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				upload(children[i], path + SEP + children[i].getName(), acls);
			}
		} else {
			InputStream in = new FileInputStream(local);
			try {
				OutputStream out = fm.getOutputStream(path);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		applyAcl(path, acls);
	}

	/** Sets the owner, group and mode the path had (if the access list names it). */
	private void applyAcl(String path, Map<String, String[]> acls) {
		String[] acl = acls.get(path);
		if (acl != null) {
			try {
				fm.chown(path, acl[0]);
				fm.chgrp(path, acl[1]);
				fm.chmod(path, Integer.parseInt(acl[2]));
			} catch (Exception e) {
				Res.log().warn("Failed to set owner, group and mode of " + path, e); //$NON-NLS-1$
			}
		}
	}

	/** Adds an error for every entry of the file that no part of the import took. */
	private void reportOthers(File root, List<String> projects, Set<String> done, ImportInfo info) {
		Set<String> tops = new HashSet<String>();
		for (String project : projects) {
			tops.add(project.substring(1).split(SEP)[0]);
		}
		File[] children = root.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			String name = children[i].getName();
			if (name.equals(ETC)) {
				File[] etc = children[i].listFiles();
				for (int j = 0; etc != null && j < etc.length; j++) {
					String entry = ETC + SEP + etc[j].getName();
					if (!etc[j].getName().equals(ImportExportConstants.PROJECTS_FILE_NAME) && !done.contains(entry)) {
						info.addErrorMessage(Messages.getString("import.error.unsupported", entry)); //$NON-NLS-1$
					}
				}
			} else if (!name.equals(ImportExportConstants.PROJECT_ACL_FILENAME) && !tops.contains(name) && !done.contains(name)) {
				info.addErrorMessage(Messages.getString("import.error.unsupported", name)); //$NON-NLS-1$
			}
		}
	}

	/** group.xml: each group not on the server is added with its description. */
	private void importGroups(File root, ImportInfo info, Set<String> done) {
		File file = new File(root, ImportExportConstants.GROUP_FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		done.add(file.getName());
		Part part = new Part("import.name.group"); //$NON-NLS-1$
		try {
			Set<String> existing = new HashSet<String>(Arrays.asList(dsum.selectGroups()));
			Attributes groups = readMemento(file);
			for (String name : groups.keySet()) {
				if (existing.contains(name)) {
					part.kept.add(name);
					continue;
				}
				try {
					dsum.addGroup(name, groups.getAttributes(name).getString(ImportExportConstants.KEY_DESCRIPTION));
					part.imported.add(name);
				} catch (Exception e) {
					part.failed(name, e);
				}
			}
		} catch (Exception e) {
			part.failed(file.getName(), e);
		}
		part.report(info);
	}

	/**
	 * user.xml: each user not on the server is added with the password, description, umask and
	 * groups it had.
	 */
	private void importUsers(File root, ImportInfo info, Set<String> done) {
		File file = new File(root, ImportExportConstants.USER_FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		done.add(file.getName());
		Part part = new Part("import.name.user"); //$NON-NLS-1$
		try {
			Set<String> existing = new HashSet<String>(Arrays.asList(dsum.selectUsers()));
			Attributes users = readMemento(file);
			for (String name : users.keySet()) {
				if (existing.contains(name)) {
					part.kept.add(name);
					continue;
				}
				try {
					Attributes a = users.getAttributes(name);
					String primary = a.getString(ImportExportConstants.KEY_PRIMARY_GROUP);
					// added with a password nobody knows, then given the digest it had
					dsum.addUser(name, GID.nextID().toCharArray(), primary);
					dsum.updatePassword(name, new DSPassword(a.getString(ImportExportConstants.KEY_PASSWORD)));
					dsum.updateUserDescription(name, a.getString(ImportExportConstants.KEY_DESCRIPTION));
					dsum.updateUserUmask(name, Integer.parseInt(a.getString(ImportExportConstants.KEY_UMASK)));
					for (String group : a.getListAttribute(ImportExportConstants.KEY_GROUPS).toArray()) {
						if (!group.equals(primary)) {
							dsum.addUserGroup(name, group);
						}
					}
					for (String group : a.getListAttribute(ImportExportConstants.KEY_GROUPS_IN_CHARGE).toArray()) {
						dsum.updateUserOwnerGroup(name, group, true);
					}
					part.imported.add(name);
				} catch (Exception e) {
					part.failed(name, e);
				}
			}
		} catch (Exception e) {
			part.failed(file.getName(), e);
		}
		part.report(info);
	}

	/** mount.xml: each mount point not on the server is mounted with its device and options. */
	private void importMounts(File root, ImportInfo info, Set<String> done) {
		File file = new File(root, ImportExportConstants.MOUNT_FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		done.add(file.getName());
		Part part = new Part("import.name.mount"); //$NON-NLS-1$
		try {
			Set<String> existing = new HashSet<String>();
			for (MountInfo mount : fm.getMountInfo()) {
				existing.add(mount.getMountPoint().getAbsolutePath());
			}
			Attributes mounts = readMemento(file);
			for (String point : mounts.keySet()) {
				if (existing.contains(point)) {
					part.kept.add(point);
					continue;
				}
				try {
					Attributes a = mounts.getAttributes(point);
					String type = a.getString(ImportExportConstants.KEY_TYPE);
					MountParam param = MountParam.TYPE_DBFS.getName().equals(type) ? new MountParam(MountParam.TYPE_DBFS, null)
							: new MountParam(MountParam.TYPE_EXTENDED_LFS.getName().equals(type) ? MountParam.TYPE_EXTENDED_LFS
									: MountParam.TYPE_SIMPLE_LFS, a.getString(ImportExportConstants.KEY_DEVICE));
					Attributes options = a.getAttributes(ImportExportConstants.KEY_OPTIONS);
					param.setOwner(options.getString(ImportExportConstants.KEY_OWNER));
					param.setGroup(options.getString(ImportExportConstants.KEY_GROUP));
					if (options.getString("umask") != null) { //$NON-NLS-1$
						param.setUmask(Integer.parseInt(options.getString("umask"), 8)); //$NON-NLS-1$
					}
					fm.mount(point, param);
					part.imported.add(point);
				} catch (Exception e) {
					part.failed(point, e);
				}
			}
		} catch (Exception e) {
			part.failed(file.getName(), e);
		}
		part.report(info);
	}

	/**
	 * etc/runtime: each service not deployed on the server is deployed from its archive, then
	 * given the owner, group and mode of service_acl.xml.
	 */
	private void importServices(File root, ImportInfo info, Set<String> done) {
		File dir = etcDir(root, "runtime", ImportExportConstants.SERVICE_ACL_FILENAME, info, done, src, "import.name.service"); //$NON-NLS-1$ //$NON-NLS-2$
		if (dir == null) {
			return;
		}
		Part part = new Part("import.name.service"); //$NON-NLS-1$
		Map<String, String[]> acls = readAcls(new File(root, ImportExportConstants.SERVICE_ACL_FILENAME));
		for (File service : list(dir)) {
			String name = service.getName();
			try {
				if (src.isDeployed(name)) {
					part.kept.add(name);
					continue;
				}
				File[] archives = service.listFiles();
				if (archives == null || archives.length != 1 || !archives[0].isFile()) {
					throw new IOException("No archive of the service in the import file: " + name); //$NON-NLS-1$
				}
				src.deploy(name, archives[0].getName(), Files.readAllBytes(archives[0].toPath()));
				String path = "/etc" + SEP + "runtime" + SEP + name; //$NON-NLS-1$ //$NON-NLS-2$
				applyAcl(path, acls);
				applyAcl(path + SEP + archives[0].getName(), acls);
				part.imported.add(name);
			} catch (Exception e) {
				part.failed(name, e);
			}
		}
		part.report(info);
	}

	/** etc/dpc: each global resource not on the server is defined with its connection settings. */
	private void importGlobalResources(File root, ImportInfo info, Set<String> done) {
		File dir = etcDir(root, "dpc", ImportExportConstants.DPC_ACL_FILENAME, info, done, dpcm, "import.name.gdr"); //$NON-NLS-1$ //$NON-NLS-2$
		if (dir == null) {
			return;
		}
		Part part = new Part("import.name.gdr"); //$NON-NLS-1$
		Map<String, String[]> acls = readAcls(new File(root, ImportExportConstants.DPC_ACL_FILENAME));
		for (File resource : list(dir)) {
			String name = resource.getName();
			try {
				if (dpcm.getGlobalResource(name) != null) {
					part.kept.add(name);
					continue;
				}
				for (File pool : list(resource)) {
					MementoObject memento = new MementoObject();
					memento.deserialize(XMLUtil.parseFile(pool).getDocumentElement());
					PoolConf conf = new PoolConf(name, memento);
					String[] acl = acls.get("/etc" + SEP + "dpc" + SEP + name + SEP + pool.getName()); //$NON-NLS-1$ //$NON-NLS-2$
					if (acl != null) {
						conf.setOwner(acl[0]);
						conf.setGroup(acl[1]);
						conf.setMode(Integer.parseInt(acl[2]));
					}
					dpcm.definePool(conf, pool.getName());
				}
				part.imported.add(name);
			} catch (Exception e) {
				part.failed(name, e);
			}
		}
		part.report(info);
	}

	/** etc/env.xml: each variable not defined on the server is defined with its value and description. */
	private void importEnv(File root, ImportInfo info, Set<String> done) {
		File file = new File(new File(root, ETC), ImportExportConstants.ENV_FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		done.add(ETC + SEP + file.getName());
		Part part = new Part("import.name.env"); //$NON-NLS-1$
		try {
			Attributes vars = readMemento(file);
			for (String name : vars.keySet()) {
				if (em.getVariable(name) != null) {
					part.kept.add(name);
					continue;
				}
				try {
					EnvironmentVariable var = new EnvironmentVariable(name);
					var.setValue(vars.getAttributes(name).getString(ImportExportConstants.KEY_VALUE));
					var.setDescription(vars.getAttributes(name).getString(ImportExportConstants.KEY_DESCRIPTION));
					em.defineVariable(var);
					part.imported.add(name);
				} catch (Exception e) {
					part.failed(name, e);
				}
			}
		} catch (Exception e) {
			part.failed(file.getName(), e);
		}
		part.report(info);
	}

	/** etc/calendar: each calendar not on the server is added. */
	private void importCalendars(File root, ImportInfo info, Set<String> done) {
		File dir = etcDir(root, "calendar", null, info, done, cm, "import.name.calendar"); //$NON-NLS-1$ //$NON-NLS-2$
		if (dir == null) {
			return;
		}
		Part part = new Part("import.name.calendar"); //$NON-NLS-1$
		try {
			Set<String> existing = new HashSet<String>();
			for (CustomCalendarInfo calendar : cm.getCustomCalendarInfos()) {
				existing.add(calendar.getName());
			}
			for (File file : list(dir)) {
				if (existing.contains(file.getName())) {
					part.kept.add(file.getName());
					continue;
				}
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					// only the classes of a calendar as the calendar manager stores it
					in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.zenlatix.ds.common.calendar.*;java.util.Date;!*")); //$NON-NLS-1$
					try {
						cm.addCustomCalendar((CustomCalendar) in.readObject());
					} finally {
						in.close();
					}
					part.imported.add(file.getName());
				} catch (Exception e) {
					part.failed(file.getName(), e);
				}
			}
		} catch (Exception e) {
			part.failed(dir.getName(), e);
		}
		part.report(info);
	}

	/** etc/logging/logger: each application logger not on the server is defined. */
	private void importLoggers(File root, ImportInfo info, Set<String> done) {
		File dir = etcDir(root, "logging", ImportExportConstants.APPLOG_ACL_FILENAME, info, done, lm, "import.name.applog"); //$NON-NLS-1$ //$NON-NLS-2$
		if (dir == null) {
			return;
		}
		Part part = new Part("import.name.applog"); //$NON-NLS-1$
		try {
			Set<String> existing = new HashSet<String>();
			for (LoggerInfo logger : lm.getLoggerInfo()) {
				existing.add(logger.getConf().getName());
			}
			for (File file : list(new File(dir, "logger"))) { //$NON-NLS-1$
				if (existing.contains(file.getName())) {
					part.kept.add(file.getName());
					continue;
				}
				try {
					// the settings as the logging manager stores them
					Attributes a = readMemento(file);
					LoggerConf conf = new LoggerConf(a.getString("name")); //$NON-NLS-1$
					conf.setAppenderType(a.getString("appender")); //$NON-NLS-1$
					conf.setLayoutType(a.getString("layout")); //$NON-NLS-1$
					conf.setThreshold(a.getInt("threshold", Level.ALL_INT)); //$NON-NLS-1$
					conf.setAppenderProps(a.getProperties("appenderProperties")); //$NON-NLS-1$
					conf.setLayoutProps(a.getProperties("layoutProperties")); //$NON-NLS-1$
					lm.defineLogger(conf);
					part.imported.add(file.getName());
				} catch (Exception e) {
					part.failed(file.getName(), e);
				}
			}
		} catch (Exception e) {
			part.failed(dir.getName(), e);
		}
		part.report(info);
	}

	/**
	 * etc/gcl: the logic tree of the file is merged into the server's (GclEntriesMerger), the
	 * definitions the server does not have are written, and the manager reads the tree again.
	 */
	private void importGcl(File root, ImportInfo info, Set<String> done) {
		File dir = etcDir(root, "gcl", ImportExportConstants.GCL_ACL_FILENAME, info, done, gcl, "import.name.gcl"); //$NON-NLS-1$ //$NON-NLS-2$
		if (dir == null) {
			return;
		}
		Part part = new Part("import.name.gcl"); //$NON-NLS-1$
		Map<String, String[]> acls = readAcls(new File(root, ImportExportConstants.GCL_ACL_FILENAME));
		try {
			for (GclEntriesMerger.RenameInfo rename : GclEntriesMerger.mergeAndWriteEntries(dir, gcl)) {
				info.addMessage(Messages.getString("import.rename.gcl", rename.getOldName(), rename.getNewName())); //$NON-NLS-1$
			}
			List<String> kept = new ArrayList<String>();
			List<String> imported = new ArrayList<String>();
			for (File definition : list(dir)) {
				if (!definition.isDirectory()) {
					continue;
				}
				String path = GlobalCustomLogicManager.GCL_DIRECTORY_PATH + definition.getName();
				if (fm.exists(path)) {
					kept.add(definition.getName());
				} else {
					upload(definition, path, acls);
					imported.add(definition.getName());
				}
			}
			upload(new File(dir, GlobalCustomLogicManager.ENTRIES_FILE_NAME),
					GlobalCustomLogicManager.GCL_DIRECTORY_PATH + GlobalCustomLogicManager.ENTRIES_FILE_NAME, acls);
			gcl.init();
			// the definitions by their paths in the tree (as the export names them)
			CustomLogicRootNode tree = gcl.getRootNode();
			for (String id : kept) {
				part.kept.add(tree.getById(id).getPath());
			}
			for (String id : imported) {
				part.imported.add(tree.getById(id).getPath());
			}
		} catch (Exception e) {
			part.failed(dir.getName(), e);
		}
		part.report(info);
	}

	/**
	 * etc/&lt;trigger module&gt;: the task files ("owner@triggerName") the server does not have are
	 * written into the module's directory (with the status the info asks for, and the owner, group
	 * and mode of the module's access list), and the module loads its tasks again.
	 */
	private void importTriggers(File root, ImportInfo info, Set<String> done) {
		if (dstm == null) {
			return;
		}
		Part part = new Part("import.name.trigger"); //$NON-NLS-1$
		ImportExportInfo.TriggerStatusOption option = info.getTriggerStatusOption();
		try {
			for (String module : dstm.getModuleNames()) {
				String confDir = dstm.getConfDir(module);
				File dir = new File(new File(root, ETC), confDir);
				if (!dir.isDirectory()) {
					continue;
				}
				done.add(ETC + SEP + confDir);
				done.add(dstm.getAclFile(module));
				Map<String, String[]> acls = readAcls(new File(root, dstm.getAclFile(module)));
				String serverDir = "/etc" + SEP + confDir; //$NON-NLS-1$
				boolean added = false;
				for (File file : list(dir)) {
					String path = serverDir + SEP + file.getName();
					try {
						if (fm.exists(path)) {
							part.kept.add(file.getName());
							continue;
						}
						if (option != null && option != ImportExportInfo.TriggerStatusOption.NONE) {
							ImportExportUtil.changeTriggerStatus(file, option.toStatusInt());
						}
						if (!fm.exists(serverDir)) {
							fm.mkdir(serverDir, true);
						}
						upload(file, path, acls);
						part.imported.add(file.getName());
						added = true;
					} catch (Exception e) {
						part.failed(file.getName(), e);
					}
				}
				if (added) {
					// the module's manager reads its task files again (as when the server starts)
					dstm.invoke(module, "resetAllTasks", null, null); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			part.failed(ETC, e);
		}
		part.report(info);
	}

	/**
	 * @return the directory etc/name of the file, or null if it has none or the server runs no
	 *         module for it (then an error is added)
	 */
	private File etcDir(File root, String name, String aclFile, ImportInfo info, Set<String> done, Object manager, String partKey) {
		File dir = new File(new File(root, ETC), name);
		if (!dir.isDirectory()) {
			return null;
		}
		done.add(ETC + SEP + name);
		if (aclFile != null) {
			done.add(aclFile);
		}
		if (manager == null) {
			info.addErrorMessage(Messages.getString("import.error.nomodule", Messages.getString(partKey))); //$NON-NLS-1$
			return null;
		}
		return dir;
	}

	/** The root attributes of a memento file as the export writes them. */
	private static Attributes readMemento(File file) throws Exception {
		MementoObject memento = new MementoObject();
		memento.deserialize(XMLUtil.parseFile(file).getDocumentElement());
		return memento.getAttributes();
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		return files != null ? files : new File[0];
	}

	/** The entries of one part: imported, kept as the server has them, and failed. */
	private static class Part {
		private final String nameKey;
		private final List<String> imported = new ArrayList<String>();
		private final List<String> kept = new ArrayList<String>();
		private final List<String> failed = new ArrayList<String>();

		Part(String nameKey) {
			this.nameKey = nameKey;
		}

		void failed(String entry, Exception e) {
			Res.log().warn("Failed to import " + nameKey + " " + entry, e); //$NON-NLS-1$ //$NON-NLS-2$
			failed.add(entry);
		}

		void report(ImportInfo info) {
			String name = Messages.getString(nameKey);
			if (!imported.isEmpty()) {
				info.addMessage(Messages.getString("import.completion", name, imported.toString())); //$NON-NLS-1$
			}
			if (!kept.isEmpty()) {
				info.addMessage(Messages.getString("import.skip", name, kept.toString())); //$NON-NLS-1$
			}
			if (!failed.isEmpty()) {
				info.addErrorMessage(Messages.getString("import.error", name, failed.toString())); //$NON-NLS-1$
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
