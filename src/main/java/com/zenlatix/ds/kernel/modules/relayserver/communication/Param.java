/*
 * A tree node shared by requests and responses, with a name, optional text, string attributes and
 * ordered child nodes. Parsed requests and handler-built results both use it, and the serializer
 * walks the same tree back to XML. The fluent attr and param methods return this node, so chained
 * calls keep adding to the parent, not to the new child.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Param {

  private final String name;
  /**
   * HashMap keys have no fixed order, so serialized attributes have no fixed order either. Adding
   * the same name again replaces its value.
   */
  private final Map<String,String> attributes = new HashMap<String,String>();
  private final List<Param> paramList = new ArrayList<Param>();
  private String text;

  public Param(String name) {
    this.name = name;
  }
  public Param(String name, String text) {
    this(name);
    this.text = text;
  }

  public String getName() {
    return this.name;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }

  public void addAttribute(String name, String value) {
    // A null value is stored as an empty string, so getAttribute returns null only for names that
    // were never added.
    if (value == null) {
      value = ""; //$NON-NLS-1$
    }
    attributes.put(name, value);
  }

  public String[] getAttributeNames() {
    return attributes.keySet().toArray(new String[0]);
  }

  public Param attr(String name, String value) {
    // Only this fluent form rejects a null name; addAttribute passes any name straight to the map.
    Assert.notNull(name, "name"); //$NON-NLS-1$
    addAttribute(name, value);
    return this;
  }

  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public void addParam(Param param) {
    paramList.add(param);
  }
  
  public void addParam(String name, String text) {
    paramList.add(new Param(name, text));
  }
  
  public Param param(Param param) {
    addParam(param);
    return this;
  }

  public Param param(String name) {
    paramList.add(new Param(name));
    return this;
  }

  public Param param(String name, String text) {
    paramList.add(new Param(name, text));
    return this;
  }
  
  public Param[] getParams() {
    return paramList.toArray(new Param[paramList.size()]);
  }
  
  public Param[] getParams(String name) {
    List<Param> list = new ArrayList<Param>();
    for(Param param : paramList) {
      if (param.getName().equals(name)) {
        list.add(param);
      }
    }
    return list.toArray(new Param[list.size()]);
  }
  
  public Param getParam(String name) {
    for(Param param : paramList) {
      if (param.getName().equals(name)) {
        return param;
      }
    }
    return null;
   }
}
