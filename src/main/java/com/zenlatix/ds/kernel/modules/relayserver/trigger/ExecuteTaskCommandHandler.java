/*
 * Keeps one ScriptExecutionAsyncCommandHandler per session and request, keyed
 * "sessionId/requestId", created on demand by the injected Factory. handleCommand stores this
 * manager in the session and delegates to the handler for the command's requestId. The callback
 * servlet finds the same handler from the HTTP request and drops it when polling ends, and the
 * session listener drops all handlers of a session. Every access to the map goes through
 * synchronized methods.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.AsyncCommandHandlerManager;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ScriptExecutionAsyncCommandHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ExecuteTaskCommandHandler implements AsyncCommandHandlerManager {

   private static final String NAME_REQUEST_ID = "requestId";

   private final Factory factory;

   /**
    * Shared by all requests that use this instance and guarded by this object's monitor.
    */
   private final Map<String, ScriptExecutionAsyncCommandHandler> handlerMap = new HashMap<String, ScriptExecutionAsyncCommandHandler>();

   public ExecuteTaskCommandHandler(Factory factory) {
      this.factory = factory;
   }

   public Result handleCommand(CommandContext ctx, Command command) throws Exception {
      // Stored on every call so that the session listener and the polling callback can find this
      // instance by class name.
      ctx.setSessionObject(ExecuteTaskCommandHandler.class.getName(), this);

      String sessionId = ctx.getSessionId();
      String requestId = command.getParam(NAME_REQUEST_ID).getText();

      return getAsyncCommandHandler(getKey(sessionId, requestId)).handleCommand(ctx, command);
   }

   public ScriptExecutionAsyncCommandHandler getAsyncCommandHandler(HttpServletRequest req) {
      String sessionId = req.getSession().getId();
      String requestId = req.getParameter(NAME_REQUEST_ID);
      return getAsyncCommandHandler(getKey(sessionId, requestId));
   }

   public void removeAsyncCommandHandler(HttpServletRequest req) {
      String sessionId = req.getSession().getId();
      String requestId = req.getParameter(NAME_REQUEST_ID);
      remove(getKey(sessionId, requestId));
   }

   /**
    * Matching keys are collected first and removed afterwards, so the map is not changed while its
    * key set is being iterated, which would throw ConcurrentModificationException.
    */
   public synchronized void removeAsyncCommandHandler(String sessionId) {
      List<String> keyList = new ArrayList<String>();
      for (String key : handlerMap.keySet()) {
         if (key.startsWith(sessionId)) {
            keyList.add(key);
         }
      }
      remove(keyList.toArray(new String[keyList.size()]));
   }

   private synchronized void remove(String... keys) {
      for (String key : keys) {
         handlerMap.remove(key);
      }
   }

   /**
    * Creates and stores a handler the first time a key is seen, so later calls for the same
    * session and request get the same instance; for example, session "a" and request "1" share key
    * "a/1".
    */
   private synchronized ScriptExecutionAsyncCommandHandler getAsyncCommandHandler(String key) {
      ScriptExecutionAsyncCommandHandler commandHandler = handlerMap.get(key);
      if (commandHandler == null) {
         commandHandler = factory.createCommandHandler();
         handlerMap.put(key, commandHandler);
      }
      return commandHandler;
   }

   private static String getKey(String sessionId, String requestId) {
      return sessionId + "/" + requestId;
   }

   public interface Factory {
      ScriptExecutionAsyncCommandHandler createCommandHandler();
   }
}
