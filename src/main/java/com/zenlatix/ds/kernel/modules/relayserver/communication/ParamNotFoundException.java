/*
 * Signals that a named parameter is missing from a command and keeps that name. The message reads,
 * for example, "command: getConfig paramName: id".
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

@SuppressWarnings("serial")
public class ParamNotFoundException extends IllegalCommandException {

  private final String paramName;
  
  public ParamNotFoundException(final Command command, 
      final String paramName) {
    super(command, "paramName: " + paramName); //$NON-NLS-1$
    this.paramName = paramName;
  }
  
  public String getParamName() {
    return paramName;
  }
}
