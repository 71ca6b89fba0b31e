/*
 * Builds one outcome of a command: a status fixed at construction, an optional name and an ordered
 * list of parameter trees. The fluent param methods remember the last parameter added so that attr
 * can decorate it. createError turns a throwable into an error result that carries its class name,
 * message and stack trace.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Result {

  private final String status;
  private String name;
  private final List<Param> paramList = new ArrayList<Param>();
  /**
   * Set only by the param methods, not by addParam; attr writes its attributes to this parameter.
   */
  private Param currentParam;
  
  public Result() {
	  this("ok"); //$NON-NLS-1$
  }
  
  public Result(String status) {
    this.status = status;
  }
  
  public Result(String tag, String text) {
    this();
    addParam(tag, text);
  }

  public void addParam(String tag, String text) {
    paramList.add(new Param(tag, text));
  }

  public void addParam(Param param) {
    paramList.add(param);
  }

  public Result param(Param param) {
    paramList.add(param);
    currentParam = param;
    return this;
  }

  public Result param(String name, String text) {
    return param(new Param(name, text));
  }

  public Result param(String name) {
    return param(new Param(name));
  }

  public Result attr(String name, String value) {
    // Needs an earlier param call; otherwise currentParam is null and this line throws a
    // NullPointerException.
    currentParam.attr(name, value);
    return this;
  }
  
  public String getStatus() {
    return this.status;
  }
  
  public String getName() {
    return this.name;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public Param[] getParams() {
    return paramList.toArray(new Param[paramList.size()]);
  }

  public static Result createError(Throwable e) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(stringWriter);
    e.printStackTrace(writer);
    // The printed trace, including any causes, becomes the text of the stackTrace parameter.
    return createError(e, stringWriter.getBuffer().toString());
  }

  public static Result createError(Throwable e, String stackTrace) {

    Result result = new Result("error"); //$NON-NLS-1$
    // A null canonical class name or a null message ends up as an empty attribute value, through
    // addAttribute and trimToEmpty.
    result.addParam(new Param("exception").attr( //$NON-NLS-1$
        "className", e.getClass().getCanonicalName()) //$NON-NLS-1$
        .attr("message", StringUtils.trimToEmpty( //$NON-NLS-1$
        e.getLocalizedMessage())));
    result.addParam("stackTrace", stackTrace); //$NON-NLS-1$

    return result;
  }
}
