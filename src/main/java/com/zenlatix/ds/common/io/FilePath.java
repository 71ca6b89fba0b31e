/*
 * Represents an absolute path as a list of segments below the root, with its last segment and
 * rendered string fixed at construction. Static helpers check file names against a fixed set of
 * forbidden characters, classify paths, and turn strings into segment lists in which "." is
 * dropped and ".." removes the previous segment. Every public constructor builds its list through
 * the private helpers and ends in the package constructor that stores it. Equality and hashing use
 * only the rendered string.
 */
package com.zenlatix.ds.common.io;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class FilePath implements Serializable {

    private static final long serialVersionUID = -3678866322629850718L;

    public static final char SEPARATOR_CHAR = '/';

    public static final String SEPARATOR = DataSpiderSystem.SEPARATOR;

    public static final String CURRENT_SYMBOL = ".";

    public static final String PARENT_SYMBOL = "..";

    public static final String HOME_SYMBOL = "~";

    public static final String ROOT_DIR = "/";

    public static final String HOME_DIR_NAME = "home";

    public static final String TMP_DIR = "/tmp";

    public static final String DATA_DIR = "/data";

    /**
     * One character class built from getInvalidChars, quoted so that regex metacharacters among
     * them match literally.
     */
    public static final Pattern INVALID_CHAR_PATTERN;

    static {
        StringBuilder sb = new StringBuilder();
        for (char c : getInvalidChars()) {
            sb.append(c);
        }
        INVALID_CHAR_PATTERN = Pattern.compile('[' + Pattern.quote(sb.toString()) + ']');
    }

    public static void checkValidFileName(String fileName) throws InvalidFileNameException {
        // Reports the first forbidden character together with the whole name, so "a:b" fails on
        // ":".
        Assert.notNullNorBlank(fileName, "fileName");
        char[] ch = fileName.toCharArray();
        for (int i = 0; i < ch.length; ++i) {
            if (!isValidChar(ch[i])) {
                throw new InvalidFileNameException(String.valueOf(ch[i]), fileName);
            }
        }
    }

    /**
     * Maps each forbidden character to the replacement, so "a:b?c" with '_' becomes "a_b_c". The
     * replacement must itself be allowed, or the result would still be invalid. Null input returns
     * null.
     */
    public static String repalceValidFileName(String fileName, char replacement) {
        if (fileName == null) {
            return null;
        }
        if (!isValidChar(replacement)) {
            throw new IllegalArgumentException("'" + replacement + "' is an invalid character for a file name");
        }
        char[] ch = fileName.toCharArray();
        for (int i = 0, length = ch.length; i < length; ++i) {
            if (!isValidChar(ch[i])) {
                ch[i] = replacement;
            }
        }
        return String.valueOf(ch);
    }

    public static boolean isValidChar(char ch) {
        for (char c : getInvalidChars()) {
            if (c == ch) {
                return false;
            }
        }
        return true;
    }

    /**
     * str must not be null.
     */
    public static boolean isValidString(String str) {
        for (char c : getInvalidChars()) {
            if (str.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static char[] getInvalidChars() {
        // A new array on each call, so a caller that changes it does not affect later checks.
        return new char[] {'\\', '/', ':', ';', '*', '?', '\'', '\"', '<', '>', '|', '~'};
    }

    /**
     * Null and empty count as absolute because they resolve to the root. A "~" prefix counts as
     * absolute because it names a home directory.
     */
    public static boolean isAbsolutePath(String path) {
        if (path == null) {
            return true;
        }
        if (path.equals("")) {
            return true;
        }
        if (path.startsWith(ROOT_DIR)) {
            return true;
        }
        if (path.startsWith(HOME_SYMBOL)) {
            return true;
        }
        return false;
    }

    /**
     * Only "." and ".." are relative; any other non-blank name is absolute.
     */
    public static boolean isAbsoluteName(String name) {
        Assert.notNullNorBlank(name, "FileName");
        if (name.equals(CURRENT_SYMBOL)) {
            return false;
        }
        if (name.equals(PARENT_SYMBOL)) {
            return false;
        }
        return true;
    }

    /**
     * Resolves root and tilde forms into a root-based list. A first segment "~" with user u gives
     * [home, u, ...], and "~bob" gives [home, bob, ...]. A bare "~" with no user throws
     * UserNameIsRequiredException, and any other form throws PathIsNotAbsoluteException.
     */
    public static FilePath toUserResolvedFilePath(String absPath, String user) throws IOException {
        List list = new ArrayList();
        if (absPath == null || absPath.equals("")) {
            return new FilePath(list);
        }
        if (absPath.startsWith(ROOT_DIR)) {
            FilePath.normalize(list, new StringTokenizer(absPath, SEPARATOR));
        } else if (absPath.startsWith(HOME_SYMBOL)) {
            StringTokenizer st = new StringTokenizer(absPath, SEPARATOR);
            String root = st.nextToken();
            String userName = null;
            if (root.equals(HOME_SYMBOL)) {
                if (user == null) {
                    throw new UserNameIsRequiredException(absPath);
                }
                userName = user;
            } else {
                // Everything after the tilde in the first segment is the user name.
                userName = root.substring(HOME_SYMBOL.length());
            }
            list.add(HOME_DIR_NAME);
            list.add(userName);
            FilePath.normalize(list, st);
        } else {
            throw new PathIsNotAbsoluteException(absPath);
        }
        return new FilePath(list);
    }

    private final List list;

    private final String name;

    private final String absolutePath;

    public FilePath() throws IOException {
        this(new ArrayList());
    }

    public FilePath(String absPath) throws IOException {
        this(toAbsolutePathList(absPath));
    }

    public FilePath(FilePath absPath, String relativePath) throws IOException {
        this(toAbsolutePathList(absPath, relativePath));
    }

    FilePath(FilePath absPath, List relativePath) throws IOException {
        this(toAbsolutePathList(absPath, relativePath));
    }

    /**
     * Stores the list without copying, so the caller must not change it afterwards. The root is
     * named ROOT_DIR, and the rendered string always starts with ROOT_DIR.
     */
    FilePath(List list) {
        Assert.notNull(list, "list");
        this.list = list;
        if (list.size() == 0) {
            this.name = FilePath.ROOT_DIR;
        } else {
            this.name = (String) list.get(list.size() - 1);
        }
        this.absolutePath = toPathString(list, true);
    }

    public boolean isRootDirectory() {
        return list.size() == 0;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null at the root; the parent holds its own copy of the leading segments.
     */
    public FilePath getParentPath() {
        if (list.size() == 0) {
            return null;
        }
        return new FilePath(new ArrayList(list.subList(0, list.size() - 1)));
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getParentAbsolutePath() {
        if (list.size() == 0) {
            return null;
        }
        // A sublist view is enough here, because only the rendered string is kept.
        return new FilePath(list.subList(0, list.size() - 1)).getAbsolutePath();
    }

    /**
     * Gives out the internal list itself, not a copy.
     */
    public List list() {
        return list;
    }

    public String[] toArray() {
        return (String[]) list.toArray(new String[0]);
    }

    public int depth() {
        return list.size();
    }

    @Override
    public String toString() {
        return absolutePath;
    }

    @Override
    public int hashCode() {
        return absolutePath.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof FilePath)) {
            return false;
        }
        FilePath f = (FilePath) o;
        return absolutePath.equals(f.absolutePath);
    }

    /**
     * Joins segments with SEPARATOR and puts ROOT_DIR in front when asRoot is set: [a, b] gives
     * ROOT_DIR, a, SEPARATOR, b. An empty list gives ROOT_DIR alone, or an empty string without
     * asRoot.
     */
    static String toPathString(List list, boolean asRoot) {
        String[] names = (String[]) list.toArray(new String[0]);
        StringBuilder sb = new StringBuilder();
        if (asRoot) {
            sb.append(ROOT_DIR);
        }
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(names[i]);
        }
        return sb.toString();
    }

    /**
     * Strict variant: skips ".", pops on "..", and throws InvalidFilePathException when ".." would
     * go above the list's start. For example, [a] with segments b, .., c becomes [a, c].
     */
    static void normalizeParentPath(List list, String path) throws IOException {
        Assert.notNull(list, "list");
        Assert.notNull(path, "FilePath");
        StringTokenizer st = new StringTokenizer(path, SEPARATOR);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals(CURRENT_SYMBOL)) {
                continue;
            }
            if (token.equals(PARENT_SYMBOL)) {
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                } else {
                    throw new InvalidFilePathException(path);
                }
            } else {
                list.add(token);
            }
        }
    }

    /**
     * Accepts only paths starting with ROOT_DIR, and null or empty means the root. A tilde form
     * throws PathIsNotAbsoluteException here.
     */
    private static List toAbsolutePathList(String absPath) throws IOException {
        List list = new ArrayList();
        if (absPath == null || absPath.equals("")) {
            return list;
        }
        if (absPath.startsWith(ROOT_DIR)) {
            FilePath.normalize(list, new StringTokenizer(absPath, SEPARATOR));
        } else {
            throw new PathIsNotAbsoluteException(absPath);
        }
        return list;
    }

    /**
     * relativePath must be non-blank and not absolute. Segments x, .., y under /a give [a, y].
     */
    private static List toAbsolutePathList(FilePath absPath, String relativePath) throws IOException {
        Assert.notNull(absPath, "DSFile AbsolutePath");
        Assert.notNullNorBlank(relativePath, "RelativePath");
        if (isAbsolutePath(relativePath)) {
            throw new PathIsAbsoluteException(relativePath);
        }
        List list = new ArrayList();
        list.addAll(absPath.list);
        FilePath.normalize(list, new StringTokenizer(relativePath, SEPARATOR));
        return list;
    }

    /**
     * Appends the segments as given, without normalizing, so "." or ".." stay literal.
     */
    private static List toAbsolutePathList(FilePath absPath, List relativePath) throws IOException {
        Assert.notNull(absPath, "DSFile AbsolutePath");
        Assert.notNull(relativePath, "RelativePath");
        List list = new ArrayList();
        list.addAll(absPath.list);
        list.addAll(relativePath);
        return list;
    }

    /**
     * Lenient variant: skips empty and "." tokens, and drops a ".." at the root instead of
     * throwing, so segments .., a give [a].
     */
    private static void normalize(List list, StringTokenizer st) throws IOException {
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            if (token.equals("") || token.equals(CURRENT_SYMBOL)) {
                continue;
            }
            if (token.equals(PARENT_SYMBOL)) {
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                }
            } else {
                list.add(token);
            }
        }
    }
}
