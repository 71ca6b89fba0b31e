/*
 * Treats a file type as bit flags, with DIRECTORY, LOCAL_FILE, EXTENDED_FILE and
 * SERVER_LOCAL_MANAGED each tested as one bit.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;

public class FileType implements Serializable {

    private static final long serialVersionUID = 3529517545573062760L;

    /**
     * Zero, so it means only that the DIRECTORY bit is absent, not a flag of its own.
     */
    public static final int FILE = 0x00000000;

    public static final int DIRECTORY = 0x00000001;

    public static final int LOCAL_FILE = 0x00000010;

    public static final int EXTENDED_FILE = 0x00000020;

    public static final int SERVER_LOCAL_MANAGED = 0x00000100;

    public static final boolean isDirectory(int type) {
        return (type & DIRECTORY) != 0;
    }

    public static final boolean isLocal(int type) {
        return (type & LOCAL_FILE) != 0;
    }

    public static final boolean isExtended(int type) {
        return (type & EXTENDED_FILE) != 0;
    }

    public static final boolean isServerLocalManaged(int type) {
        return (type & SERVER_LOCAL_MANAGED) != 0;
    }

    /**
     * Starts with DIRECTORY or FILE, then appends each other set flag in a fixed order. For
     * example, 0x11 gives "DIRECTORY|LOCAL" and 0x120 gives "FILE|EXTENDED|SERVER_LOCAL_MANAGED".
     */
    public static final String toString(int type) {
        StringBuilder sb = new StringBuilder();
        if (isDirectory(type)) {
            sb.append("DIRECTORY");
        } else {
            sb.append("FILE");
        }
        if (isLocal(type)) {
            sb.append("|LOCAL");
        }
        if (isExtended(type)) {
            sb.append("|EXTENDED");
        }
        if (isServerLocalManaged(type)) {
            sb.append("|SERVER_LOCAL_MANAGED");
        }
        return sb.toString();
    }
}
