/*
 * Holds the summary text and nested throwable that wrapping exceptions delegate to. The summary
 * string is computed once at construction, and the nested throwable is printed after the wrapper's
 * own trace. When serialized, only the summary and a string form of the detail are written. After
 * reading, detail stays null and printStackTrace prints the stored string instead.
 */
package com.zenlatix.ds.common.fw.lang;

import com.zenlatix.ds.common.fw.util.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.PrintWriter;

public class WrapperHelper implements Externalizable {
  private static final long serialVersionUID = 2113106978949337587L;
  public Throwable detail;
  private String toStringString = null;
  private String printStackTraceString = null;
    
  public WrapperHelper() {
    // Externalizable needs a public no-argument constructor; readExternal then replaces this
    // class-name placeholder.
    this.toStringString = getClass().getName();
  }
  
  public WrapperHelper(Exception root) {
    this(root, null);
  }
  
  public WrapperHelper(Exception root, Throwable detail) {
    this.detail = detail;
    this.toStringString = toString(root);
  }

  public Throwable detail() {
    return detail;
  }

  @Override
  public String toString() {
    return toStringString;
  }
  
  /**
   * Merges the two messages, keeping equal ones once, and names the detail's class before the
   * root's. For example, root IOException "a" with detail SQLException "b" gives
   * "java.sql.SQLException: a:b (in: java.io.IOException)". With no detail and no message, only
   * the root class name is returned.
   */
  public String toString(Exception root) {
    String msg = null;
    final String rootMsg = root.getMessage();
    final String detailMsg = detail != null ? detail.getMessage() : null;
    if (rootMsg == null && detailMsg == null) {
      msg = null;      
    } else if (rootMsg != null && detailMsg != null) {
      if (rootMsg.equals(detailMsg)) { 
        msg = rootMsg;
      } else { 
        msg = rootMsg + ":" + detailMsg; 
      }
    } else if (rootMsg != null) { 
      msg = rootMsg;
    } else if (detailMsg != null) { 
      msg = detailMsg; 
    }

    if (detail == null && msg == null) {
      return root.getClass().getName();
    } else if (detail != null && msg != null) {
      return detail.getClass().getName() + ": " + msg + 
              " (in: " + root.getClass().getName() + ")";
    } else if (detail != null) {
      return detail.getClass().getName() + 
            " (in: " + root.getClass().getName() + ")";
    } else {
      return root.getClass().getName() + ": " + msg;
    }
  }

  public void printStackTrace() { 
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintWriter pw) {
    // A live detail takes precedence over the string read back from serialization.
    if (detail != null) {
      pw.println("nested exception is:");				
      detail.printStackTrace(pw);
    } else if (printStackTraceString != null) {
      pw.println("nested exception is:");
      pw.print(printStackTraceString);
    }
  }

  public void printStackTrace(PrintStream ps) { 
    if (detail != null) {
      ps.println("nested exception is:");
      detail.printStackTrace(ps);
    } else if (printStackTraceString != null) {
      ps.println("nested exception is:");
      ps.print(printStackTraceString);
    }
  }

  /**
   * Follows detail() for wrappers and getCause() otherwise until nothing is nested, returning the
   * deepest throwable. A throwable with nothing nested is returned as is.
   */
  public static Throwable toDetail(Throwable t) {
    while (true) {
      Throwable detail = null;
      if (t instanceof ThrowableWrapper) {
        detail = ((ThrowableWrapper) t).detail();
      } else {
        detail = t.getCause();
      }
      if (detail == null)
        return t;
      else
        t = detail; 
    }
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(toStringString);
    if (detail != null) {
      out.writeObject(StringUtil.toString(detail));
    } else { 
      out.writeObject(null);
    }
  }

  @Override
  public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
    this.toStringString = (String) in.readObject();
    this.printStackTraceString = (String) in.readObject();    
  }

}
