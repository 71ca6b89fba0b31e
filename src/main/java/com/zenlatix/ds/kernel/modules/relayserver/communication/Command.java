/*
 * Holds one named command from a request, with its status and an ordered list of parameters.
 * XmlSerializer.deserialize builds one from each command element, and handlers read parameters
 * back by name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.util.ArrayList;
import java.util.List;

public class Command {

  private final String name;
  private final String status;
  private final List<Param> paramList = new ArrayList<Param>();
  
  public Command(String name, String status) {
    this.name = name;
    this.status = status;
  }

  public void addParam(Param param) {
    paramList.add(param);
  }
  
  public Command param(Param param) {
    addParam(param);
    return this;
  }

  public String getName() {
    return this.name;
  }

  public Param[] getParams() {
    return paramList.toArray(new Param[paramList.size()]);
  }
  
  /**
   * Returns every parameter whose name matches, in the order they were added, or an empty array
   * when none match.
   */
  public Param[] getParams(String name) {
    List<Param> list = new ArrayList<Param>();
    for(Param param : paramList) {
      if (param.getName().equals(name)) {
        list.add(param);
      }
    }
    return list.toArray(new Param[list.size()]);
  }

  /**
   * Returns only the first match, or null, so callers must check the result before using it.
   */
  public Param getParam(String name) {
    for (Param param : paramList) {
      if (param.getName().equals(name)) {
        return param;
      }
    }
    return null;
  }
}
