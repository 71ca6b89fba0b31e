/*
 * Imports an uploaded export archive for a root user. The uploaded file is copied into the
 * DataSpider file system under "/tmp" with its base name prefixed by GID.nextID() and an
 * underscore. ImportManagerService then runs the import described by an ImportInfo, and both steps
 * run inside the user's DataSpider session. Messages and error messages are afterwards read from
 * that same ImportInfo and put in request scope for the "success" page.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ImportManagerService;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * インポート時の操作を行うアクションクラスです。
 */
public class ImportFileAction extends BaseAction {

    /**
     * 本アクションは rootユーザーのみ実行可能です。
     * 
     * @return true
     */
    protected boolean isExecuteRootOnly() {
        return true;
    }

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        final FormFile filePath = (FormFile) ((DynaActionForm) form).get("filename");

        // upload後のファイルパス
        final String importFilePath = GID.nextID() + "_" + baseName(filePath.getFileName());

        final Boolean project = (Boolean) ((DynaValidatorForm) form).get("project");
        
        // triggerStatusOption and triggerEnabled are unboxed in the condition below, so a null
        // value from the form throws NullPointerException.
        final Boolean triggerStatusOption = (Boolean) ((DynaValidatorForm) form).get("triggerStatusOption");
        final Boolean triggerEnabled = (Boolean) ((DynaValidatorForm) form).get("triggerEnabled");

        final ImportInfo info = new ImportInfo();
        info.setImportFilePath(importFilePath);
        info.setMergeProject(project);

        // Option on with triggerEnabled true gives ENABLE, with triggerEnabled false gives
        // DISABLE; option off gives NONE whatever triggerEnabled is.
        if (triggerStatusOption) {
            info.setTriggerStatusOption(triggerEnabled
                    ? ImportExportInfo.TriggerStatusOption.ENABLE
                    : ImportExportInfo.TriggerStatusOption.DISABLE);
        } else {
            info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
        }

        final ImportManagerService im = new ImportManagerService((ImportManager) getModuleProxy(ImportManager.class));
        final FileManager fm = (FileManager) getModuleProxy(FileManager.class);

        DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                // The file is written to "/tmp" plus the separator plus importFilePath, while info
                // carries importFilePath without that prefix.
                copy(fm, "/tmp" + DataSpiderSystem.SEPARATOR + importFilePath, filePath);
                info.setImportFilePath(importFilePath);
                // The copy finishes before executeImport runs, so the import is given a file that
                // is already fully written.
                return im.executeImport(info);
            }
        });

        // Read after doWithSession returns, from the same info object that was handed to
        // executeImport.
        req.setAttribute("messages", info.getMessages());
        req.setAttribute("errorMessages", info.getErrorMessages());

        return mapping.findForward("success");
    }

    /**
     * ファイル名からディレクトリ部分を取り除きます。
     * 
     * @param name ファイル名
     * @return ディレクトリ部分を除いたファイル名
     */
    private static String baseName(String name) {
        // A null upload name returns null, which the caller then joins into the path as the text
        // "null".
        if (name == null) {
            return null;
        }
        // Cuts after the later of the last slash and last backslash: "C:\dir\a.zip" gives "a.zip",
        // "x/y\z.zip" gives "z.zip", and a name with neither gives max(-1,-1)+1 = 0, the whole
        // name.
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    /**
     * FormFileの内容をDataSpider側のファイルにコピーします。
     * 
     * @param fileManager FileManager
     * @param dsPath DataSpider側のファイルパス
     * @param ff FormFile
     * @throws Exception エラーが発生した場合
     */
    private void copy(FileManager fileManager, String dsPath, FormFile ff) throws Exception {

        OutputStream out = null;
        InputStream in = null;
        try {
            in = ff.getInputStream();
            out = fileManager.getOutputStream(dsPath);
            final byte[] buf = new byte[4096];
            // Streams in 4096-byte chunks until read returns -1; afterwards out is closed before
            // in.
            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
        } finally {
            if (out != null) out.close();
            if (in != null) in.close();
        }
    }
}
