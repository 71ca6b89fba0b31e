/*
 * Unchecked exception that carries the command that failed, with a message that starts with the
 * command's name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

@SuppressWarnings("serial")
public class IllegalCommandException extends RuntimeException {

  private final Command command;
  
  public IllegalCommandException(final Command command, 
      final String message) {
    // For command getConfig and message bad, the text reads "command: getConfig bad". A null
    // command fails here because its name is read.
    super("command: " + 
        command.getName() + " " + message); //$NON-NLS-1$ //$NON-NLS-2$
    this.command = command;
  }
  
  public IllegalCommandException(final Command command) {
    super("command: " + command.getName()); //$NON-NLS-1$
    this.command = command;
  }
  
  public Command getCommand() {
    return this.command;
  }
}
