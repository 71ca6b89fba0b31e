/*
 * Exports server data chosen on a form and sends it to a root user as a file download.
 * executeAction copies the form's flags into an ExportInfo and runs doExport as root through the
 * session manager stored in the HTTP session. doExport has ExportManager write the export to a
 * temporary server file, streams that file to the response through download, then deletes it with
 * FileManager. Exceptions raised inside the root action come back as a return value and are
 * rethrown. A null forward is returned because the response body already holds the file.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.form.ExportForm;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
            final HttpServletRequest req, final HttpServletResponse res)
            throws Exception {
        ExportForm bean = (ExportForm) form;
        boolean deployed = bean.isDeployed();
        boolean gdr = bean.isGdr();
        boolean env = bean.isEnv();
        boolean trigger = bean.isTrigger();
        boolean calendar = bean.isCalendar();
        boolean project = bean.isProject();
        boolean applog = bean.isApplog();
        boolean triggerStatusOption = bean.isTriggerStatusOption();
        boolean triggerEnabled = bean.isTriggerEnabled();

        final ExportInfo info = new ExportInfo();
        info.setExportsDeployed(deployed);
        info.setExportsGdr(gdr);
        info.setExportsEnv(env);
        info.setExportsTrigger(trigger);
        info.setExportsCalendar(calendar);
        info.setExportsProject(project);
        info.setExportsApplog(applog);
        // The trigger status option applies only when triggers are exported; for example
        // trigger=false with triggerStatusOption=true still yields NONE.
        if (trigger && triggerStatusOption) {
            info.setTriggerStatusOption(triggerEnabled ? ImportExportInfo.TriggerStatusOption.ENABLE : ImportExportInfo.TriggerStatusOption.DISABLE);
        } else {
            info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
        }

        final HttpSession session = req.getSession();
        final SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        final DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        // Any exception from the export is returned by run rather than thrown, and is rethrown
        // here.
        Object result = dssm.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                try {
                    doExport(res, info, dssm);
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }
        });
        // A non-null result can only be an exception caught in run, since the success path returns
        // null.
        if (result instanceof Exception) {
            throw (Exception) result;
        }
        return null;
    }

    private void doExport(HttpServletResponse res, ExportInfo info, DataSpiderSessionManager dssm) throws Exception{
        ExportManager em = (ExportManager) getModuleProxy(ExportManager.class);
        ExportInfo exportResponse = em.executeExport(info);

        FileManager fm = (FileManager) getModuleProxy(FileManager.class);
        download(res, fm, exportResponse.getExportServerTmpPath());
        // The temporary file is removed only when download returns normally.
        fm.rm(exportResponse.getExportServerTmpPath());
    }

    private void download(HttpServletResponse res, FileManager fileManager, String exportFilePath) throws Exception {
        res.setContentType("application/octet-stream");

        // The greedy pattern drops everything up to the last slash, so "/tmp/out/export.zip"
        // becomes "export.zip"; a path with no slash is kept whole.
        String filename = exportFilePath.replaceAll(".*/", "");
        res.addHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
        // These three headers keep browsers and proxies from caching the download.
        res.addHeader("Cache-Control", "no-cache");
        res.addHeader("Pragma", "no-cache");
        res.addHeader("Expires", "0");

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fileManager.getInputStream(exportFilePath));
            out = new BufferedOutputStream(res.getOutputStream());
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, so a file of any size is streamed
            // without being held in memory.
            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
        } finally {
            // Close failures are swallowed so that a failing input close cannot skip closing the
            // output, which flushes its buffer, nor replace an exception from the copy.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {}
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {}
            }
        }
    }

    @Override
    protected boolean isExecuteRootOnly() {
        // Limits this action to root users.
        return true;
    }

}
