package com.zenlatix.ds.common.version;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The components of an installation in the order they were added, by name, together with the
 * product's specification title and version (taken from the process that made the map).
 */
public class ComponentInfoMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps first-insertion order. A second add under the same name updates the existing entry and
     * does not move it.
     */
    private final LinkedHashMap<String, ComponentInfo> map = new LinkedHashMap<String, ComponentInfo>();
    private final String productSpecTitle;
    private final String productSpecVersion;
    private Throwable versionInfoLoadFailure;

    /**
     * Title and version are read once, from the process that makes the map, and travel with it
     * when serialized.
     */
    public ComponentInfoMap() {
        this.productSpecTitle = LocalSystem.getSpecificationTitle();
        this.productSpecVersion = LocalSystem.getSpecificationVersion();
    }

    /**
     * Records a jar under its path.
     */
    public void add(JarInfo jarInfo) {
        get(jarInfo.getPath()).setJarInfo(jarInfo);
    }

    /**
     * Records ".version" information under its component name.
     */
    public void add(VersionInfo versionInfo) {
        get(versionInfo.getName()).setVersionInfo(versionInfo);
    }

    /**
     * Entries are made on demand, so a jar and a ".version" entry with the same name merge into
     * one ComponentInfo. A second jar with the same path replaces the first.
     */
    private ComponentInfo get(String name) {
        ComponentInfo info = map.get(name);
        if (info == null) {
            info = new ComponentInfo(name);
            map.put(name, info);
        }
        return info;
    }

    /** Returns the components by name (read only). */
    public Map<String, ComponentInfo> map() {
        // The map view is read only, but the ComponentInfo objects in it are the held ones.
        return Collections.unmodifiableMap(map);
    }

    /** Returns the components (read only). */
    public Collection<ComponentInfo> values() {
        return Collections.unmodifiableCollection(map.values());
    }

    public String getProductSpecTitle() {
        return productSpecTitle;
    }

    public String getProductSpecVersion() {
        return productSpecVersion;
    }

    /**
     * Records why the ".version" information could not be read.
     */
    public void setVersionInfoLoadFailure(Throwable t) {
        this.versionInfoLoadFailure = t;
    }

    /** Returns why the ".version" information could not be read, or null. */
    public Throwable getVersionInfoLoadFailure() {
        return versionInfoLoadFailure;
    }
}
