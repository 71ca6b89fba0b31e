package com.zenlatix.ds.common.fw;

/**
 * Paths in the data spider's own namespace, always separated by '/' regardless of the host OS.
 */
public class DataSpiderSystem {
    /** A character representing the separator of the data spider. */
    public static final char SEPARATOR_CHAR = LocalSystem.DS_FILE_SEPARATOR_CHAR;

    /** A String representing the separator of the data spider. */
    public static final String SEPARATOR = String.valueOf(SEPARATOR_CHAR);
    /** A String representing the current location of the data spider. */
    public static final String CURRENT_SYMBOL = ".";
    /** A String representing the parent location of the data spider. */
    public static final String PARENT_SYMBOL = "..";
    /** A String representing the home location of the data spider. */
    public static final String HOME_SYMBOL = "~";
    /** A String representing the root directory of the data spider. */
    public static final String ROOT_DIR = "/";
    /** A String representing the home directory name of the spider user. */
    public static final String HOME_DIR_NAME = "home";
    /** A String representing the temporary directory of the data spider. */
    public static final String TMP_DIR = ROOT_DIR + "tmp";
    /** A String representing the data directory of the data spider. */
    public static final String DATA_DIR = ROOT_DIR + "data";
    /** A String representing the etc directory of the data spider. */
    public static final String ETC_DIR = ROOT_DIR + "etc";
    /** A String representing the share directory of the data spider. */
    public static final String SHARE_DIR = ROOT_DIR + "share";


    /** A String representing the directory of the test report. */
    public static final String TEST_REPORT_DIR = ROOT_DIR + "testreport";

    private static final String PROJECT_DIR_NAME = "projects";

    private static final String DESKTOP_DIR_NAME = ".dt";

    /**
     * get user home directory :
     * /home/<username>
     */
    public static String getUserHomeDirectory(String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR).append(HOME_DIR_NAME).append(SEPARATOR).append(userName);
        return sb.toString();
    }

    public static String getDefaultProjectDirectory(String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR).append(HOME_DIR_NAME).append(SEPARATOR).append(userName)
        .append(SEPARATOR).append(PROJECT_DIR_NAME);
        return sb.toString();
    }

    /**
     * Expects /home/<user>/projects/...; splitting "/home/u/projects" gives ["", "home", "u",
     * "projects"], so index 2 is the user. Paths with three or fewer parts yield null.
     */
    public static String getUserNameFromProjectDirectory(String projectDirectory) {

        if (projectDirectory == null || projectDirectory.equals("")) {
            return null;
        }

        String[] separated = projectDirectory.split(DataSpiderSystem.SEPARATOR);

        if (separated.length > 3) {
            return separated[2];
        } else {
            return null;
        }
    }

    public static String getDesktopDirectory(String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR).append(HOME_DIR_NAME).append(SEPARATOR).append(userName)
        .append(SEPARATOR).append(DESKTOP_DIR_NAME);
        return sb.toString();
    }

    public static String getDefaultShareProjectDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(SHARE_DIR).append(SEPARATOR).append(PROJECT_DIR_NAME);
        return sb.toString();
    }

    public static String getSharedProjectRepositoryPath(String projectName) {
        return getDefaultShareProjectDirectory() + SEPARATOR + projectName;
    }

    public static String getOwnedProjectRepositoryPath(String projectName, String ownerName) {
        return getDefaultProjectDirectory(ownerName) + SEPARATOR + projectName;
    }

}
