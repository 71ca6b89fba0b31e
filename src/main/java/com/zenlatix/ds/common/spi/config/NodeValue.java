/*
 * Mutable tree of name and value strings, where a null children array marks a leaf. toString
 * renders the tree through printValues, one line per node. Leaves are marked with a dash, nodes
 * that have a children array with a plus, and each level is indented two more spaces.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class NodeValue implements Serializable {
  private static final long serialVersionUID = -1395438865697605459L;

  private String name;
  private String value;
  private NodeValue[] children;

  //--------------------------------------------------------------------------

  public NodeValue() {
  }

  public NodeValue(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String newName) {
    name = newName;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) {
    value = newValue;
  }

  public NodeValue[] getChildren() {
    return children;
  }

  /**
   * The array reference is stored as given, not copied, so later edits by the caller show up in
   * this node and in its printed form.
   */
  public void setChildren(NodeValue[] newChildren) {
    children = newChildren;
  }

  @Override
  public String toString() {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    printValues("", pw);
    pw.flush();
    return sw.toString();
  }

  private void printValues(String indent, PrintWriter pw) {
    // A node counts as a leaf only when children is null. An empty array still prints a plus line
    // but adds nothing beneath it.
    if (children == null) {
      pw.println(indent + "- [" + name + "=" + value + "]");
    }
    else {
      pw.println(indent + "+ [" + name + "=" + value + "]");
      String childrenIndent = indent + "  ";
      for (int i = 0; i < children.length; i++) {
        // Null slots print as a dash followed by (null) instead of recursing. Example: root r=1
        // with children [x=2, null] prints + [r=1], then  - [x=2], then  - (null), each child line
        // indented two spaces.
        if (children[i] == null) {
          pw.println(childrenIndent + "- (null)");
        }
        else {
          children[i].printValues(childrenIndent, pw);
        }
      }
    }
  }
}
