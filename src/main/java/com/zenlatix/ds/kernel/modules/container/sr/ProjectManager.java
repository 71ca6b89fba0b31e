/*
 * Manages one deployed project directory. It checks the directory, creates a private local working
 * directory, copies the first .jar it finds there, opens the copy as a ProjectJar and indexes that
 * jar's script entries by name. Call the constructor or newInstance first, then load, before any
 * lookup. getScriptEntry, loadScript, getScriptInputStream and getScriptNames read the scripts map
 * that load fills. getVersion and getScriptInfos use the opened jar, getOwner and getRegisterDate
 * use the source jar file, and destroyJar releases the opened jar.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.script.ScriptLoadFailedException;
import com.zenlatix.ds.common.script.ScriptNotFoundException;
import com.zenlatix.ds.script.project.VersionUtil;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeEntry;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeScriptEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

class ProjectManager {

    /**
     * Process-wide counter shared by every instance; only generateId touches it, under that
     * method's lock.
     */
    private static int id = 0;

    /**
     * Returns null rather than throwing when the path is not a directory or its name is not
     * absolute, so callers can skip such entries; the constructor asserts these same conditions.
     */
    static ProjectManager newInstance(DSFile projectDir, File localRuntimeDir) throws IOException {
        Assert.notNull(projectDir, "projectDir"); //$NON-NLS-1$
        if (!projectDir.isDirectory()) {
            return null;
        }
        if (!FilePath.isAbsoluteName(projectDir.getName())) {
            return null;
        }
        return new ProjectManager(projectDir, localRuntimeDir);
    }

    private final String projectName;
    private final DSFile projectDir;
    private final File localDir;

    /**
     * Script entries keyed by script name, filled only by load; a name keeps the first entry seen
     * for it.
     */
    private final Map<String, RuntimeScriptEntry> scripts = new HashMap<String, RuntimeScriptEntry>();

    /**
     * jarFile is the source jar in the project directory and jar is the opened local copy; both
     * stay null until load finds a jar, and destroyJar clears jar.
     */
    private DSFile jarFile;
    private ProjectJar jar;

    ProjectManager(DSFile projectDir, File localRuntimeDir) throws IOException {
        Assert.notNull(projectDir, "projectDir"); //$NON-NLS-1$
        Assert.isTrue(projectDir.isDirectory(), "projectDir is a directory"); //$NON-NLS-1$
        Assert.isTrue(FilePath.isAbsoluteName(projectDir.getName()), "projectDir is an absolute file"); //$NON-NLS-1$
        Assert.notNull(localRuntimeDir, "localRuntimeDir"); //$NON-NLS-1$

        this.projectDir = projectDir;
        this.projectName = projectDir.getName();
        // Each instance gets its own new subdirectory; mkdirs returns false when the directory
        // already exists or cannot be made, so an id clash and a permissions problem both surface
        // as IOException.
        File dir = new File(localRuntimeDir, generateId());
        if (!dir.mkdirs()) {
            throw new IOException(Messages.getString("ProjectManager.WorkingDirectoryCreateError") + " path=" //$NON-NLS-1$ //$NON-NLS-2$
                    + dir.getCanonicalPath());
        }
        this.localDir = dir;
    }

    /**
     * The counter wraps back to 0 when it reaches Integer.MAX_VALUE and is joined to the current
     * time: a clock value of 5000 with counter 3 gives "5000_3". The lock keeps concurrent
     * constructors from reading the same counter value.
     */
    private static synchronized String generateId() {
        id++;
        if (id == Integer.MAX_VALUE) {
            id = 0;
        }
        return String.valueOf(System.currentTimeMillis() + "_" + id); //$NON-NLS-1$
    }

    void load(FileManager fileManager, EnvironmentManager envManager) throws Exception {
        // Only regular files directly in the project directory are scanned; the loop stops at the
        // first name ending in .jar, copying it in 2048-byte chunks.
        DSFile[] dsfiles = fileManager.listFiles(projectDir.getAbsolutePath());
        for (DSFile dsfile : dsfiles) {
            if (dsfile.isDirectory()) {
                continue;
            }
            if (dsfile.getName().endsWith(".jar")) {
                // Copy the first project jar into the local working directory
                File outFile = new File(localDir, dsfile.getName());
                try (OutputStream out = new FileOutputStream(outFile)) {
                    try (InputStream in = fileManager.getInputStream(dsfile.getAbsolutePath())) {
                        byte[] buf = new byte[2048];
                        for (int read = in.read(buf); read != -1; read = in.read(buf)) {
                            out.write(buf, 0, read);
                        }
                    }
                }
                this.jarFile = dsfile;
                break;
            }
        }
        // localDir was created empty, so the files listed here are the ones copied above; only the
        // first is opened, and if nothing was copied the loop body never runs and jar stays null.
        Map env = envManager.getEnv();
        for (File localfile : localDir.listFiles()) {
            ProjectJar jar = new ProjectJar(projectName, localfile, env);
            Map scriptEntries = jar.getEntries(RuntimeScriptEntry.class);
            for (Iterator it = scriptEntries.keySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                RuntimeScriptEntry entry = (RuntimeScriptEntry) scriptEntries.get(name);
                // A name already in the map keeps its earlier entry; the later one is only logged
                // and skipped.
                if (scripts.containsKey(name)) {
                    Res.log().warn(Messages.getString("resource.load.duplicated", projectName, name, entry.getID())); //$NON-NLS-1$
                    continue;
                }
                scripts.put(name, entry);
            }
            this.jar = jar;
            break;
        }
    }

    void destroyJar() throws IOException {
        jar.destroy();
        jar = null;
    }

    String getName() {
        return projectName;
    }

    /**
     * A null or empty name fails the same way as an unknown name.
     */
    RuntimeScriptEntry getScriptEntry(String name) throws ScriptNotFoundException {
        if (name == null || name.equals("")) { //$NON-NLS-1$
            throw new ScriptNotFoundException(name);
        }
        RuntimeScriptEntry entry = scripts.get(name);
        if (entry != null) {
            return entry;
        }
        throw new ScriptNotFoundException(name);
    }

    RuntimeScript loadScript(String name, RuntimeContext context) throws ScriptNotFoundException,
            ScriptLoadFailedException {
        RuntimeScriptEntry entry = getScriptEntry(name);
        try {
            // Any exception from the entry's own loader is wrapped, so callers see a single
            // failure type.
            return entry.loadScript(context);
        } catch (Exception e) {
            throw new ScriptLoadFailedException(e);
        }
    }

    InputStream getScriptInputStream(String name) throws ScriptNotFoundException {
        RuntimeScriptEntry entry = getScriptEntry(name);
        // The first URL of the entry's class loader is taken as the jar that holds the script. The
        // entry named by its ID plus ".script" is read fully into memory so the JarFile can be
        // closed before the stream is returned. Any failure, including a missing entry, becomes
        // ScriptNotFoundException.
        URL[] urls = ((URLClassLoader) entry.getClassLoader()).getURLs();
        try {
            try (JarFile jarFile = new JarFile(new File(urls[0].toURI()))) {
                ZipEntry scriptEntry = jarFile.getEntry(entry.getID() + ".script"); //$NON-NLS-1$
                try (InputStream in = jarFile.getInputStream(scriptEntry)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    for (int read = in.read(buf); read != -1; read = in.read(buf)) {
                        out.write(buf, 0, read);
                    }
                    return new ByteArrayInputStream(out.toByteArray());
                }
            }
        } catch (Exception e) {
            throw new ScriptNotFoundException(name);
        }
    }

    String[] getScriptNames() {
        // Returns a sorted copy, so names come out in natural string order and callers cannot
        // change the map.
        return new TreeSet<String>(scripts.keySet()).toArray(new String[0]);
    }

    Map<String, com.zenlatix.ds.common.script.version.VersionInfo> getScriptInfos() {
        // Each script's version comes from the opened jar and its last update from the script
        // text. Scripts whose info cannot be built are left out without notice, so the result may
        // have fewer keys than getScriptNames.
        Map<String, com.zenlatix.ds.common.script.version.VersionInfo> scriptVersionInfoMap = new TreeMap<String, com.zenlatix.ds.common.script.version.VersionInfo>();
        String[] scriptNames = getScriptNames();
        for (String script : scriptNames) {
            RuntimeEntry entry = jar.getEntry(RuntimeScriptEntry.class, script);
            com.zenlatix.ds.script.project.VersionInfo info;
            try {
                info = new com.zenlatix.ds.script.project.VersionInfo(entry.getVersion(),
                        VersionUtil.getLastUpdate(getScriptInputStream(script)), null);
            } catch (Exception ignore) {
                // ignore
                continue;
            }
            ((Map) scriptVersionInfoMap).put(script, info);
        }
        return scriptVersionInfoMap;
    }

    long getRegisterDate() {
        return this.jarFile.getModified();
    }

    String getRegisteredProject() {
        // Returns null before load has opened a jar, or after destroyJar.
        if (jar == null) {
            return null;
        }
        return jar.getRepositoryPath();
    }

    String getOwner() {
        return jarFile.getOwner();
    }

    String getVersion() {
        return jar.getVersion();
    }

    DSFile getJarFile() {
        return this.jarFile;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Project[").append(projectName).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
        // Before load, the jar prints as "null".
        sb.append("[").append(jar).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }
}
