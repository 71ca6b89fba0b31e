/*
 * Unchecked exception that wraps another throwable and copies its message. The toString, detail
 * and printStackTrace overloads are delegated to a WrapperHelper, so a printed trace shows this
 * exception's own trace, then "nested exception is:", then the wrapped one.
 */
package com.zenlatix.ds.common.fw.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ImpossibleException extends RuntimeException 
      implements ThrowableWrapper {
  private static final long serialVersionUID = 418562864491042549L;
  public final WrapperHelper helper;

  public ImpossibleException(Throwable t) {
    super(t.getMessage());
    helper = new WrapperHelper(this, t);
  }

  @Override
  public Throwable detail() {
    return helper.detail();
  }
  
  @Override
  public String toString() {
    return helper.toString();
  }

  @Override
  public void printStackTrace() { 
    super.printStackTrace(); 
    helper.printStackTrace();
  }
  
  @Override
  public void printStackTrace(PrintWriter pw) { 
    super.printStackTrace(pw); 
    helper.printStackTrace(pw);
  }

  @Override
  public void printStackTrace(PrintStream ps) { 
    super.printStackTrace(ps); 
    helper.printStackTrace(ps);
  }
}
