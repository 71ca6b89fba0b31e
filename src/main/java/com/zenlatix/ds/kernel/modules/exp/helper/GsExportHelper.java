/*
 * Exports global schemas. Names come from the schema manager's list, and each selected schema is
 * copied recursively from the gs folder under /etc on the server into gs under the local etc
 * directory. Every copied server file is then listed in gs_acl.xml.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;

public class GsExportHelper extends AbstractExportHelper {
    /**
     * Server folder holding one entry per schema name, joined with DataSpiderSystem.SEPARATOR.
     */
    private static final String SERVER_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "gs";
    private final GlobalSchemaManager gsm;
    private final Downloader downloader;

    public GsExportHelper(
            ExportInfo info,
            File exportTmpDir,
            File localEtcDir,
            FileManager fm,
            GlobalSchemaManager gsm) {
        super(info, exportTmpDir, localEtcDir);
        this.gsm = gsm;
        downloader = new Downloader(fm);
    }

    @Override
    String getEntryName() {
        return "global schemas";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("GsExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        return gsm.getGlobalSchemas().stream().map(schema -> schema.getName()).toArray(String[]::new);
    }

    @Override
    void download(String content) throws Exception {
        // A name the schema manager does not know throws, so the base class lists it as not
        // exported and moves on.
        if(gsm.getGlobalSchema(content) == null) {
            throw new IllegalArgumentException(content + " not found.");
        }

        final File localDir = new File(localEtcDir, "gs");
        // Made on the first download only, so no folder appears when nothing is selected.
        if(!localDir.exists()) {
            localDir.mkdir();
        }
        // One schema path is copied, but if it is a folder all its contents come along.
        downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
    }

    @Override
    void storeAcl() throws Exception {
        // The Downloader is shared across names, so this file covers every schema copied in the
        // run.
        StoreAclUtils.storeAcl(new File(exportTmpDir, "gs_acl.xml"), downloader.getDownloadedFiles());
    }

}
