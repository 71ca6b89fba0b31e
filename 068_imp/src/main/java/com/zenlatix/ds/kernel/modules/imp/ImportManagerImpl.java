package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.ie.ImportExportConstants;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The import manager module: reads back the zip file the export manager writes. It restores the
 * projects of the file (the repositories listed in <code>etc/projects.xml</code> of the file,
 * with the owner, group and mode of each file from <code>project_acl.xml</code>) into the
 * server's file system with the caller's rights, and lists them with the project repository
 * manager. An existing project is kept unless the info asks for merging; then the file's
 * files are written over it. Other content of the file is reported as not imported.
 */
public class ImportManagerImpl implements ImportManager, ModuleComponent {

	private static final String ETC = "etc"; //$NON-NLS-1$

	private static final String SEP = DataSpiderSystem.SEPARATOR;

	private ModuleContext context;

	private FileManager fm;

	private ProjectRepositoryManager prm;

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS"); //$NON-NLS-1$

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		fm = context.getModuleProxy(FileManager.class);
		prm = context.getModuleProxy(ProjectRepositoryManager.class);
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
			List<String> projects = readProjects(root, info);
			Map<String, String[]> acls = readAcls(new File(root, ImportExportConstants.PROJECT_ACL_FILENAME));
			for (String project : projects) {
				importProject(root, project, acls, info);
			}
			reportOthers(root, projects, info);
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

	/** Adds an error for every part of the file besides the projects. */
	private void reportOthers(File root, List<String> projects, ImportInfo info) {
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
					if (!etc[j].getName().equals(ImportExportConstants.PROJECTS_FILE_NAME)) {
						info.addErrorMessage(Messages.getString("import.error.unsupported", ETC + SEP + etc[j].getName())); //$NON-NLS-1$
					}
				}
			} else if (!name.equals(ImportExportConstants.PROJECT_ACL_FILENAME) && !tops.contains(name)) {
				info.addErrorMessage(Messages.getString("import.error.unsupported", name)); //$NON-NLS-1$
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
