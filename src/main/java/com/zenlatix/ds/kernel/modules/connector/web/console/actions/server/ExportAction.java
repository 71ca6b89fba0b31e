/*
 * Builds an export archive on the server from the options of an ExportForm and sends it to the
 * browser as a download. executeAction copies the form's category flags into an ExportInfo, works
 * out the trigger status option, then runs doExport inside the user's DataSpider session. doExport
 * asks the ExportManager module to export, streams the file at the returned server path to the
 * response through download, and then removes that file with FileManager. The response body is
 * written directly, so the action returns null instead of a forward.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.server;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.kernel.modules.connector.web.console.SessionContainer;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.form.ExportForm;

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

/**
 * EXPORT処理。
 */
public class ExportAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form,
            final HttpServletRequest req, final HttpServletResponse res) throws Exception {
        final ExportForm bean = (ExportForm) form;

        final boolean group = bean.isGroup();
        final boolean user = bean.isUser();
        final boolean deployed = bean.isDeployed();
        final boolean gdr = bean.isGdr();
        final boolean env = bean.isEnv();
        final boolean trigger = bean.isTrigger();
        final boolean calendar = bean.isCalendar();
        final boolean project = bean.isProject();
        final boolean applog = bean.isApplog();
        final boolean mount = bean.isMount();
        final boolean gs = bean.isGs();
        final boolean gcl = bean.isGcl();
        final boolean triggerStatusOption = bean.isTriggerStatusOption();
        final boolean triggerEnabled = bean.isTriggerEnabled();
        final boolean projectLatestVersion = bean.isProjectLatestVersion();

        final ExportInfo info = new ExportInfo();
        // Each category flag maps one-to-one onto an export-all setting; for example the deployed
        // checkbox drives setExportsServiceAll.
        info.setExportsGroupAll(group);
        info.setExportsUserAll(user);
        info.setExportsServiceAll(deployed);
        info.setExportsGdrAll(gdr);
        info.setExportsEnvAll(env);
        info.setExportsTriggerAll(trigger);
        info.setExportsCalendarAll(calendar);
        info.setExportsProjectAll(project);
        info.setExportsApplogAll(applog);
        info.setExportsMountAll(mount);
        info.setExportsGsAll(gs);
        info.setExportsGclAll(gcl);
        // The status option only matters when triggers are exported: trigger, triggerStatusOption
        // true and triggerEnabled false give DISABLE; trigger with the option off gives NONE;
        // trigger false gives NONE whatever the other two flags say.
        if (trigger) {
            if (triggerStatusOption) {
                info.setTriggerStatusOption(triggerEnabled
                        ? ImportExportInfo.TriggerStatusOption.ENABLE
                        : ImportExportInfo.TriggerStatusOption.DISABLE);
            } else {
                info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
            }
        } else {
            info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
        }

        info.setExportsLatestProject(projectLatestVersion);
        HttpSession session = req.getSession();
        SessionContainer container = (SessionContainer) session.getAttribute("SESSION_CONTAINER_KEY");
        final DataSpiderSessionManager dssm = container.getDataSpiderSessionManager();
        
        // The export and download both run inside the DataSpider session identified by the
        // container's session id.
        dssm.doWithSession(container.getSessionId(), new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                try {
                    doExport(res, info, dssm);
                    return null;
                } catch (Exception e) {
                    // An export failure is thrown, so it leaves this method and is reported as an
                    // error.
                    throw e;
                }
            }
        });

        // Returns null because the download has already written the response.
        return null;
    }

    /**
     * 「エクスポート」を行います。
     * 
     * @param res ダウンロードのためのレスポンス
     * @param info 内部処理用のエクスポート情報
     * @param dssm セッションマネージャ
     * @throws Exception エラーが発生した場合
     */
    private void doExport(HttpServletResponse res, final ExportInfo info, DataSpiderSessionManager dssm)
            throws Exception {

        final ExportManager em = (ExportManager) getModuleProxy(ExportManager.class);

        // The returned ExportInfo, not the one passed in, supplies the server-side temporary path
        // of the generated file.
        ExportInfo exportResponse = em.executeExport(info);
        FileManager fm = (FileManager) getModuleProxy(FileManager.class);
        download(res, fm, exportResponse.getExportServerTmpPath());
        // The temporary file is removed only after download returns; if download throws, this rm
        // call is not reached.
        fm.rm(exportResponse.getExportServerTmpPath());

    }

    /**
     * 指定されたファイルパスの内容をレスポンスにダウンロードさせます。
     * 
     * @param res ダウンロードのためのレスポンス
     * @param fileManager ファイルマネージャー
     * @param exportFilePath ダウンロードするファイルパス
     * @throws Exception 例外が発生した場合
     */
    private void download(HttpServletResponse res, FileManager fileManager, String exportFilePath) throws Exception {

        res.setContentType("application/octet-stream");
        // Strips everything up to the last slash, so "/tmp/exp/data.zip" gives "data.zip"; a path
        // with no slash is left whole.
        final String filename = exportFilePath.replaceAll(".*/", "");
        res.addHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
        res.addHeader("Cache-Control", "no-cache");
        res.addHeader("Pragma", "no-cache");
        res.addHeader("Expires", "0");

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fileManager.getInputStream(exportFilePath));
            out = new BufferedOutputStream(res.getOutputStream());

            final byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, so a file of any size passes
            // through without being held in memory all at once.
            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
            // Closing out flushes the buffered bytes to the response; close failures on either
            // stream are swallowed so they do not mask an error from the copy.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    protected boolean isExecuteRootOnly() {
        // rootグループに所属しているユーザーのみ実行可能です。
        return true;
    }
}
