/*
 * Keeps a project's on-disk cache: a schema XML file, a build properties file, a jar archive and
 * an entries directory under one cache directory, plus in-memory maps of live and removed entries
 * keyed by ID. Loading reads the schema XML, builds a LocalEntry for each schema entry through
 * LocalEntryType and marks them cached; toXML and storeProjectSchema turn the maps back into XML.
 * store writes each entry and then the schema, and build packs entry files, the schema and build
 * properties into the archive. The schemaModified flag is set by schema setters and cleared by
 * committed, and decides whether the stored schema is stamped as not committed.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class LocalCache {

    private static final String SCHEMA_FILE = "project.xml"; //$NON-NLS-1$
    private static final String BUILD_FILE = "build.properties"; //$NON-NLS-1$
    private static final String ARCHIVE_FILE = "project.jar"; //$NON-NLS-1$
    static final String ENTRIES_DIR = "entries";

    private final LocalProject project;
    private File cacheDir;
    private File schemaFile;
    private File buildFile;
    private File archiveFile;
    private File entriesDir;

    private final ProjectSchema schema;
    /**
     * Live entries keyed by entry ID; getEntries hands out the map's live values view, so callers
     * see later puts and removals.
     */
    private final Map<String, LocalEntry> localEntries;
    /**
     * Entries removed locally that carry a version, kept so toXML can write them as removed schema
     * entries; newEntry(ProjectSchemaEntry) drops an ID from here when it comes back.
     */
    private final Map<String, LocalEntry> removedEntries;
    /**
     * Version of the cached project as loaded or as last passed to committed; separate from the
     * schema's own version set by setSchemaVersion.
     */
    private String version;
    private boolean schemaModified;
    private LocalHistoryManager localHistoryManager;

    LocalCache(LocalProject project, File cacheDir) throws ProjectException {
        this(project, cacheDir, new ProjectSchema(), new HashMap<>(), new HashMap<>());
    }

    LocalCache(LocalProject project, File cacheDir, ProjectSchema schema, Map<String, LocalEntry> localEntries, Map<String, LocalEntry> removedEntries) throws ProjectException {
        Assert.notNull(project, "project"); //$NON-NLS-1$
        Assert.notNull(cacheDir, "cacheDir"); //$NON-NLS-1$
        Assert.notNull(schema, "schema"); //$NON-NLS-1$
        Assert.notNull(localEntries, "entries"); //$NON-NLS-1$
        Assert.notNull(removedEntries, "removedEntries"); //$NON-NLS-1$

        this.project = project;
        this.cacheDir = cacheDir;
        this.schema = schema;
        this.localEntries = localEntries;
        this.removedEntries = removedEntries;

        // Only paths are derived here; mkdirs on the entries directory also creates cacheDir if
        // missing, since it makes all parent directories.
        schemaFile = new File(cacheDir, SCHEMA_FILE);
        buildFile = new File(cacheDir, BUILD_FILE);
        archiveFile = new File(cacheDir, ARCHIVE_FILE);

        entriesDir = new File(cacheDir, ENTRIES_DIR);
        entriesDir.mkdirs();

        localHistoryManager = new LocalHistoryManager(cacheDir);
    }

    /**
     * The schema file alone marks a cache as present, so after cacheClear deletes it this returns
     * false even though entry files and the archive stay on disk.
     */
    boolean cacheExists() {
        return schemaFile.exists();
    }

    boolean cacheClear() {
        return schemaFile.delete();
    }

    /**
     * Any XMLException from parsing is wrapped in ProjectException, and the stream is closed in
     * finally whether or not parsing succeeds.
     */
    void loadFromCacheDir() throws IOException, ProjectException {
        ProjectSchemaXML xml = new ProjectSchemaXML();
        InputStream in = null;

        try {
            in = new FileInputStream(schemaFile);
            xml.load(in);
        } catch (XMLException e) {
            throw new ProjectException(e);
        } finally {
            if (in != null) {
                in.close();
            }
            in = null;
        }

        load(xml, xml.getVersion());

        // Every entry now in the map, including any added before this call, is marked cached, so
        // getEntryFile on it will not fetch from the repository first.
        for (Iterator<LocalEntry> iter = localEntries.values().iterator(); iter.hasNext();) {
            LocalEntry entry = iter.next();
            entry.setCached();
        }
    }

    /**
     * The version is stored even if every entry fails. An entry whose type cannot be instantiated
     * or whose init throws is logged as a warning and skipped, so one bad entry does not stop the
     * load; entries are put by ID, so a duplicate ID replaces the earlier one.
     */
    void load(ProjectSchemaXML xml, String version) throws IOException, ProjectException {
        this.version = version;

        schema.setAttributes(xml.getAttributes());

        ProjectSchemaEntry[] entries = xml.toSchemaEntries().toArray(new ProjectSchemaEntry[0]);
        for (int i = 0; i < entries.length; i++) {
            ProjectSchemaEntry entry = entries[i];

            try {
                LocalEntry le = LocalEntryType.newInstance(entry.getType());
                le.init(entry, project);

                localEntries.put(le.getID(), le);
            } catch (Exception e) {
                Res.project().warn(Messages.getString("local.project.schema.load.local.entry.failed", entry.getID()), e);
            }
        }

        entries = xml.toRemovedSchemaEntries().toArray(new ProjectSchemaEntry[0]);
        for (int i = 0; i < entries.length; i++) {
            ProjectSchemaEntry entry = entries[i];

            try {
                LocalEntry le = LocalEntryType.newInstance(entry.getType());
                le.init(entry, project);

                removedEntries.put(le.getID(), le);
            } catch (Exception e) {
                Res.project().warn(Messages.getString("local.project.schema.load.local.removed.entry.failed", entry.getID()), e);
            }
        }
    }

    /**
     * Writes cloned schema entries, so the XML shares no schema objects with the live entries and
     * later edits to an entry do not change an XML built earlier.
     */
    ProjectSchemaXML toXML() throws IOException, ProjectException {
        ProjectSchemaXML xml = new ProjectSchemaXML();
        xml.setAttributes(schema.getAttributes());

        Iterator<LocalEntry> iter = getEntries().iterator();
        while (iter.hasNext()) {
            LocalEntry le = iter.next();
            xml.addSchemaEntry(le.getClonedSchemaEntry());
        }

        iter = getRemovedEntries().values().iterator();
        while (iter.hasNext()) {
            LocalEntry le = iter.next();
            xml.addRemovedSchemaEntry(le.getClonedSchemaEntry());
        }
        return xml;
    }

    void dispose() {
        localHistoryManager.dispose();
    }

    void destroy() throws IOException, ProjectException {
        FileUtil.delete(cacheDir, true);
    }

    String getProjectName() {
        return schema.getProjectName();
    }

    /**
     * Setting the flag directly has the same effect as calling schemaModified().
     */
    void setProjectName(String newProjectName) {
        schema.setProjectName(newProjectName);
        schemaModified = true;
    }

    String getArchiveName() {
        return schema.getArchiveName();
    }

    void setArchiveName(String newArchiveName) {
        schema.setArchiveName(newArchiveName);
        schemaModified();
    }

    String getDescription() {
        return schema.getDescription();
    }

    void setDescription(String newDescription) {
        schema.setDescription(newDescription);
    }

    String getModifier() {
        return schema.getModifier();
    }

    String getModified() {
        return schema.getModified();
    }

    String getVersion() {
        return version;
    }

    Attributes getExtensions() {
        return schema.getExtensions();
    }

    /**
     * The modified time is stored as the decimal text of System.currentTimeMillis.
     */
    void setModifiedNow(String modifier) {
        schema.setModifier(modifier);
        schema.setModified(String.valueOf(System.currentTimeMillis()));

        schemaModified();
    }

    void setSchemaVersion(String version) {
        schema.setVersion(version);

        schemaModified();
    }

    /**
     * Called after a commit: records the new version and clears schemaModified, so the next
     * storeProjectSchema leaves the state extension unchanged.
     */
    void committed(String version) {
        this.version = version;
        schemaModified = false;
    }

    void schemaModified() {
        schemaModified = true;
    }

    boolean isSchemaModified() {
        return schemaModified;
    }

    File getCacheDir() {
        return cacheDir;
    }

    /**
     * Repoints every derived path and creates a new LocalHistoryManager for the new directory;
     * entry files are not moved and the entries directory is not created here.
     */
    void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;

        schemaFile = new File(cacheDir, SCHEMA_FILE);
        buildFile = new File(cacheDir, BUILD_FILE);
        archiveFile = new File(cacheDir, ARCHIVE_FILE);

        entriesDir = new File(cacheDir, ENTRIES_DIR);

        localHistoryManager = new LocalHistoryManager(cacheDir);
    }

    File getArchiveFile() {
        return archiveFile;
    }

    /**
     * Entry files are named by plain concatenation, so ID "e42" with suffix ".dat" maps to
     * entries/e42.dat; the suffix must carry any separator.
     */
    File getEntryFile(String id, String suffix) {
        return new File(entriesDir, id + suffix);
    }

    int entrySize() {
        return localEntries.size();
    }

    /**
     * Looks up by ID first; only when that fails does it scan all entries for one whose name
     * equals the given name, returning the first match in map iteration order, or null if none
     * matches.
     */
    LocalEntry getEntry(String id, String name) {
    	// id로 찾기 시도
        LocalEntry candidateEntry = localEntries.get(id);
        if (candidateEntry != null) {
        	return candidateEntry;
        }
        // id로 찾지 못한 경우 개별 엔트리에 접근하여 name 속성 기반하여 찾음
        for (String entryKey : localEntries.keySet()) {
        	LocalEntry entry = localEntries.get(entryKey);
        	String entryName = entry.getName();
			if (entryName.equals(name)) {
				return entry;
			}
        }
        return null;
    }

    LocalEntry removeEntry(String id) {
        return removeEntry(false, id);
    }

    /**
     * With byUpdate true the entry is only dropped from the live map; otherwise an entry with a
     * version is also recorded in removedEntries so the removal reaches the schema, while one
     * without a version leaves no trace.
     */
    LocalEntry removeEntry(boolean byUpdate, String id) {
        LocalEntry removed = localEntries.remove(id);

        if (byUpdate) {
            return removed;
        }

        if (removed.getVersion() != null) {
            removedEntries.put(id, removed);
        }

        return removed;
    }

    Collection<LocalEntry> getEntries() {
        return localEntries.values();
    }

    /**
     * Returns a copy, so callers can iterate or change it without touching the cache's own map;
     * clearRemovedEntries empties the real one.
     */
    Map<String, LocalEntry> getRemovedEntries() {
        return new HashMap<>(removedEntries);
    }

    void clearRemovedEntries() {
        removedEntries.clear();
    }

    /**
     * Filters with isInstance, so subclasses of entryClass also match; the result is a new list
     * rather than a live view.
     */
    Collection<LocalEntry> getEntries(Class entryClass) {
        Assert.notNull(entryClass, "entryClass"); //$NON-NLS-1$

        List<LocalEntry> list = new ArrayList<>();
        Iterator<LocalEntry> iter = getEntries().iterator();
        while (iter.hasNext()) {
            LocalEntry entry = iter.next();

            if (!entryClass.isInstance(entry)) {
                continue;
            }
            list.add(entry);
        }
        return list;
    }

    /**
     * Registers an entry built from an existing schema entry, keyed by the schema ID; removing
     * that ID from removedEntries keeps it from being written as both live and removed.
     */
    LocalEntry newEntry(ProjectSchemaEntry entry) throws IOException, ProjectException {
        LocalEntry le = LocalEntryType.newInstance(entry.getType());
        le.init(entry, project);

        localEntries.put(entry.getID(), le);
        removedEntries.remove(entry.getID());

        return le;
    }

    /**
     * Creates an entry with a fresh GID, already marked modified, and adds it to the live map.
     */
    LocalEntry newEntry(Class entryClass, String name, String description) throws IOException, ProjectException {
        Assert.notNull(entryClass, "entryClass"); //$NON-NLS-1$

        LocalEntry le = loadNewLocalEntry(entryClass, name, description);
        localEntries.put(le.getID(), le);

        return le;
    }

    /**
     * When the schema was modified, the state extension becomes "notCommitted" unless it already
     * says "conflict", which is kept so a conflict stays visible. Any failure, including
     * ProjectException or runtime errors, is rethrown as an IOException with the original as
     * cause.
     */
    void storeProjectSchema() throws IOException, ProjectException {
        OutputStream out = null;

        try {
            if (schemaModified && !"conflict".equals(getExtensions().getString("state"))) {
                getExtensions().setString("state", "notCommitted");
            }

            out = new BufferedOutputStream(new FileOutputStream(schemaFile));
            toXML().store(out);
        } catch (Throwable t) {
            IOException ioe = new IOException(t.getMessage());
            ioe.initCause(t);
            throw ioe;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Each entry's version is set to its working version before it is stored. The progress index
     * is 1-based over entrySize, so the second of five entries reports 2 of 5, and
     * storeEntrySucceeded fires only when the entry's store returns true. The first failure is
     * reported and aborts with ProjectException, so later entries and the schema file are not
     * written.
     */
    void store(boolean force, LocalProjectListener listener, String userName, ProjectRepositoryProxy repository) throws IOException, ProjectException {
        listener.storeProjectStart();

        int size = entrySize();
        int i = 0;

        Iterator<LocalEntry> iter = getEntries().iterator();

        while (iter.hasNext()) {
            LocalEntry entry = iter.next();
            entry.setVersion(entry.getWorkingVersion());

            ++i;

            try {
                if (entry.store(force, listener)) {
                    listener.storeEntrySucceeded(i, size, entry);
                }
            } catch (Throwable t) {
                listener.storeEntryFailed(i, size, entry, t);
                throw new ProjectException(Messages.getString("local.entryt.store.failed", entry.getID()), t);
            }
        }

        storeProjectSchema();
        listener.storeProjectEnd();
    }

    /**
     * The progress total is all collected entry files plus two for the schema and build properties
     * files. With three entry files the total is 5: entries report 1 to 3, the schema 4 and the
     * build file 5. A missing file is skipped but still uses up its index, so later numbers keep
     * their place.
     */
    File build(LocalProjectListener listener, ProjectRepositoryProxy repository) throws IOException, ProjectException {
        List<File> list = new ArrayList<>();
        Iterator<LocalEntry> iter = getEntries().iterator();

        while (iter.hasNext()) {
            LocalEntry entry = iter.next();
            File[] files = entry.getArchiveFiles();

            Collections.addAll(list, files);
        }

        int size = list.size() + 2;
        int i = 1;
        Archive archive = null;

        try {
            archive = new Archive(archiveFile);

            Iterator<File> fileIter = list.iterator();
            while (fileIter.hasNext()) {
                File file = fileIter.next();
                if (file.exists()) {
                    archive.add(file);

                    listener.storeArchived(i++, size, file);
                } else {
                    ++i;
                }
            }

            // The schema is written straight from toXML, without the state stamp that
            // storeProjectSchema applies, and then added to the archive.
            ProjectSchemaXML xml = toXML();

            try (OutputStream out = new FileOutputStream(schemaFile)) {
                xml.store(out);
            } catch (XMLException e) {
                throw new ProjectException(e);
            }

            archive.add(schemaFile);
            listener.storeArchived(i++, size, schemaFile);

            // repositoryPath holds the repository's absolute path, or an empty string when no
            // repository is given.
            Properties p = new Properties();
            if (repository != null) {
                p.setProperty("repositoryPath", repository.getAbsolutePath());
            } else {
                p.setProperty("repositoryPath", "");
            }

            try (OutputStream out = new FileOutputStream(buildFile)) {
                p.store(out, BUILD_FILE);
            }

            archive.add(buildFile);
            listener.storeArchived(i++, size, buildFile);
        } finally {
            if (archive != null) {
                archive.close();
            }
        }

        return archiveFile;
    }

    LocalHistoryManager getLocalHistoryManager() {
        return localHistoryManager;
    }

    ProjectSchema getProjectSchema() {
        return schema;
    }

    void setTestProject(boolean testProject) {
        schema.setTestProject(testProject);
    }

    boolean isTestProject() {
        return schema.isTestProject();
    }

    @Override
    public String toString() {
        return "LocalCache[" + cacheDir.getAbsolutePath() + "]";
    }

    /**
     * The type string comes from LocalEntryType.toString, the class name relative to this package;
     * the entry is marked modified because it so far exists only locally.
     */
    private LocalEntry loadNewLocalEntry(Class entryClass, String name, String description) throws IOException, ProjectException {
        LocalEntry le = LocalEntryType.newInstance(entryClass);
        ProjectSchemaEntry entry = new ProjectSchemaEntry(GID.nextID());
        entry.setName(name);
        entry.setType(LocalEntryType.toString(entryClass));
        entry.setDescription(description);
        le.init(entry, project);

        le.modified();

        return le;
    }
}
