package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.io.MountParam;

/**
 * Tells the kind of a mount from the type name of its MountInfo ("lfs", "elfs" or "dbfs", the
 * names of MountParam's types).
 */
final class MountTypeUtil {

    /**
     * Holds only static checks and is never instantiated.
     */
    private MountTypeUtil() {
    }

    /**
     * @param type a mount's type name
     * @return true for a plain local file system mount
     */
    static boolean isLFS(String type) {
        // The constant's name is the receiver of equals, so a null type gives false here and in
        // the other checks.
        return MountParam.TYPE_SIMPLE_LFS.getName().equals(type);
    }

    /**
     * @param type a mount's type name
     * @return true for a local file system mount with the product's owner and permission data
     */
    static boolean isExtended(String type) {
        return MountParam.TYPE_EXTENDED_LFS.getName().equals(type);
    }

    /**
     * @param type a mount's type name
     * @return true for the file system kept in the product's database
     */
    static boolean isDBFS(String type) {
        return MountParam.TYPE_DBFS.getName().equals(type);
    }
}
