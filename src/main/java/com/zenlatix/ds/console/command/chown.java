/*
 * Changes the owner of every file matching a path pattern to a named user, as an admin console
 * command. `init` must run before `execute`, because it fetches the `FileManager` and
 * `UserManager` proxies from the context. `execute` reads the user and path arguments by position
 * and checks the user against the `UserManager` list. It then hands both to
 * `FileManager.chownRegex`, and an empty result map is turned into a `FileNotFoundException`.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class chown extends AbstractConsoleCommand {

  private FileManager fm;
  private UserManager um;
  
  public void init() throws Exception {
    fm = getContext().getProxy(FileManager.class);
    um = getContext().getProxy(UserManager.class);
  }
  
  public boolean isAdminCommand() {
    return true;
  }

  public String getShortDesc() {
    return Res.getString(Res.CHOWN_MAN_SHORTDESC);
  }

  public String getFormat() {
    return Res.getString(Res.CHOWN_MAN_FORMAT);
  }

  public String getDescription() {
    return Res.getString(Res.CHOWN_MAN_DESCRIPTION);
  }
  
  public String getExample() {
    return Res.getString(Res.CHOWN_MAN_EXAMPLE);
  }

  public String getRelation() {
    return Res.getString(Res.CHOWN_MAN_RELATION);
  }

  public String getAttention() {
    return Res.getString(Res.CHOWN_MAN_ATTENTION);
  }

  public List<CommandOption> getOptions() {
    return super.getOptions();
  }

  /**
   * The order of these two entries fixes the indexes `execute` reads: 0 is the user and 1 is the
   * path.
   */
  public List<CommandArgument> getArguments() {
    List<CommandArgument> list = super.getArguments();

    list.add(new CommandArgument("user", CommandArgument.REQUIRED, Res.getString(Res.CHOWN_MAN_ARGUMENT_1)));
    list.add(new CommandArgument("path", CommandArgument.REQUIRED, Res.getString(Res.CHOWN_MAN_ARGUMENT_2)));

    return list;
  }

  @SuppressWarnings("unchecked")
  public Object execute(CommandParam param) throws Exception {
    List argList = param.getArguments();
    String user = ((CommandArgument) argList.get(0)).getStringArgument();
    String path = ((CommandArgument) argList.get(1)).getStringArgument();

    // The user is checked first, so an unknown name fails with `NoSuchUserException` and never
    // reaches the file manager.
    existsUser(user);
    
    Map fileMap = fm.chownRegex(path, user);
    // An empty map means no file matched, and the pattern is reported under the working directory:
    // with working directory /home/a and path *.xml, the message is "/home/a" + SEPARATOR +
    // "*.xml".
    if (fileMap.size() == 0) {
    	DSFile file = fm.pwd();
      throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + path);
    }
    return null;
  }

  /**
   * Does a linear scan with case-sensitive `equals` and returns at the first match. An empty user
   * list always ends in `NoSuchUserException`.
   */
  private void existsUser(String userName) throws Exception {
  	String[] users = um.selectUsers();
  	for (String user : users) {
  		if (user.equals(userName)) {
  			return;
  		}
  	}
  	throw new NoSuchUserException(userName);
  }
}
