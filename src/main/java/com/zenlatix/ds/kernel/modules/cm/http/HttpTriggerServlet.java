/*
 * Handles HTTP GET and POST by finding the task mapped to the request URI and running its script
 * through a new ScriptExecutorConnection. The result is then forwarded to a configured page or
 * written straight into the response. The trigger attached to the task controls several things:
 * whether a session is used, the character encodings, the forward URLs, and which output key
 * carries the response body. Strings of the form "${trigger.…}" in the trigger's args and output
 * maps act as placeholders. They link request parameters, session attributes and result data. The
 * connection is closed on every path once execution has started.
 */
package com.zenlatix.ds.kernel.modules.cm.http;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

class HttpTriggerServlet extends HttpServlet {

  /**
   * Used only to open the per-request script connection.
   */
  private final ModuleContext context;

  /**
   * Resolves request URIs to tasks and is registered as the task event listener on each
   * connection.
   */
  private final HttpTriggerManager manager;

  private final LogAPI log;

  HttpTriggerServlet(ModuleContext context, HttpTriggerManager manager) throws Exception {
    this(context, manager, false);
  }

  HttpTriggerServlet(ModuleContext context, HttpTriggerManager manager, boolean secure)
      throws Exception {
    Assert.notNull(context, "ModuleContext");
    Assert.notNull(manager, "HttpTriggerManager");
    this.context = context;
    this.manager = manager;
    this.log = Res.log();
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    execute(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    execute(request, response);
  }

  private void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    debugRequest(request);
    ScriptRunnerResult result = null;
    String requestUri = request.getRequestURI();
    // An unknown URI is answered with 404 before any session is created or any encoding is set.
    Task task = manager.searchTask(requestUri);
    if (task == null) {
      final String msg = "The requested resource (" + request.getRequestURI() + ") is not found.";
      response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
      return;
    }

    // Assumes every task the manager returns carries an HttpTrigger; any other trigger type fails
    // here with ClassCastException.
    HttpTrigger trigger = (HttpTrigger) task.getTrigger();

    HttpSession session = null;

    if (trigger.useSession()) {
      session = request.getSession(true);

      // The servlet API takes this value in seconds.
      session.setMaxInactiveInterval(trigger.getSessionTimeout());
    }

    // This must run before any parameter is read, because the container decodes parameters with
    // the encoding that is set at that moment.
    request.setCharacterEncoding(trigger.getRequestCharactorEncoding());
    response.setCharacterEncoding(trigger.getResponseCharactorEncoding());

    // Only a disabled task is rejected, with 403; every other status goes on to execution.
    switch (task.getTaskStatus()) {
      // disabled task
      case Task.STATUS_DISABLED:
        final String msgDisabled = "The requested resource (" + requestUri + ") is forbidden.";
        response.sendError(HttpServletResponse.SC_FORBIDDEN, msgDisabled);
        return;

      default:
          break;
    }

    ScriptExecutorConnection conn = null;
    try {
      String user = trigger.getUser();
      String password = trigger.getPassword();
      // The result looks like "<trigger display name> - <client address>" and is used both to
      // connect and to execute.
      String displayName = task.getTrigger().getDisplayName() + " - " + request.getRemoteAddr();

      conn = new ScriptExecutorConnection(context);

      // Registered before connect so the manager receives every event from this execution.
      conn.addTaskEventListener(manager);

      conn.connect(user, password.toCharArray(), displayName);

      // Session placeholders survive createArguments as literal strings. They are replaced only
      // when the trigger uses a session.
      Map args = createArguments(request, trigger.getArgs());
      if (trigger.useSession()) {
        args = addSessionValue(session, args);
      }

      result = conn.execute(task, args, displayName);

      // The attributes are set before branching so that both the success and the error forward
      // targets can read them.
      setResultProperties(request, result, task);
      if (result.isSucceeded()) {
        responseSuccess(request, response, task, result);

        if (trigger.useSession()) {
          // The session is updated only after a successful response, so a failed run leaves the
          // stored session values untouched.
          registeredSession(session, task, result);
        }
      } else {
        responseError(request, response, task, result, null);
      }
      return;
    } catch (Throwable t) {
      Res.log().error("Failed script.", t);
      responseError(request, response, task, result, t);
    } finally {
      try {
        // Close failures are logged and swallowed so they do not replace the response or the
        // original exception.
        if (conn != null) {
          conn.close();
        }
      } catch (Exception e) {
        Res.log().error("failed when script closing", e);
      }
    }
  }

  /**
   * A non-empty normal forward URL takes precedence. Otherwise the first output key whose
   * configured value is ${trigger.outputHtml} supplies the body, and if no key is marked, nothing
   * is written.
   */
  private void responseSuccess(HttpServletRequest request, HttpServletResponse response, Task task,
      ScriptRunnerResult result) throws ServletException, IOException {

    HttpTrigger trigger = (HttpTrigger) task.getTrigger();

    String forwardNormalUrl = trigger.getForwardNormalUrl();
    if ((forwardNormalUrl != null) && (!forwardNormalUrl.equals(""))) {
      RequestDispatcher reqJSP = getServletContext().getRequestDispatcher(forwardNormalUrl);
      reqJSP.forward(request, response);
    } else {
      Iterator<?> i = trigger.getOutput().keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        String value = trigger.getOutput().get(key);
        if (!value.equals("${trigger.outputHtml}")) {
          continue;
        }

        Map<String, Object> resultMap = (Map<String, Object>)result.getResultData();
        // A missing result map or a missing value for the marked key both yield an empty body.
        if (resultMap == null) { 
          PrintWriter writer = response.getWriter();
          writer.write("");
          writer.flush();
          return;
        }
        Object outputHtmlValue = resultMap.get(key);

        if (outputHtmlValue == null) {
          PrintWriter writer = response.getWriter();
          writer.write("");
          writer.flush();
          return;
        }
        // Raw bytes are first parsed as XML and sent as text/xml. If parsing fails, they are sent
        // unchanged as binary.
        if (outputHtmlValue instanceof byte[]) {
          byte[] byteValue = (byte[]) outputHtmlValue;
          try {
            /* try xml */
            Document doc = XMLUtil.parseStream(new ByteArrayInputStream(byteValue));
            writeXmlData(response, trigger, doc);
          } catch (XMLException e) {
            /* try binary */
            writeBinaryData(response, byteValue);
          }
        } else if (outputHtmlValue instanceof Document) {
            Document doc = (Document) outputHtmlValue;
            try {
              /* try xml */
              writeXmlData(response, trigger, doc);
            } catch (XMLException e) {
              /* try binary */
              byte[] byteData = null;
              try {
                byteData = XMLUtil.toBytes(doc);
              } catch (XMLException xe) {
                // Wrapped to fit the IOException signature while keeping the XMLException as its
                // cause.
                IOException ioe = new IOException(xe.getMessage());
                ioe.initCause(xe);
                throw ioe;
              }
              writeBinaryData(response, byteData);
            }
        } else {
          writeStringData(response, outputHtmlValue.toString());
        }
        // Only the first marked key is written; any later ones are ignored.
        return;
      }
    }
  }

  private void writeStringData(HttpServletResponse response, String data) throws IOException {
    PrintWriter writer = response.getWriter();
    writer.write(data);
    writer.flush();
  }

  private void writeXmlData(HttpServletResponse response, HttpTrigger trigger, Document doc)
      throws IOException, XMLException {
    String encoding = trigger.getResponseCharactorEncoding();

    // The content type with its charset is set before getWriter, since the servlet API ignores a
    // charset set after the writer has been obtained.
    response.setContentType("text/xml; charset=" + encoding);

    // Serialization happens before getWriter, so if it fails the response is still free for
    // getOutputStream, which cannot be mixed with getWriter.
    String xmlData = XMLUtil.toString(doc, encoding);
    PrintWriter writer = response.getWriter();
    writer.write(xmlData);
    writer.flush();
  }

  private void writeBinaryData(HttpServletResponse response, byte[] byteData) throws IOException {
    response.setContentType("aplication/octet-stream");

    OutputStream outStream = response.getOutputStream();
    outStream.write(byteData);
    outStream.flush();
  }

  /**
   * With a non-empty error URL, the request is forwarded with the attributes "throwable" and
   * "failure", either of which may be null. Otherwise the method always throws a ServletException
   * and never returns normally.
   */
  private void responseError(HttpServletRequest request, HttpServletResponse response, Task task,
      ScriptRunnerResult result, Throwable t) throws ServletException, IOException {

    HttpTrigger trigger = (HttpTrigger) task.getTrigger();

    String forwardErrorUrl = trigger.getForwardErrorUrl();

    Failure failure = null;
    if (result != null) {
      failure = result.getFailure();
    }
    if ((forwardErrorUrl != null) && (!forwardErrorUrl.equals(""))) {
      RequestDispatcher reqJSP = getServletContext().getRequestDispatcher(forwardErrorUrl);
      request.setAttribute("throwable", t);
      request.setAttribute("failure", failure);
      reqJSP.forward(request, response);
      return;
    } else if (failure != null) {
      String errorString = failure.toString();
      String detail = failure.getDetail();
      if (detail != null) {
        // For example, failure text "X" with detail "Y" gives the message "X\nY".
        errorString += "\n" + detail;
      }

      throw new ServletException(errorString);
    } else if (t != null) {
      throw new ServletException(t);
    }
    throw new ServletException("no messages.");
  }

  /**
   * Copies each result data entry into a request attribute under the same key. Keys whose
   * configured output value is a placeholder get that metadata instead. Every result key must
   * appear in the trigger's output map, or output.get(key) returns null and the comparison throws.
   */
  private void setResultProperties(HttpServletRequest request, ScriptRunnerResult result,
      Task task) {
    Map<?, ?> output = task.getTrigger().getOutput();
    int exitStatus = result.getExitStatus();
    // Stays empty when the result has no failure.
    String failureMessage = "";
    Failure failure = result.getFailure();
    if (failure != null) {
      failureMessage = failure.getMessage();
    }
    String serviceName = result.getScriptPK().getProjectName();
    String scriptName = result.getScriptPK().getScriptName();

    Map<?, ?> outputMap = (Map<?, ?>)result.getResultData();

    if (outputMap != null) {
      Iterator<?> i = outputMap.keySet().iterator();

      while (i.hasNext()) {
        String key = (String) i.next();
        Object value = outputMap.get(key);
        // For example, output {"code":"${trigger.exitStatus}"} with exit status 0 sets the
        // attribute "code" to Integer 0, whatever value the script stored under that key.
        if (output.get(key).equals(varWrap("trigger.exitStatus"))) {
          value = new Integer(exitStatus);
        } else if (output.get(key).equals(varWrap("trigger.failureMessage"))) {
          value = failureMessage;
        } else if (output.get(key).equals(varWrap("trigger.projectName"))
            || output.get(key).equals(varWrap("trigger.serviceName"))) {
          // Both placeholder names resolve to the project name of the script key.
          value = serviceName;
        } else if (output.get(key).equals(varWrap("trigger.scriptName"))) {
          value = scriptName;
        } else if (output.get(key).equals(varWrap("trigger.outputHtml"))) {
          value = result.getResultData().get(key);
        }

        request.setAttribute(key, value);
      }

      request.setAttribute("trigger.outputMap", outputMap);
    }

    // These fixed attributes are set even when there is no result data, so error pages can always
    // read them.
    request.setAttribute("trigger.exitStatus", new Integer(exitStatus));
    request.setAttribute("trigger.failureMessage", failureMessage);
    request.setAttribute("trigger.projectName", serviceName);
    request.setAttribute("trigger.serviceName", serviceName);
    request.setAttribute("trigger.scriptName", scriptName);
  }

  /**
   * For each declared argument, a request parameter of that name wins; otherwise the configured
   * default, which may be a placeholder, is used. Session placeholders are always kept.
   */
  private Map<String, String> createArguments(HttpServletRequest request, Map<?, ?> args) {
    // Takes the trigger's configured args and is called once per request.
    Assert.notNull(args, "args");
    Map<String, String> execArgs = new HashMap<String, String>();

    Iterator<?> i = args.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      String param = request.getParameter(key);
      Object configured = args.get(key);

      // For example, config {"id":"${trigger.sessionId}","q":"x"} with request "q=abc&id=5" gives
      // {"id":"${trigger.sessionId}","q":"abc"}. Without q, the value "x" is used.
      if (param == null || varWrap("trigger.sessionId").equals(configured)
          || varWrap("trigger.session").equals(configured)) {
        // Assumes every configured value is a String.
        param = (String) configured;
      }

      execArgs.put(key, param);
    }

    return execArgs;
  }

  /**
   * Returns a new map in which ${trigger.sessionId} becomes the session id. ${trigger.session}
   * becomes the session attribute stored under the same key, or null if that attribute is absent.
   * Other values pass through unchanged.
   */
  private Map addSessionValue(HttpSession session, Map<?, ?> args) {
    Assert.notNull(session, "session");
    Assert.notNull(args, "args");

    Map<String, Object> execArgs = new HashMap<String, Object>();
    Iterator<?> i = args.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      String value = (String) args.get(key);

      if (value.equals(varWrap("trigger.sessionId"))) {
        execArgs.put(key, session.getId());
      } else if (value.equals(varWrap("trigger.session"))) {
        execArgs.put(key, session.getAttribute(key));
      } else {
        execArgs.put(key, value);
      }
    }

    return execArgs;
  }

  /**
   * Writes results back to the session that addSessionValue reads on the next request. Output keys
   * marked ${trigger.session} are stored as session attributes under the same key.
   */
  private void registeredSession(HttpSession session, Task task, ScriptRunnerResult result) {
    Assert.notNull(session, "session");
    Assert.notNull(task, "task");
    Assert.notNull(result, "result");

    @SuppressWarnings("unchecked")
    Map<String, String> triggerOutput = task.getTrigger().getOutput();
    Map<?, ?> output = result.getResultData();

    // Once the session is invalidated, further setAttribute calls would fail, so later session
    // keys are skipped. Keys visited before the invalidation have already been stored.
    boolean sessionFlag = true;
    Iterator<String> i = triggerOutput.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();

      String value = triggerOutput.get(key);

      if (value.equals(varWrap("trigger.sessionId"))) {
        Object sessionId = output.get(key);
        // A null result value for the session-id key means the script ended the session.
        if (sessionId == null) {
          session.invalidate();
          sessionFlag = false;
        }
      } else if ((value.equals(varWrap("trigger.session"))) && (sessionFlag)) {
        session.setAttribute(key, output.get(key));
      }
    }
  }

  /**
   * Synchronized on the servlet, so the dumps from concurrent requests are not interleaved with
   * each other.
   */
  private synchronized void debugRequest(HttpServletRequest request) {
    if (log.isDebugEnabled()) {
      log.debug("** HttpRequest Headers:");
      Enumeration<?> names = request.getHeaderNames();
      while (names.hasMoreElements()) {
        StringBuilder builder = new StringBuilder();
        String name = names.nextElement().toString();
        String value = request.getHeader(name);
        builder.append("name=").append(name);
        builder.append(" ");
        builder.append("value=").append(value);
        log.debug(builder.toString());
      }

      log.debug("** HttpRequest Parameters:");
      Map<String, String[]> requestParam = request.getParameterMap();
      Iterator<String> iterator = requestParam.keySet().iterator();
      while (iterator.hasNext()) {
        String name = iterator.next();
        String[] values = requestParam.get(name);
        StringBuilder builder = new StringBuilder();
        builder.append("name=").append(name);
        builder.append(" ");
        builder.append("value=");
        // Multiple values are joined with commas; for example, "a=1&a=2" logs "name=a value=1,2".
        for (int i = 0; i < values.length; i++) {
          if (i != 0) {
            builder.append(",");
          }
          builder.append(values[i]);
        }
        log.debug(builder.toString());
      }
    }
  }

  /**
   * For example, "trigger.session" becomes "${trigger.session}"; every placeholder comparison
   * builds its string here.
   */
  private String varWrap(String name) {
    StringBuilder builder = new StringBuilder();
    builder.append("${").append(name).append("}");
    return builder.toString();
  }
}
