/*
 * Turns directory-listing events into XmlBuilder calls, producing a filelist root element that
 * holds one file element per entry. Calls must nest properly: startOfFileSystem first, then any
 * number of start/end pairs for directories or files, then endOfFileSystem. Each end method closes
 * whatever element the last unclosed start opened. Directories and files both become file elements
 * and differ only in the type attribute value.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

class FileSystem2XML {

    private final XmlBuilder builder;
    private final LoggingContext log;

    /**
     * The builder must be non-null. foContext is used only to obtain the logger, so a null
     * foContext fails here with a NullPointerException.
     */
    FileSystem2XML(XmlBuilder builder, FileOperationContext foContext) throws Exception {
        Assert.notNull(builder, "builder");
        this.builder = builder;
        log = foContext.getLog();
    }

    void startOfFileSystem() throws Exception {
        log.dev("FileSystem2XML#startOfFileSystem");
        builder.startDocument();
        builder.startElement(FileSystemSchemaConstants.ROOT);
    }

    void endOfFileSystem() throws Exception {
        log.dev("FileSystem2XML#endOfFileSystem");
        builder.endElement(FileSystemSchemaConstants.ROOT);
        builder.endDocument();
    }

    void startOfDirectory(String name) throws Exception {
        Assert.notNull(name, "name");
        log.dev("FileSystem2XML#startOfDirectory");
        // Each entry gets a fresh attribute set holding its name and the directory type value;
        // file entries differ only in using the file type value.
        SimpleAttributes attr = new SimpleAttributes();
        attr.addAttribute(FileSystemSchemaConstants.NAME, name);
        attr.addAttribute(FileSystemSchemaConstants.TYPE, FileSystemSchemaConstants.TYPE_DIRECTORY);
        builder.startElement(FileSystemSchemaConstants.FILE, attr);
    }

    void endOfDirectory() throws Exception {
        log.dev("FileSystem2XML#endOfDirectory");
        builder.endElement(FileSystemSchemaConstants.FILE);
    }

    void startOfFile(String name) throws Exception {
        Assert.notNull(name, "name");
        log.dev("FileSystem2XML#startOfFile");
        SimpleAttributes attr = new SimpleAttributes();
        attr.addAttribute(FileSystemSchemaConstants.NAME, name);
        attr.addAttribute(FileSystemSchemaConstants.TYPE, FileSystemSchemaConstants.TYPE_FILE);
        builder.startElement(FileSystemSchemaConstants.FILE, attr);
    }

    void endOfFile() throws Exception {
        log.dev("FileSystem2XML#endOfFile");
        builder.endElement(FileSystemSchemaConstants.FILE);
    }
}
