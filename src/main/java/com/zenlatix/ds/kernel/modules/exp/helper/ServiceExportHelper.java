/*
 * Exports services. getAllContents takes the service names from the ScriptRunnerContainer.
 * download checks that each one exists under the repository's /etc runtime directory and copies it
 * into a runtime folder of the local etc directory through one shared Downloader. storeAcl writes
 * service_acl.xml in the export temp directory from everything that Downloader copied, so it
 * belongs after the downloads.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;

public class ServiceExportHelper extends AbstractExportHelper {
    private static final String SERVER_PATH =
            "/etc" + DataSpiderSystem.SEPARATOR + "runtime";
    
    private final FileManager fm;
    private final ScriptRunnerContainer src;
    private final Downloader downloader;

    public ServiceExportHelper(ExportInfo info, File exportTmpDir,
            File localEtcDir, FileManager fm, ScriptRunnerContainer src) {
        super(info, exportTmpDir, localEtcDir);
        this.fm = fm;
        this.src = src;
        this.downloader = new Downloader(fm);
    }

    @Override
    String getEntryName() {
        return "service";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("ServiceExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        return src.getServiceNames();
    }


    @Override
    void download(String content) throws Exception {
        if (!fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
            throw new IllegalArgumentException(content + " not found.");
        }
        
        File localDir = new File(localEtcDir, "runtime");
        // mkdir creates only the last level, so localEtcDir itself must already exist.
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content,
                localDir.getAbsolutePath());
    }

    @Override
    void storeAcl() throws Exception {
        StoreAclUtils.storeAcl(
                new File(exportTmpDir, "service_acl.xml"),
                downloader.getDownloadedFiles());
    }
}
