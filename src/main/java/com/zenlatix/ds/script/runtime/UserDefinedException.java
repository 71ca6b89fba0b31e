/*
 * Signals a failure that a script raises on purpose, carrying a fixed message code and an exit
 * status. The constructor sets the status, and when a component is given it stamps the message
 * code on that component and records this exception as the component's error output.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.messagecode.MessageCode;

public class UserDefinedException extends ComponentFailedException {

  private static final MessageCode USER_DEFINED_EXCEPTION_CODE =
    new MessageCode("USER", "0001", "E");
    
  /**
   * @deprecated Use {@link #UserDefinedException(String, int, RuntimeComponent)} instead.
   */
  @Deprecated
  public UserDefinedException( String msg, int exitStatus ) {
    // The component is null here, so nothing is stamped on a component.
    this( msg, exitStatus, null );
  }
  
  public UserDefinedException( String msg, int exitStatus, RuntimeComponent component ) {
    super(msg, component, Messages.getString("UserDefinedException.ThrowExceptionComponent.Name"));
    // Only a negative status is kept; 0 or a positive value is replaced by the default, so 5
    // becomes -10101 while -3 stays -3.
    if(exitStatus < 0) {
      setExitStatus(exitStatus);
    } else {
      // default exit status of a user defined exception
      super.setExitStatus( -10101 );
    }
    if(component != null) {
      component.setMessageCode(USER_DEFINED_EXCEPTION_CODE);
    	ErrorOutputUtil.setErrorOutput(component, this);
    }
  }

  public MessageCode getMessageCode() {
    return USER_DEFINED_EXCEPTION_CODE;
  }
  
	private static final long serialVersionUID = -4838326705500720205L;
}
