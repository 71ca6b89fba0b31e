/*
 * Gathers information about installed components into a ComponentInfoMap: jar and zip files under
 * the system directory, then under the plugin directory, both walked from the home directory, then
 * entries ending in "/.version" inside the jar at LocalSystem.VERSION_FILE. Archives are keyed by
 * their path relative to home with "/" separators. A failure while reading the version jar is
 * recorded on the map instead of thrown, so the archive listings are still returned.
 */
package com.zenlatix.ds.common.version;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class VersionLoader {

    private static final File ROOT_DIR = new File(LocalSystem
            .getDataSpiderHomeDir());
    private static final File PLUGIN_DIR = new File(LocalSystem.getPluginDir());
    private static final File SYSTEM_DIR = new File(LocalSystem.getSystemDir());
    /**
     * メタ情報のディレクトリ名
     */
    private static final String METAINF_DIRNAME = "META-INF";

    /**
     * .version ファイル名
     */
    private static final String VERSION_SUFIX = "/.version";
    /**
     * .version ファイル名の長さ
     */
    private static final int VERSION_SUFIX_LENGTH = VERSION_SUFIX.length();

    public static ComponentInfoMap loadComponentInfo() {
        ComponentInfoMap componentInfoMap = new ComponentInfoMap();
        Map<String, JarInfo> jarInfoMap0 = loadSystemJarInfo();
        for (JarInfo jarInfo : jarInfoMap0.values()) {
            componentInfoMap.add(jarInfo);
        }
        Map<String, JarInfo> jarInfoMap1 = loadPluginJarInfo();
        for (JarInfo jarInfo : jarInfoMap1.values()) {
            componentInfoMap.add(jarInfo);
        }
        try {
            Map<String, VersionInfo> versionInfoMap = loadVersionInfo();
            for (VersionInfo versionInfo : versionInfoMap.values()) {
                componentInfoMap.add(versionInfo);
            }
        } catch (Throwable t) {
            componentInfoMap.setVersionInfoLoadFailure(t);
        }

        return componentInfoMap;
    }

    @Deprecated
    public static Map<String, JarInfo> loadJarInfo() {
        return loadJarInfo("");

    }

    public static Map<String, JarInfo> loadSystemJarInfo() {
        // Only the directory's own name is used, resolved under ROOT_DIR, so the path searched is
        // the child of home with that name.
        return loadJarInfo(SYSTEM_DIR.getName());

    }

    public static Map<String, JarInfo> loadPluginJarInfo() {
        return loadJarInfo(PLUGIN_DIR.getName());

    }

    public static Map<String, JarInfo> loadJarInfo(String baseDir) {
        LinkedHashMap<String, JarInfo> map = new LinkedHashMap<String, JarInfo>();

        // Null is treated as "", which walks every child of the home directory.
        if (baseDir == null) {
            baseDir = ""; //$NON-NLS-1$
        }
        loadJarInfo(ROOT_DIR, baseDir, map);
        return map;
    }

    public static Map<String, VersionInfo> loadVersionInfo() throws IOException {
        LinkedHashMap<String, VersionInfo> map = new LinkedHashMap<String, VersionInfo>();

        JarFile jarFile = new JarFile(LocalSystem.VERSION_FILE);
        for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
            JarEntry entry = e.nextElement();
            String name = entry.getName();
            if (!name.endsWith(VERSION_SUFIX)) {
                continue;
            }
            // Example: entry "core/.version" becomes component "core"; a later entry with the same
            // component name replaces the earlier one.
            String componentName = name.substring(0, name.length()
                    - VERSION_SUFIX_LENGTH);
            map.put(componentName, new VersionInfo(componentName, jarFile, entry));
        }

        return map;
    }

    private static void loadJarInfo(File rootDir, String dir,
            HashMap<String, JarInfo> map) {
        File file = new File(rootDir, dir);
        // Any file or directory whose name starts with "." is skipped, at every depth.
        if (file.getName().startsWith(".")) {
            return;
        }
        if (file.isDirectory()) {
            // At the top, children are keyed by bare name; deeper down, names are joined to the
            // parent path with "/".
            if (dir == null || dir.equals("")) {
                for (File child : file.listFiles()) {
                    loadJarInfo(rootDir, child.getName(), map);
                }
            } else {
                // META-INF directories are skipped only below the top level.
                if (file.getName().equals(METAINF_DIRNAME)) {
                    return;
                }
                for (File child : file.listFiles()) {
                    loadJarInfo(rootDir, dir + "/" + child.getName(), map);
                }
            }
            return;
        }
        // Example: "plugin/foo/bar.jar" is stored under that same key; callers pass a
        // LinkedHashMap, so entries keep the order in which listFiles returned them.
        if (dir.endsWith(".jar") || dir.endsWith(".zip")) {
            map.put(dir, new JarInfo(dir, file));
        }
    }
}
