/*
 * Holds the ordered results sent back for a request; XmlSerializer writes each one as a result
 * element inside a single response element.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Response {

  private final List<Result> resultList = new ArrayList<Result>();

  /**
   * Wraps a single Result that has this status and no parameters.
   */
  public Response(String status) {
    addResult(new Result(status));
  }

  public Response(Result... results) {
    resultList.addAll(Arrays.asList(results));
  }
  
  public Response() {
  }

  public void addResult(Result result) {
    resultList.add(result);
  }
  
  public Response ret(Result result) {
    addResult(result);
    return this;
  }

  public Result[] getResults() {
    return resultList.toArray(new Result[resultList.size()]);
  }
  
  /**
   * The inner Result gets status ok and one parameter named tag that holds the text.
   */
  public static Response createResult(String tag, String text) {
    return new Response(new Result(tag, text));
  }
  
  public static Response createStatus(String status) {
    return new Response(status);
  }
  
  public static Response createError(Exception e) {
    return new Response(Result.createError(e));
  }
  
}
