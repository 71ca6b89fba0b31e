/*
 * Builds the temp-file path shared by the push and preview handlers: the tmp dir, "/",
 * "html_builder.", the id and ".html", so id "42" gives <tmp>/html_builder.42.html. The id is
 * appended as given; the preview handler checks where the path resolves.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.htmlbuilder;

import com.zenlatix.ds.common.fw.LocalSystem;

public final class PreviewHtmlUtil {

    public static final String TMP_FILE_PREFIX = "html_builder.";
    public static final String TMP_FILE_SUFFIX = ".html";
    
    public static String getTempFilePath(String fileId) {
        
        StringBuilder buffer = new StringBuilder();
        
        buffer.append(LocalSystem.getTmpDir());
        buffer.append("/");
        buffer.append(TMP_FILE_PREFIX);
        buffer.append(fileId);
        buffer.append(TMP_FILE_SUFFIX);
        
        return buffer.toString();
    }
    
}
