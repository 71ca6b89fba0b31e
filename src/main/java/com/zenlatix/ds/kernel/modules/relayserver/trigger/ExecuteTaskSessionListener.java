/*
 * When a session ends, looks up the ExecuteTaskCommandHandler that handleCommand stored in it and
 * removes the async handlers whose keys begin with that session's ID.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * 廃れたセッションに関連付けいたExecuteTaskCommandHandlerインスタンスを破棄するリスナー
 * 
 */
public class ExecuteTaskSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent e) {
        // DO NOTHING
    }

    /**
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent e) {
        HttpSession session = e.getSession();
        ExecuteTaskCommandHandler handler = (ExecuteTaskCommandHandler) session
                .getAttribute(ExecuteTaskCommandHandler.class.getName());
        // Sessions that never ran a task have no handler attribute and are skipped.
        if (handler != null) {
            handler.removeAsyncCommandHandler(session.getId());
        }
    }
}
