package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * What a mount request gives the file manager: the file system type, the device (a local
 * directory for the LFS types, none for DBFS) and the owner, group and umask of the mount.
 */
public class MountParam implements Serializable {

    /**
     * Fixed so that serialized mount requests stay compatible between builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A file system type that can be mounted.
     */
    public static final class Type implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        /**
         * @return the short name of the type: "lfs", "elfs" or "dbfs"
         */
        public String getName() {
            return name;
        }

        /**
         * Keeps the constants unique across serialization, so callers may compare with ==.
         */
        private Object readResolve() {
            // Any name other than "elfs" or "dbfs" resolves to TYPE_SIMPLE_LFS, so deserializing
            // never yields a new Type instance.
            if (TYPE_EXTENDED_LFS.name.equals(name)) {
                return TYPE_EXTENDED_LFS;
            }
            if (TYPE_DBFS.name.equals(name)) {
                return TYPE_DBFS;
            }
            return TYPE_SIMPLE_LFS;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A directory of the local file system, mounted as it is. */
    public static final Type TYPE_SIMPLE_LFS = new Type("lfs");

    /** A directory of the local file system with the product's owner and permission data. */
    public static final Type TYPE_EXTENDED_LFS = new Type("elfs");

    /** The file system kept in the product's database. */
    public static final Type TYPE_DBFS = new Type("dbfs");

    private final Type type;

    private final String device;

    /**
     * owner, group and umask are mutable and stay null, null and 0 until their setters are called.
     */
    private String owner;

    private String group;

    private int umask;

    /**
     * @param type the file system type
     * @param device the local directory to mount, or null for DBFS
     */
    public MountParam(Type type, String device) {
        this.type = type;
        this.device = device;
    }

    public Type getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @return the umask of the mount, e.g. 022 (octal)
     */
    public int getUmask() {
        return umask;
    }

    public void setUmask(int umask) {
        this.umask = umask;
    }

    @Override
    public String toString() {
        // The umask is shown in octal, e.g. the value 18 (022 octal) prints as "22".
        return "MountParam[type=" + type + ", device=" + device + ", owner=" + owner + ", group="
                + group + ", umask=" + Integer.toOctalString(umask) + "]";
    }
}
