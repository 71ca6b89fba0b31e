package com.zenlatix.ds.common.version;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Version information of one component, read from its ".version" entry (a properties text) in the
 * version file.
 */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Properties properties = new Properties();

    /**
     * Reads the entry.
     *
     * @param name component name
     * @param jarFile the version file
     * @param entry the component's ".version" entry in it
     * @throws IOException if the entry cannot be read
     */
    public VersionInfo(String name, JarFile jarFile, JarEntry entry) throws IOException {
        this.name = name;
        InputStream in = jarFile.getInputStream(entry);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /** Component name. */
    public String getName() {
        return name;
    }

    /** The values of the ".version" entry. */
    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "VersionInfo[" + name + ", " + properties + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
