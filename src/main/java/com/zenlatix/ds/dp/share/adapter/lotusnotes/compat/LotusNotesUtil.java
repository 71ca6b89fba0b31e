package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.ize.notes.Document;
import com.ize.notes.NotesException;
import com.ize.notes.Resource;
import com.ize.notes.UNID;

import java.util.StringTokenizer;

/**
 * Utility class for notes
 * 
 * 
 */
class LotusNotesUtil {

    /**
     * Obtain a file path from the display name of the database
     * 
     * @param dbDispName
     *            database display name
     * @return notes file path
     * @throws DataSpiderNotesException
     *             if error occurred
     */
    static String getFilePath(String dbDispName)
            throws DataSpiderNotesException {
        // A display name of the form start, title, end separators, file path, end character yields
        // the file path; any other form is returned unchanged.
        Assert.notNull(dbDispName, "dbDispName");
        String filepath = null;
        String startSep = I18N
                .getString(LocalKeys.DATABASE_TITLE_START_CHAR);
        String endSep = I18N.getString(LocalKeys.DATABASE_TITLE_END_CHAR)
                + I18N.getString(LocalKeys.DATABASE_FILENAME_START_CHAR);
        String end = I18N.getString(LocalKeys.DATABASE_FILENAME_END_CHAR);
        if (!dbDispName.startsWith(startSep)
                || dbDispName.lastIndexOf(endSep) == -1
                || !dbDispName.endsWith(end)) {
            filepath = dbDispName;
        } else {
            // lastIndexOf takes the last separator, so a title that contains the separator text
            // still yields the right path.
            filepath = dbDispName.substring(dbDispName.lastIndexOf(endSep)
                    + endSep.length(), dbDispName.length() - end.length());
        }
        return filepath;
    }

    /**
     * Obtain a display name from a database title and file path
     * 
     * @param title
     *            database title
     * @param filePath
     *            notes file path
     * @return notes database display name
     */
    static String getDisplayName(String title, String filePath) {
        Assert.notNull(title, "title");
        Assert.notNull(filePath, "filePath");

        // Builds the form that getFilePath parses, from the same I18N separator keys.
        return I18N
                .getString(
                        LocalKeys.DATABASE_DISPLAY_NAME,
                        new String[] {
                                I18N.getString(LocalKeys.DATABASE_TITLE_START_CHAR),
                                I18N.getString(LocalKeys.DATABASE_TITLE_END_CHAR),
                                I18N.getString(LocalKeys.DATABASE_FILENAME_START_CHAR),
                                I18N.getString(LocalKeys.DATABASE_FILENAME_END_CHAR),
                                title, filePath });

    }

    /**
     * Escape a Notes string literal. This is done by putting a backslash
     * before every single quote and backslash character.
     * 
     * @param str
     *            string to translate
     * @return translated string
     */
    static String escapeNotesStringLiteral(String str) {
        // For example it's becomes it\'s and a backslash is doubled; other characters are copied
        // unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\'' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // Reads the parent UNID from the "$REF" item.
    static UNID getParentUNID(Document doc, String strUnid) throws Exception {
        Assert.notNull(doc, "doc");
        try {
            // A missing $REF item or a Notes error yields null, the same as an empty array.
            UNID[] unid = doc.getItemAsUNIDArray("$REF");
            if (unid.length < 1) {
                return null;
            }
            return unid[0];

        } catch (NotesException ne) {
            return null;
        }
    }

    static String replaceChilda(StringBuffer sb) {
        Assert.notNull(sb, "StringBuffer");
        String[][] convertTable = { { "~", "_" } };
        // Replaces every "~" with "_", one occurrence per pass, editing the caller's buffer in
        // place.
        while (sb.indexOf(convertTable[0][0]) >= 0) {
            int idx = sb.indexOf(convertTable[0][0]);
            if (idx >= 0)
                sb = sb.replace(idx, idx + 1, convertTable[0][1]);
        }

        return sb.toString();
    }

    // Returns the first token not enclosed in parentheses, or the last token.
    static String nameTokenizer(String viewName, String delimiter) {
        Assert.notNull(viewName, "viewName");
        Assert.notNull(delimiter, "delimiter");

        // For example "(Hidden)\Main" with delimiter "\" gives "Main"; if every token is in
        // parentheses, the last token is returned, and an empty name gives "".
        StringTokenizer st = new StringTokenizer(viewName, delimiter, false);
        String tempViewName = "";
        while (st.hasMoreTokens()) {
            tempViewName = st.nextToken();
            if (tempViewName.startsWith("(")
                    && tempViewName.endsWith(")"))
                continue;

            break;
        }
        return tempViewName.trim();
    }

    static String createAttachmentFileName(Resource resource) {
        StringBuilder sb = new StringBuilder();

        // Resource types 1 and 2 are named from resourcename with ".bmp" added.
        if (resource.type == 2
                || resource.type == 1) {
            // resource name with a .bmp extension
            sb.append(resource.resourcename);
            sb.append(".bmp");
        } else {
            String name = resource.name;
            String nameOrg = resource.nameOrg;

            // append the original name when it differs
            if (!name.equals(nameOrg)) {
                // When nameOrg differs, it is appended directly with no separator, e.g. "a" and
                // "b" give "ab".
                name = name + nameOrg;
            }
            sb.append(name);
        }

        String filename = sb.toString();
        char replacement = '_';
        // Characters not allowed in a file name are replaced with '_'.
        return FilePath.repalceValidFileName(filename, replacement);
    }
}
