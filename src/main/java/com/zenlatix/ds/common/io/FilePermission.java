/*
 * Reads Unix-style permission bits from an int. It uses three octal digits for user, group and
 * others, each with read 4, write 2 and execute 1, and renders them as the nine-character form
 * that ls shows.
 */
package com.zenlatix.ds.common.io;

public class FilePermission {

    public static boolean userCanRead(int permission) {
        // Octal literal: 0400 is the user read bit, 256 in decimal.
        return (permission & 0400) != 0;
    }

    public static boolean userCanWrite(int permission) {
        return (permission & 0200) != 0;
    }

    public static boolean userCanExecute(int permission) {
        return (permission & 0100) != 0;
    }

    /**
     * Group bits are the middle octal digit: 0040, 0020 and 0010.
     */
    public static boolean groupCanRead(int permission) {
        return (permission & 0040) != 0;
    }

    public static boolean groupCanWrite(int permission) {
        return (permission & 0020) != 0;
    }

    public static boolean groupCanExecute(int permission) {
        return (permission & 0010) != 0;
    }

    public static boolean othersCanRead(int permission) {
        return (permission & 0004) != 0;
    }

    public static boolean othersCanWrite(int permission) {
        return (permission & 0002) != 0;
    }

    public static boolean othersCanExecute(int permission) {
        return (permission & 0001) != 0;
    }

    /**
     * Emits r, w, x or - for each bit, from user read down to others execute. So 0754 gives
     * "rwxr-xr--" and 0 gives nine dashes. Bits above 0777 are ignored.
     */
    public static String toString(int permission) {
        StringBuilder buf = new StringBuilder();
        if (userCanRead(permission)) {
            buf.append("r");
        } else {
            buf.append("-");
        }
        if (userCanWrite(permission)) {
            buf.append("w");
        } else {
            buf.append("-");
        }
        if (userCanExecute(permission)) {
            buf.append("x");
        } else {
            buf.append("-");
        }
        if (groupCanRead(permission)) {
            buf.append("r");
        } else {
            buf.append("-");
        }
        if (groupCanWrite(permission)) {
            buf.append("w");
        } else {
            buf.append("-");
        }
        if (groupCanExecute(permission)) {
            buf.append("x");
        } else {
            buf.append("-");
        }
        if (othersCanRead(permission)) {
            buf.append("r");
        } else {
            buf.append("-");
        }
        if (othersCanWrite(permission)) {
            buf.append("w");
        } else {
            buf.append("-");
        }
        if (othersCanExecute(permission)) {
            buf.append("x");
        } else {
            buf.append("-");
        }
        return buf.toString();
    }
}
