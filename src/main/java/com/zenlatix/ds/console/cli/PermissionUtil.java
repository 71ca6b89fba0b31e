/*
 * Turns the low nine bits of a Unix-style file mode into an ls-style permission string, and tests
 * those bits for execute rights.
 */
package com.zenlatix.ds.console.cli;

public class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * Converts mode to String.
     */
    public static String toPermissionString(int mode) {
        // Bits map to owner, group and other read, write and execute; higher bits are ignored, so
        // octal 755 gives "rwxr-xr-x".
        StringBuffer sb = new StringBuffer();

        sb.append((mode & 0x100) != 0 ? "r" : "-");
        sb.append((mode & 0x080) != 0 ? "w" : "-");
        sb.append((mode & 0x040) != 0 ? "x" : "-");
        sb.append((mode & 0x020) != 0 ? "r" : "-");
        sb.append((mode & 0x010) != 0 ? "w" : "-");
        sb.append((mode & 0x008) != 0 ? "x" : "-");
        sb.append((mode & 0x004) != 0 ? "r" : "-");
        sb.append((mode & 0x002) != 0 ? "w" : "-");
        sb.append((mode & 0x001) != 0 ? "x" : "-");

        return sb.toString();
    }
    
    public static boolean isExecutable(int mode) {
        // True when any of the owner, group or other execute bits is set.
        return (mode & 0x040) != 0 || (mode & 0x008) != 0 || (mode & 0x001) != 0;
    }

}
