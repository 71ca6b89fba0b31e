/*
 * Wraps one project repository directory and reaches every file in it through the
 * ProjectRepositoryManager, scoped to the repository path: the .project properties, the .acl
 * access list, versioned project.xml schemas and per-entry files under entries. reload reads the
 * properties and the ACL into cached fields, and getProperties and getACL require both of them.
 * When a target version is pinned, reload overlays that version's schema name, description,
 * modifier and modified time onto the properties. commit writes a new project.xml version, updates
 * and rewrites .project from it, and clears the pin, so it needs the cache loaded first.
 * purgeRepository and removed drop the cached state again.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ProjectRepositoryProxy implements ProjectRepository {

	/**
	 * Fixed at construction, and the constructor refuses a root directory; every manager call
	 * below is scoped to this path.
	 */
	private final FilePath repositoryPath;
	private final String userName;
	private final ProjectRepositoryManager prm;
	/**
	 * Pinned schema version, or null to follow the version recorded in .project; commit and
	 * removed reset it to null.
	 */
	private String targetVersion;
	/**
	 * properties and acl stay null until reload runs and are nulled again by purgeRepository or
	 * removed; getProperties and getACL throw while either one is null.
	 */
	private ProjectProperties properties;
	private AccessControlList acl;

	/**
	 * Delegates with a null version, so the proxy follows whatever version .project names.
	 */
	ProjectRepositoryProxy(String repositoryPath, String userName, ProjectRepositoryManager prm) throws IOException {
		this(repositoryPath, userName, prm, null);
	}
	
	ProjectRepositoryProxy(String repositoryPath, String userName, ProjectRepositoryManager prm, String version) throws IOException {
		Assert.notNull(repositoryPath, "repositoryPath");
		Assert.notNull(prm, "ProjectRepositoryManager");
		this.repositoryPath = new FilePath(repositoryPath);
		Assert.isFalse(this.repositoryPath.isRootDirectory(), "that repositoryPath is root");
		this.userName = userName;
		this.prm = prm;
		this.targetVersion = version;
	}

	/**
	 * True once either cached object is set, whereas checkInitialized demands both of them.
	 */
	boolean isInitialized() {
		return properties != null || acl != null;
	}

	/**
	 * Clears the cache and the pinned version in memory only; nothing in storage is touched.
	 */
	void removed() {
		targetVersion = null;
		properties = null;
		acl = null;
	}
	
	FilePath getFilePath() {
		return repositoryPath;
	}

	String getAbsolutePath() {
		return repositoryPath.getAbsolutePath();
	}

	ProjectProperties getProperties() {
		checkInitialized();
		return properties;
	}

	AccessControlList getACL() {
		checkInitialized();
		return acl;
	}

	/**
	 * Lists the schema directory and, skipping the dot entries, reads each file's modified time
	 * and description from its project.xml. Labels come from the manager's label map keyed by file
	 * name, and are null when none is mapped. A file that fails to read is left out without
	 * notice, so the list can be shorter than the directory. The result is sorted by VersionInfo's
	 * natural order.
	 */
	List<ProjectVersionInfo> loadVersions() throws Exception {
		List<ProjectVersionInfo> list = new ArrayList<ProjectVersionInfo>();
		DSFile[] files = prm.listFilesInSchemaDir(repositoryPath);
		Map<String, String[]> versionLabelMap = prm.getAllLabels(repositoryPath);
		for (DSFile file : files) {
			if (".".equals(file.getName()) || "..".equals(file.getName())) {
				continue;
			}
			try {
				Object[] modifiedAndComment = getModifiedAndComment(file);
				list.add(new ProjectVersionInfo(file, ((Long)modifiedAndComment[0]).longValue(), (String)modifiedAndComment[1], versionLabelMap.get(file.getName())));
			} catch (Exception e) {
				// ignore
			}
		}
		Collections.sort(list);
		return list;
	}
	
	/**
	 * Streams one version's project.xml with SAX instead of loading the whole schema and returns
	 * {modified, description}. modified stays -1 when no modified element is seen and becomes 0
	 * when its text is not a number. description stays null when no description element closes.
	 */
	private Object[] getModifiedAndComment(DSFile file) throws Exception {
		final AtomicLong modified = new AtomicLong(-1);
		final AtomicReference<String> description = new AtomicReference<String>();
		try(InputStream input = prm.getInputStream(repositoryPath, "project.xml", file.getName());) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(input, new DefaultHandler() {
				// These flags record whether the parser is inside modified or description and
				// whether each value has been captured.
				private boolean modifiedFound = false;
				private boolean modifiedComplete = false;
				private boolean descriptionFound = false;
				private boolean descriptionComplete = false;
				private final StringBuilder descriptionBuilder = new StringBuilder();
				
			    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			         if ("modified".equals(name)) {
			        	 modifiedFound = true;
			         } else if ("description".equals(name)) {
			        	 descriptionFound = true;
			         }
			    }
			    
			    @Override
			    public void characters(char[] ch, int start, int length) throws SAXException {
			    	super.characters(ch, start, length);
			    	// Only the first text chunk after a modified start tag is parsed, because the
			    	// flag is cleared at once: text 1700 gives 1700, and text abc gives 0.
			    	if (modifiedFound) {
			    		try {
			    			modified.set(Long.parseLong(new String(ch, start, length)));
			    		} catch (Exception e) {
			    			modified.set(0);
			    		}
			    		modifiedFound = false;
			    		modifiedComplete = true;
			    	} else if (descriptionFound) {
			    		// Description text may arrive in several chunks, so it is accumulated
			    		// until the closing tag.
			    		descriptionBuilder.append(new String(ch, start, length));
			    	}
			    }
			    
			    @Override
			    public void endElement(String uri, String localName, String name) throws SAXException {
			    	super.endElement(uri, localName, name);
			    	if ("description".equals(name)) {
			    		descriptionFound = false;
			    		descriptionComplete = true;
			    		description.set(descriptionBuilder.toString());
			    	}
			    	// Once both values are captured, the handler throws to stop parsing early; the
			    	// exception is caught below and treated as normal completion.
			    	if (modifiedComplete && descriptionComplete) {
			    		throw new EndOfProcessingException();
			    	}
			    }
			});
		} catch (EndOfProcessingException e) {
			// ignore
		}
		return new Object[] { modified.get(), description.get() };
	}
	
	/**
	 * Lists the version files of one entry and takes each version's timestamp from its .script
	 * file via VersionUtil.getLastUpdate. Versions that fail to read are skipped, and the list is
	 * sorted.
	 */
	List<VersionInfo> loadVersions(String id) throws Exception {
		List<VersionInfo> list = new ArrayList<VersionInfo>();
		DSFile[] files = prm.listFilesInEntriesDir(repositoryPath, id);
		for (DSFile file : files) {
			if (".".equals(file.getName()) || "..".equals(file.getName())) {
				continue;
			}
			try {
				list.add(new VersionInfo(file, VersionUtil.getLastUpdate(getEntryInputStream(id, file.getName(), ".script"))));
			} catch (Exception e) {
				// ignore
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Reads .project fresh on every call; any read failure propagates to the caller.
	 */
	ProjectProperties loadProjectProperties() throws Exception {
		ProjectProperties properties = new ProjectProperties();
		try(InputStream in = prm.getInputStream(repositoryPath, ".project");) {
			properties.load(in);
		}
		return properties;
	}

	AccessControlList loadAccessControlList() throws Exception {
		AccessControlList acl = new AccessControlList();
		try(InputStream in = prm.getInputStream(repositoryPath, ".acl");) {
			acl.load(in);
		}
		return acl;
	}

	/**
	 * Returns the pinned version if one is set; otherwise it reads .project again instead of using
	 * the cached properties.
	 */
	String getCurrentVersion() throws Exception {
		if (targetVersion != null) {
			return targetVersion;
		}
		return loadProjectProperties().getVersion();
	}

	/**
	 * Rebuilds both cached objects from storage. With a pinned version, the name, description,
	 * modifier and modified values come from that version's project.xml, and the returned version
	 * is the pinned one. properties is assigned before the ACL loads, so a failing ACL read leaves
	 * the new properties beside the previous acl.
	 */
	String reload() throws Exception {
		properties = loadProjectProperties();
		if (targetVersion != null) {
			ProjectSchemaXML xml = loadProjectSchema(targetVersion);
			properties.setVersion(targetVersion);
			properties.setName(xml.getProjectName());
			properties.setDescription(xml.getDescription());
			properties.setModifier(xml.getModifier());
			properties.setModified(xml.getModified());
		}
		acl = loadAccessControlList();
		return properties.getVersion();
	}

	/**
	 * Asks the manager to create the repository and then loads its state, so getProperties works
	 * afterwards.
	 */
	void initRepository() throws Exception {
		prm.initRepository(repositoryPath);
		reload();
	}

	void purgeRepository() throws Exception {
		purgeRepository(false);
	}

	/**
	 * force is passed through to the manager, and the cache is cleared only if the purge call
	 * returns normally.
	 */
	void purgeRepository(boolean force) throws Exception {
		prm.purgeRepository(repositoryPath, force);
		properties = null;
		acl = null;
	}

	String newVersionEntryDir(String id) throws Exception {
		return prm.newVersionEntryDir(repositoryPath, id);
	}

	/**
	 * Copies data in 1024-byte chunks to the entry file the manager resolves from id, version and
	 * suffix. Only the output stream is closed here; data is left open for the caller.
	 */
	void addEntry(String id, String version, String suffix, InputStream data) throws Exception {
		try (OutputStream out = prm.getOutputStream(repositoryPath, "entries", id, version, suffix)) {
			byte[] buf = new byte[1024];
			int len = data.read(buf);
			while (len != -1) {
				out.write(buf, 0, len);
				len = data.read(buf);
			}
		}
	}

	/**
	 * Writes the cached ACL to .acl, then notifies the manager with the absolute path; the ACL
	 * must already be loaded.
	 */
	void storeACL() throws Exception {
		try (OutputStream out = prm.getOutputStream(repositoryPath, ".acl");) {
			acl.store(out);
		}
		prm.aclUpdated(repositoryPath.getAbsolutePath());
	}

	String newProjectVersion() throws Exception {
		return prm.newVersionSchemaFile(repositoryPath);
	}

	/**
	 * Writes xml under its own version, copies its metadata into the cached properties and
	 * rewrites .project. Creator and created are set only when init is true, a null description is
	 * stored as an empty string, and the owner comes from the cached ACL. Clearing targetVersion
	 * makes the proxy follow the newly committed version.
	 */
	String commit(ProjectSchemaXML xml, boolean init) throws Exception {
		String version = xml.getVersion();
		try(OutputStream out = prm.getOutputStream(repositoryPath, "project.xml", version);) {
			xml.store(out);
		}

		properties.setVersion(version);
		properties.setModified(xml.getModified());
		properties.setModifier(xml.getModifier());
		if (init) {
			properties.setCreated(xml.getModified());
			properties.setCreator(xml.getModifier());
		}
		properties.setOwner(acl.getOwner());
		properties.setName(xml.getProjectName());
		if (xml.getDescription() != null) {
			properties.setDescription(xml.getDescription());
		} else {
			properties.setDescription("");
		}
		properties.setTestProject(xml.isTestProject());

		try(OutputStream out = prm.getOutputStream(repositoryPath, ".project");) {
			properties.store(out);
		}

		targetVersion = null;
		return version;
	}

	ProjectSchemaXML loadProjectSchema(String version) throws Exception {
		ProjectSchemaXML schema = new ProjectSchemaXML();
		try(InputStream in = prm.getInputStream(repositoryPath, "project.xml", version);) {
			schema.load(in);
		}
		return schema;
	}

	InputStream getEntryInputStream(String id, String version, String suffix) throws Exception {
		return prm.getInputStream(repositoryPath, "entries", id, version, suffix);
	}

	/**
	 * Fills lock from the entry's .lock file and returns true. FileNotFoundException is read as an
	 * unlocked entry, so lock is reset and false is returned; other errors propagate.
	 */
	boolean loadEntryLock(String id, EntryLock lock) throws Exception {
		try (InputStream in = prm.getInputStream(repositoryPath, "entries", id, ".lock");) {
			lock.load(in);
			return true;
		} catch (FileNotFoundException e) {
			lock.reset();
			return false;
		}
	}

	/**
	 * Hands this proxy's userName to lock.store along with the output stream for the entry's .lock
	 * file.
	 */
	void storeEntryLock(String id, EntryLock lock) throws Exception {
		try (OutputStream out = prm.getOutputStream(repositoryPath, "entries", id, ".lock");) {
			lock.store(userName, out);
		}
	}

	/**
	 * Removes the .lock file before resetting lock, so a failed removal leaves the in-memory lock
	 * unchanged.
	 */
	void deleteEntryLock(String id, EntryLock lock) throws Exception {
		prm.remove(repositoryPath, "entries", id, ".lock");
		lock.reset();
	}

	/**
	 * The repository counts as existing when the manager returns info for its absolute path.
	 */
	boolean exist() throws IOException {
		return prm.getInfo(repositoryPath.getAbsolutePath()) != null;
	}
	
	private void checkNotInitialized() {
		if (properties != null || acl != null) {
			throw new AlreadyInitializedException("ProjectRepository");
		}
	}

	private void checkInitialized() {
		if (properties == null || acl == null) {
			throw new NotInitializedException("ProjectRepository");
		}
	}
}
