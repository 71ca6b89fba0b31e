/*
 * Polling callback servlet for task execution. It reports executeTask as its command and
 * TriggerManagerServlet as its servlet class. When a poll finishes, it removes the per-request
 * async handler from the session's ExecuteTaskCommandHandler.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutePollingCallbackServlet;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.PollingEvent;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.PollingListener;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class ExecuteTaskCallbackServlet extends ExecutePollingCallbackServlet {

   private final ExecuteTaskPollingListener listener = new ExecuteTaskPollingListener();

   @Override
   public void init() throws ServletException {
      super.init();
      // The listener is registered after the base class is initialised and removed on destroy, so
      // it is active only for the servlet's lifetime.
      this.addListener(listener);
   }

   @Override
   public void destroy() {
      super.destroy();
      this.removeListener(listener);
   }

   @Override
   protected String getCommand() {
      return "executeTask";
   }

   @Override
   protected Class getServletClass() {
      return TriggerManagerServlet.class;
   }

   private static class ExecuteTaskPollingListener implements PollingListener {
      public void pollingFinished(PollingEvent e) {
         // リクエスト毎の実行処理を登録したハンドラを削除する
         HttpServletRequest req = e.getRequest();
         // The handler is found under its class name, the key under which
         // ExecuteTaskCommandHandler.handleCommand stores itself in the session.
         ExecuteTaskCommandHandler handler = (ExecuteTaskCommandHandler) req.getSession().getAttribute(
               ExecuteTaskCommandHandler.class.getName());
         handler.removeAsyncCommandHandler(req);
      }
   }
}
