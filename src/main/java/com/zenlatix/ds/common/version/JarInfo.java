package com.zenlatix.ds.common.version;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Version information of one jar (or zip) file, read from its manifest main attributes when the
 * object is made. A value the manifest does not give is null.
 */
public class JarInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Manifest attribute naming the patch applied to a jar. */
    public static final String IMPLEMENTATION_PATCH_NAME = "Implementation-Patch-Name"; //$NON-NLS-1$

    private final String path;
    private final String name;
    private final String specTitle;
    private final String specVendor;
    private final String implTitle;
    private final String implVersion;
    private final String implVendor;
    private final String implPatchName;

    /**
     * @param path path of the file relative to the home directory, "/" separated
     * @param file the jar file
     */
    public JarInfo(String path, File file) {
        this.path = path;
        // file must not be null; name is only the last element of its path.
        this.name = file.getName();
        // The manifest is read only here; later changes to the file are not seen. When it cannot
        // be read, every value below is null.
        Attributes attrs = readMainAttributes(file);
        // Attribute lookup by name ignores case, as Attributes.Name does.
        this.specTitle = value(attrs, Attributes.Name.SPECIFICATION_TITLE.toString());
        this.specVendor = value(attrs, Attributes.Name.SPECIFICATION_VENDOR.toString());
        this.implTitle = value(attrs, Attributes.Name.IMPLEMENTATION_TITLE.toString());
        this.implVersion = value(attrs, Attributes.Name.IMPLEMENTATION_VERSION.toString());
        this.implVendor = value(attrs, Attributes.Name.IMPLEMENTATION_VENDOR.toString());
        this.implPatchName = value(attrs, IMPLEMENTATION_PATCH_NAME);
    }

    /**
     * A file that cannot be read as a jar, or has no manifest, gives no attributes.
     */
    private static Attributes readMainAttributes(File file) {
        try {
            // The jar is closed in the finally block even if getManifest throws. The returned
            // Attributes are still usable after the close.
            JarFile jar = new JarFile(file);
            try {
                Manifest manifest = jar.getManifest();
                return manifest != null ? manifest.getMainAttributes() : null;
            } finally {
                jar.close();
            }
        } catch (IOException e) {
            // The failure is only logged at debug level, and the JarInfo is still made with null
            // values. Only IOException is caught; other exceptions reach the constructor's caller.
            Res.common().debug("FAILED|READ_MANIFEST|FILE=" + file + "|" + e); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
    }

    private static String value(Attributes attrs, String key) {
        return attrs != null ? attrs.getValue(key) : null;
    }

    /** Path relative to the home directory, for example "plugin/x/a.jar". */
    public String getPath() {
        return path;
    }

    /** File name. */
    public String getName() {
        return name;
    }

    public String getSpecTitle() {
        return specTitle;
    }

    public String getSpecVendor() {
        return specVendor;
    }

    public String getImplTitle() {
        return implTitle;
    }

    public String getImplVersion() {
        return implVersion;
    }

    public String getImplVendor() {
        return implVendor;
    }

    public String getImplPatchName() {
        return implPatchName;
    }

    @Override
    public String toString() {
        // Missing values print as "null".
        return "JarInfo[" + path + ", " + implTitle + " " + implVersion + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
