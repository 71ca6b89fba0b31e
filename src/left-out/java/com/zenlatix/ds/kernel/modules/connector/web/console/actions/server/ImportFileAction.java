/*
 * Imports an uploaded export file for a root user. The server file name is a fresh GID prefix
 * joined to the upload's base name. The ImportInfo carries project merge and trigger status
 * settings. Inside the caller's session the upload is copied into /tmp through FileManager, then
 * ImportManagerService runs the import. The messages and error messages held on the ImportInfo are
 * put on the request for the "success" view.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.ImportManagerService;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;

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

public class ImportFileAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
            final HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        final FormFile filePath = (FormFile) ((DynaActionForm) form).get("filename");
        // A browser-sent name such as "C:\work\a.zip" becomes "<id>_a.zip"; a null file name
        // yields "<id>_null" through string concatenation.
        final String importFilePath = GID.nextID() + "_" + baseName(filePath.getFileName());
        Boolean project = (Boolean) ((DynaValidatorForm) form).get("project");
        Boolean triggerStatusOption = (Boolean) ((DynaValidatorForm) form).get("triggerStatusOption");
        Boolean triggerEnabled = (Boolean)((DynaValidatorForm) form).get("triggerEnabled");

        final ImportInfo info = new ImportInfo();
        info.setImportFilePath(importFilePath);
        info.setMergeProject(project);
        // Auto-unboxing throws NullPointerException if the form value is null. Unlike
        // ExportAction, the option here does not depend on any trigger flag.
        if (triggerStatusOption) {
            info.setTriggerStatusOption(triggerEnabled.booleanValue() ? ImportExportInfo.TriggerStatusOption.ENABLE : ImportExportInfo.TriggerStatusOption.DISABLE);
        } else {
            info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
        }

        final ImportManagerService im = new ImportManagerService((ImportManager) getModuleProxy(ImportManager.class));
        final FileManager fm = (FileManager) getModuleProxy(FileManager.class);
        final DataSpiderSessionManager dssm = getDataSpiderSessionManager(req);
        dssm.doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                // The upload is written in full before executeImport runs, inside the same session
                // action.
                copy(fm, "/tmp" + DataSpiderSystem.SEPARATOR + importFilePath, filePath);
                info.setImportFilePath(importFilePath);
                ImportInfo imResponse = im.executeImport(info);

                return imResponse;
            }
        });
        // Messages are read from info, the object handed to the import; the result returned by
        // doWithSession is not used.
        req.setAttribute("messages", info.getMessages());
        req.setAttribute("errorMessages", info.getErrorMessages());
        return mapping.findForward("success");
    }

    private static String baseName(String name) {
        // Removes everything up to the last slash or backslash, so both "dir/a.zip" and
        // "C:\dir\a.zip" give "a.zip"; null stays null.
        return name == null ? null : name.replaceAll(".*[/\\\\]", "");
    }

    private void copy(FileManager fileManager, String dsPath, FormFile ff) throws Exception {
        OutputStream out = null;
        InputStream in = null;
        try {
            in = ff.getInputStream();
            out = fileManager.getOutputStream(dsPath);
            byte[] buf = new byte[4096];
            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
        } finally {
            // The output is closed before the input, and an exception from either close
            // propagates.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    protected boolean isExecuteRootOnly() {
        // Limits this action to root users.
        return true;
    }

}
