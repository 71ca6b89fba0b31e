/*
 * Runs a saved log search for the console's log view. The request names a stored search condition,
 * and LogSearchConditionService resolves that name to a LogSearchCondition. LogSearchService then
 * runs it against the LogSearchManager module, and the resulting ScriptExecutionLog records are
 * wrapped as ExecutionLog view objects. The SearchResultView goes into the HTTP session rather
 * than the request, so it outlives this request and is there for the page the "success" forward
 * leads to.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.mylogs;

import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.kernel.modules.connector.web.console.action.BaseAction;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.LogSearchConditionService;
import com.zenlatix.ds.kernel.modules.connector.web.console.service.LogSearchService;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs.ExecutionLog;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs.SearchResultView;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class LogSearchAction extends BaseAction {

    @Override
    protected ActionForward executeAction(ActionMapping mapping, ActionForm form, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        String name = (String) ((DynaActionForm) form).get("name");

        LogSearchService lsService = new LogSearchService(getSessionId(req), getDataSpiderSessionManager(req),
                (LogSearchManager) getModuleProxy(LogSearchManager.class));

        LogSearchConditionService lscService = new LogSearchConditionService(getSessionId(req),
                getDataSpiderSessionManager(req), (LogSearchConditionManager) getModuleProxy(LogSearchConditionManager.class));
        // Both services are built from the same session id and DataSpider session manager, so the
        // condition lookup and the search run for the same logged-in user.
        LogSearchCondition condition = lscService.getLogSearchConditionByName(name);

        ScriptExecutionLog[] logs = lsService.searchExecutionLog(condition);
        SearchResultView view = new SearchResultView(name, createExecutionLogs(logs));
        req.getSession().setAttribute("search-result-view", view);

        return mapping.findForward("success");
    }

    private ExecutionLog[] createExecutionLogs(ScriptExecutionLog[] logs) {
        List<ExecutionLog> list = new ArrayList<ExecutionLog>();

        // Wraps the logs in their given order, one ExecutionLog per ScriptExecutionLog; an empty
        // array gives an empty result, while a null array throws NullPointerException here.
        for (ScriptExecutionLog log : logs) {
            list.add(new ExecutionLog(log));
        }

        return list.toArray(new ExecutionLog[list.size()]);
    }
}
