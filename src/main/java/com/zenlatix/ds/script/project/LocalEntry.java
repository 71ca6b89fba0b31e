/*
 * Base for one project entry: it holds the entry's schema record, a working version, local
 * modified and cached flags, and a lock record, and maps named parts of the entry to files in the
 * project's LocalCache. init must run before anything reads the schema entry or project, or those
 * calls throw NotInitializedException. Part files are fetched lazily: getEntryFile calls update
 * when not cached, and update clears local files, then copies each part named by getEntryNames
 * from the repository for the given version. Subclasses supply state handling, storing, part names
 * and archive files.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.NotInitializedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LocalEntry {

    private String id;
    private LocalProject project;
    /**
     * Set by init and replaced by updated; createCopy and getClonedSchemaEntry work on clones of
     * it.
     */
    private ProjectSchemaEntry schemaEntry;
    /**
     * One lock object per entry, filled in place by the repository; loadEntryLock always returns
     * this same instance.
     */
    private final EntryLock lock = new EntryLock();
    /**
     * Suffix-to-file overrides that getEntryFile consults before the default cache path; emptied
     * by clear.
     */
    private final Map files = new HashMap();
    private boolean modified = false;
    /**
     * True once the cached part files match the working version, set by update or by LocalCache
     * after loading; while false, getEntryFile fetches from the repository.
     */
    private boolean cached = false;
    /**
     * Version the local files are based on; set from the schema version by init, and changed by
     * committed, updated and resetConflicting.
     */
    private String workingVersion = null;
    private StateChangeListener stateChangeListener;


    LocalEntry() {
    }


    public String getID() {
        return id;
    }


    public String getType() throws IOException, ProjectException {
        return getSchemaEntry().getType();
    }


    public void setVersion(String version) throws IOException, ProjectException {
        getSchemaEntry().setVersion(version);
    }


    public String getVersion() {
        return getSchemaEntry().getVersion();
    }


    public boolean isCached() throws IOException, ProjectException {
        return cached;
    }


    /**
     * Resets both flags and deletes each part file in the cache before re-running the subclass
     * init, so the entry starts fresh; a file that does not exist is simply not deleted.
     */
    public void clear() throws IOException, ProjectException {
        cached = false;
        modified = false;
        files.clear();

        LocalCache cache = getProject().getCache();
        String[] names = getEntryNames();

        for (int i = 0; i < names.length; i++) {
            File file = cache.getEntryFile(getID(), names[ i ] );
            file.delete();
        }

        init();
    }


    public void update() throws IOException, ProjectException {
        update(getWorkingVersion());
    }


    /**
     * A null version means there is nothing in the repository to fetch, so the entry is marked
     * cached with no part files; otherwise cached is set only after every part is copied.
     */
    public void update(String version) throws IOException, ProjectException {
        clear();

        if (version == null) {
            cached = true;
            return;
        }

        updateEntries(version);

        cached = true;
    }


    public String getName() {
        return getSchemaEntry().getName();
    }


    public void setName(String newName) throws IOException, ProjectException {
        getSchemaEntry().setName(newName);

        modified();
    }


    /**
     * Renames without setting modified, for name changes that come from the repository rather than
     * the user.
     */
    void setNameForUpdate(String newName) throws IOException, ProjectException {
        getSchemaEntry().setName(newName);
    }


    public String getDescription() throws IOException, ProjectException {
        return getSchemaEntry().getDescription();
    }


    public void setDescription(String newDescription) throws IOException, ProjectException {
        getSchemaEntry().setDescription(newDescription);

        modified();
    }


    public boolean isModified() throws IOException, ProjectException {
        return modified;
    }


    public void modified() throws IOException, ProjectException {
        modified = true;
    }


    protected void clearModified() {
        modified = false;
    }


    public boolean isNotCommitted() throws IOException, ProjectException {
        String state = getState();

        return "notCommitted".equals(state);
    }


    /**
     * A conflicting entry keeps its conflict state; false clears the state to null.
     */
    public void setNotCommitted(boolean notCommitted) throws IOException, ProjectException {
        if (isConflicting()) {
            return;
        }

        if (notCommitted) {
            setState("notCommitted");
        } else {
            setState(null);
        }
    }


    public abstract String getState() throws IOException, ProjectException;
    public abstract void setState(String state) throws IOException, ProjectException;


    protected void fireStateChangeListener() {
        if (stateChangeListener != null) {
            stateChangeListener.stateChanged();
        }
    }


    public String getWorkingVersion() throws IOException, ProjectException {
        return workingVersion;
    }


    public boolean isConflicting() throws IOException, ProjectException {
        String state = getState();

        return "conflict".equals(state);
    }


    /**
     * The conflict is cleared first because setNotCommitted does nothing while conflicting; only
     * then can the state become "notCommitted". Both the schema version and the working version
     * then move to the given version.
     */
    public void resetConflicting(String version) throws IOException, ProjectException {
        setConflicting(false);
        setNotCommitted(true);

        getSchemaEntry().setVersion(version);
        workingVersion = version;
    }


    public void setConflicting(boolean conflicting) throws IOException, ProjectException {
        if (conflicting) {
            setState("conflict");
        } else {
            setState(null);
        }
    }


    public void reloadEntryLock() throws IOException, ProjectException {
        loadEntryLock(true);
    }


    public EntryLock getLock() throws IOException, ProjectException {
        return loadEntryLock(false);
    }


    /**
     * The lock is reloaded from the repository each time; any valid lock makes this throw
     * EntryIsLockedException, otherwise the project takes the lock.
     */
    public void lock() throws IOException, ProjectException {
        EntryLock lock = loadEntryLock(true);

        if (lock.isValid()) {
            throw new EntryIsLockedException(getID());
        }

        getProject().lockEntry(getID(), lock, getName());
    }


    /**
     * Reloads the lock and returns without a call to the project when no valid lock exists.
     */
    public void unlock() throws IOException, ProjectException {
        EntryLock lock = loadEntryLock(true);

        if (!lock.isValid()) {
            return;
        }

        getProject().unlockEntry(getID(), lock, getName());
    }


    /**
     * Fetches the working version from the repository when not cached, then returns the override
     * for the suffix if one is mapped, else the cache path of ID plus suffix. The file may not
     * exist if the repository had no such part.
     */
    public File getEntryFile(String suffix) throws IOException, ProjectException {
        if (!cached) {
            update();
        }

        File file = ( File ) files.get(suffix);

        if (file == null) {
            file = getProject().getCache().getEntryFile(getID(), suffix);
        }

        return file;
    }


    public InputStream getEntryInputStream(String suffix) throws IOException, ProjectException {
        return new FileInputStream(getEntryFile(suffix));
    }


    public OutputStream getEntryOutputStream(String suffix) throws IOException, ProjectException {
        return new FileOutputStream(getEntryFile(suffix));
    }


    /**
     * IOException and ProjectException pass through unchanged; any other exception from the
     * repository is wrapped in ProjectException.
     */
    public VersionInfo[] getVersionHistory() throws IOException, ProjectException {
        try {
            List<VersionInfo> list = project.getRepository().loadVersions(getID());
            return list.toArray(new VersionInfo[0]);
        } catch (IOException e) {
            throw e;
        } catch (ProjectException e) {
            throw e;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }


    public InputStream getEntryInputStream(String suffix, String version) throws IOException, ProjectException {
        try {
            return project.getRepository().getEntryInputStream(getID(), version, suffix);
        } catch (IOException e) {
            throw e;
        } catch (ProjectException e) {
            throw e;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }


    @Override
	public String toString() {
        return getClass().getName() + "@" + schemaEntry;
    }


    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }


    /**
     * Shortcut that always saves the schema as well.
     */
    public boolean store(boolean force, LocalProjectListener listener) throws IOException, ProjectException {
        return store(force, true, listener);
    }


    public abstract boolean store(boolean force, boolean saveSchema, LocalProjectListener listener) throws IOException, ProjectException;


    protected abstract void init() throws ProjectException;
    protected abstract void copyConfigurationFrom(LocalEntry entry) throws IOException, ProjectException;
    protected abstract String[] getEntryNames();
    protected abstract File[] getArchiveFiles() throws IOException, ProjectException;


    /**
     * Final so every entry goes through the same setup. schemaEntry is assigned before getVersion,
     * which reads it, so the working version starts at the schema's version; the subclass init
     * runs last, with all fields set.
     */
    final void init(ProjectSchemaEntry entry, LocalProject project) throws IOException, ProjectException {
        Assert.notNull(entry, "ProjectSchemaEntry"); //$NON-NLS-1$
        Assert.notNull(project, "project"); //$NON-NLS-1$

        id = entry.getID();
        schemaEntry = entry;
        this.project = project;
        workingVersion = getVersion();

        init();
    }


    void setCached() {
        cached = true;
    }


    LocalProject getProject() {
        if (project == null) {
            throw new NotInitializedException("LocalEntry"); //$NON-NLS-1$
        }

        return project;
    }


    /**
     * A clone failure is turned into an unchecked IllegalStateException.
     */
    ProjectSchemaEntry getClonedSchemaEntry() throws IOException, ProjectException {
        try {
            return ( ProjectSchemaEntry ) getSchemaEntry().clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }


    private ProjectSchemaEntry getSchemaEntry() {
        if (schemaEntry == null) {
            throw new NotInitializedException("LocalEntry"); //$NON-NLS-1$
        }

        return schemaEntry;
    }


    /**
     * The version must be non-blank; both version fields take it and modified is cleared, while
     * cached and state are left as they are.
     */
    void committed(String newVersion) throws IOException, ProjectException {
        Assert.notNullNorBlank(newVersion, "newVersion"); //$NON-NLS-1$

        getSchemaEntry().setVersion(newVersion);

        workingVersion = newVersion;

        modified = false;
    }


    /**
     * Adopts the given schema entry object itself, not a copy, and takes its version as the
     * working version; modified and cached are unchanged.
     */
    void updated(ProjectSchemaEntry latestEntry) throws IOException, ProjectException {
        Assert.notNull(latestEntry, "latestEntry"); //$NON-NLS-1$

        schemaEntry = latestEntry;

        workingVersion = latestEntry.getVersion();
    }


    /**
     * Without force, a lock already loaded is returned with no repository call; with force the
     * repository refreshes the same object.
     */
    EntryLock loadEntryLock(boolean force) throws IOException, ProjectException {
        if (! force) {
            if (lock.isLoaded()) {
                return lock;
            }
        }

        try {
            getProject().getRepository().loadEntryLock(getID(), lock);
            return lock;
        } catch (IOException e) {
            throw e;
        } catch (ProjectException e) {
            throw e;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }


    /**
     * Works in two passes: every existing part file is deleted first, then each part is streamed
     * from the repository in 1 KB chunks. A FileNotFoundException, whether from the repository or
     * from opening the local file, skips that part and leaves no file for it; any other failure
     * stops with ProjectException and leaves the parts already written.
     */
    private void updateEntries(String version) throws IOException, ProjectException {
        if (schemaEntry == null) {
            throw new NotInitializedException("LocalEntry"); //$NON-NLS-1$
        }

        LocalCache cache = getProject().getCache();
        String[] names = getEntryNames();
        File[] files = new File[names.length];

        for (int i = 0; i < names.length; i++) {
            File file = cache.getEntryFile(getID(), names[ i ] );

            if (file.exists()) {
                file.delete();
            }

            files[ i ] = file;
        }

        for (int i = 0; i < names.length; i++) {
            InputStream in = null;

            try {
                in = project.getRepository().getEntryInputStream(getID(), version, names[ i ] );

                OutputStream out = null;

                try {
                    out = new FileOutputStream(files[ i ] );
                    byte[] buf = new byte[1024];

                    int read = in.read(buf);

                    while (read != -1) {
                        out.write(buf, 0, read);
                        read = in.read(buf);
                    }
                }
                finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (FileNotFoundException e) {
                // the repository has no such part: drop the partial file
                files[ i ].delete();
            } catch (Exception e) {
                throw new ProjectException(e);
            }
            finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
    
    public LocalEntry createCopy(LocalProject targetProject) throws ProjectException, IOException {
    	// The copy gets its own clone of this entry's schema entry, so changes to name or version
    	// affect only the copy.
    	ProjectSchemaEntry srcSchemaEntry = getClonedSchemaEntry();
    	LocalEntry copiedEntry = LocalEntryType.newInstance(srcSchemaEntry.getType());
    	// init runs before copyConfigurationFrom, so the copy already has its ID, schema entry and
    	// target project when the subclass copies this entry's configuration.
    	copiedEntry.init(srcSchemaEntry, targetProject);
    	copiedEntry.copyConfigurationFrom(this);
    	return copiedEntry;
    }
}
