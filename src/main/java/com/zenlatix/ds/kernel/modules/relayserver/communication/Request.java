/*
 * Holds the optional user and the commands of one parsed request, in document order.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import java.util.ArrayList;
import java.util.List;

public class Request {

  private final String user;
  private final List<Command> commandList = new ArrayList<Command>();

  public Request() {
    // The user stays null; deserialize uses this form when the root element has no user attribute.
    this(null);
  }

  public Request(String user) {
    this.user = user;
  }

  public String getUser() {
    return user;
  }

  public void addCommand(Command command) {
    commandList.add(command);
  }

  public Command[] getCommands() {
    return commandList.toArray(new Command[commandList.size()]);
  }
}
