/*
 * Writes ACL XML files in UTF-8: an acls root with one empty file element per file, carrying its
 * group, mode, owner and absolute path. storeAcl takes DSFile objects already collected by a
 * Downloader. storeAclForLatestProject takes repository paths and looks each one up through the
 * FileManager.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class StoreAclUtils {
    static void storeAcl(File aclFile, DSFile[] files) throws Exception {
        // An empty array writes nothing, so no ACL file appears for that export.
        // storeAclForLatestProject has no such check and writes an empty acls root instead.
        if (files.length == 0) {
            return;
        }
        serializeAcl(files, aclFile);
    }

    private static void serializeAcl(DSFile[] files, File outputFile)
            throws Exception {
        OutputStream out = null;
        try {
            // The output file is created or truncated here; the stream is closed in finally, and a
            // failure on close propagates.
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            SimpleXmlHandler handler = new SimpleXmlHandler(
                    PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8",
                            true));
            handler.startDocument();
            handler.startElement("acls");
            doSerializeAcl(files, handler);
            handler.endElement("acls");
            handler.endDocument();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    private static void doSerializeAcl(DSFile[] files, SimpleXmlHandler handler)
            throws Exception {
        for (DSFile file : files) {
            SimpleAttributes attrs = new SimpleAttributes();
            attrs.addAttribute("group", file.getGroup());
            // Mode is written as the decimal string of the int that getMode returns.
            attrs.addAttribute("mode", String.valueOf(file.getMode()));
            attrs.addAttribute("owner", file.getOwner());
            attrs.addAttribute("path", file.getAbsolutePath());
            handler.startElement("file", attrs);
            handler.endElement("file");
        }
    }
    
    static void storeAclForLatestProject(FileManager fm, File aclFile, String[] pathList) throws Exception {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(aclFile));
            SimpleXmlHandler handler = new SimpleXmlHandler(
                    PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8",
                            true));
            handler.startDocument();
            handler.startElement("acls");
            for (String path : pathList) {
                // Each path is resolved while writing, so the attributes come from the repository
                // file at that moment rather than when it was copied.
                DSFile file = fm.getFileFor(path);
                SimpleAttributes attrs = new SimpleAttributes();
                attrs.addAttribute("group", file.getGroup());
                attrs.addAttribute("mode", String.valueOf(file.getMode()));
                attrs.addAttribute("owner", file.getOwner());
                attrs.addAttribute("path", file.getAbsolutePath());
                handler.startElement("file", attrs);
                handler.endElement("file");
            }
            handler.endElement("acls");
            handler.endDocument();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
