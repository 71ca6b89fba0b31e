/*
 * Deploys a project through `ScriptRunnerContainer`, optionally under a given service name.
 * `execute` builds the project path from one of two parents. With -s the parent is the shared
 * project directory; otherwise it is an owner's project directory. The owner comes from -o, or
 * from the current user when -o is missing or empty. `deploy` is then called with one or two
 * arguments, depending on whether a service name was supplied.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

public class deploy extends AbstractConsoleCommand {
  private ScriptRunnerContainer _src;
  private UserManager _um;
  
  public void init() throws Exception {
    _src = getContext().getProxy(ScriptRunnerContainer.class);
    _um = getContext().getProxy(UserManager.class);
  }

  public String getDescription() {
    return Messages.getString("deploy.man.description");
  }

  public String getAttention() {
    return Messages.getString("deploy.man.attention");
  }

  public String getExample() {
    return Messages.getString("deploy.man.example");
  }

  public String getFormat() {
    return Messages.getString("deploy.man.format");
  }

  public String getRelation() {
    return Messages.getString("deploy.man.relation");
  }

  public String getShortDesc() {
    return Messages.getString("deploy.man.shortdesc");
  }
  
  public List<CommandOption> getOptions() {
    List<CommandOption> list = super.getOptions();

    // -o is declared with 1 and read with `getValue` as the owner name. -s is declared with 0 and
    // read as a boolean.
    list.add(new CommandOption('o', "owner", 1, Messages.getString("deploy.man.option1")));

    list.add(new CommandOption('s', "shared", 0, Messages.getString("deploy.man.option2")));

    return list;
  }
  
  public List<CommandArgument> getArguments() {
    List<CommandArgument> list = super.getArguments();

    list.add(new CommandArgument("project_name", CommandArgument.REQUIRED, Messages.getString("deploy.man.argument1")));
    // The service name is OPTIONAL. When it is absent, execute gets a null entry at
    // index 1.
    list.add(new CommandArgument("service_name", CommandArgument.OPTIONAL, Messages.getString("deploy.man.argument2")));

    return list;
  }
  
  public Object execute(CommandParam param) throws Exception {
    // When -s is set, the shared branch below ignores the -o value entirely.
    boolean sharedProject = param.getOptionByShortName('s').getBooleanValue();
    Object owner = param.getOptionByShortName('o').getValue();
    String projectName = param.getArguments().get(0).getStringArgument();
    
    String serviceName = null;
    if (param.getArguments().get(1) != null) {
      serviceName = param.getArguments().get(1).getStringArgument();
    }
    
    // The path is always parent + '/' + project name. With shared directory D and project p it is
    // "D/p"; with owner bob it is `getDefaultProjectDirectory("bob")` + "/p".
    StringBuilder sb = new StringBuilder();
    if (sharedProject) {
      sb.append(DataSpiderSystem.getDefaultShareProjectDirectory());
      sb.append('/');
      sb.append(projectName);
    } else {
      String useOwner = null;
      // A null or zero-length owner falls back to the name of the user that
      // `UserManager.getUser()` returns.
      if (owner == null || owner.toString().length() == 0) {
        useOwner = _um.getUser().getName();
      } else {
        useOwner = owner.toString();
      }
      sb.append(DataSpiderSystem.getDefaultProjectDirectory(useOwner));
      sb.append('/');
      sb.append(projectName);
    }
    
    // Without a service name, the one-argument `deploy` overload is called with only the project
    // path.
    if (serviceName != null) {
      _src.deploy(sb.toString(), serviceName);
    } else {
      _src.deploy(sb.toString());
    }
    
    return null;
  }
}
