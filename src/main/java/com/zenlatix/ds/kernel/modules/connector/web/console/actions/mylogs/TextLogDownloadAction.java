/*
 * Streams one script execution log to the browser as a text file download. The logId form value
 * carries four colon-separated parts: the date and execution id fetch the XML log stream from
 * LogSearchService, and the service and script names, together with that stream, build a
 * ScriptExecutionTrace. downloadTextLog attaches a ScriptExecutionTraceTextConverter to the trace
 * as an event player and replays the trace inside the user's DataSpider session, so the converter
 * writes the text straight into the response body.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.mylogs;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTraceTextConverter;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.LogSearchService;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TextLogDownloadAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        String logId = (String) ((DynaActionForm) form).get("logId");
        // For example "d:e:s:x" gives date part d, execution id e, service s and script x; fewer
        // than four parts throws ArrayIndexOutOfBoundsException, and any extra parts are ignored.
        String[] array = logId.split(":");
        String yyyyMMdd = array[0];
        String executionId = array[1];
        String serviceName = array[2];
        String scriptName = array[3];
        LogSearchService service = new LogSearchService(getSessionId(req), getDataSpiderSessionManager(req),
                (LogSearchManager) getModuleProxy(LogSearchManager.class));

        InputStream in = service.getXMLLogStream(yyyyMMdd, executionId);
        LocalProjectManager lpManager = LocalProjectManager.getInstance(
                (UserManager) getModuleProxy(UserManager.class),
                (FileManager) getModuleProxy(FileManager.class),
                (ProjectRepositoryManager) getModuleProxy(ProjectRepositoryManager.class),
                (ScriptRunnerContainer) getModuleProxy(ScriptRunnerContainer.class));

        final ScriptExecutionTrace trace = new ScriptExecutionTrace(serviceName, scriptName, in);

        String logFileName = ScriptExecutionTraceTextConverter.createTextLogFileName(scriptName, executionId);
        downloadTextLog(req, res, logFileName, trace, lpManager);

        // Returns null because the response body has already been written, so no forward to a page
        // is wanted.
        return null;
    }
    private void downloadTextLog( HttpServletRequest req, HttpServletResponse res, String logFileName, final ScriptExecutionTrace trace, LocalProjectManager lpManager ) throws Exception {

        String encoding = req.getCharacterEncoding();
        // Re-reads the file name's bytes in the request encoding as ISO-8859-1, one char per byte,
        // so the header carries the raw encoded bytes; a character that is three bytes in UTF-8
        // becomes three Latin-1 characters.
        String fileName = new String(logFileName.getBytes(encoding), "ISO-8859-1");
        res.setContentType("application/octet-stream");
        res.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        res.addHeader("Cache-Control", "no-cache");
        res.addHeader("Pragma", "no-cache");
        res.addHeader("Expires", "0");

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(res.getOutputStream());
            // The converter must be registered before replay, because replay is what drives the
            // trace events into it and so into out.
            trace.addEventPlayer(new ScriptExecutionTraceTextConverter(lpManager, out));
            getDataSpiderSessionManager(req).doWithSession(getSessionId(req), new DataSpiderSessionManager.Action() {

                @Override
                public Object run() throws Exception {
                    trace.replay();
                    return null;
                }
            });
        } finally {
            if (out != null) {
                try {
                    // Closing the buffered stream flushes any text still held in its buffer; a
                    // failure at close is swallowed so it cannot hide an exception from the
                    // replay.
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
