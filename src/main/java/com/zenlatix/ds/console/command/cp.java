/*
 * Copies the files matching a source pattern to a destination path, as a console command.
 * `execute` turns the -r and -f flags into a fresh `CopyOption`, and -f drives both force and
 * overwrite. `FileManager.cpRegex` then does the copy using the two positional arguments. An empty
 * result map means no source matched and raises `FileNotFoundException`; otherwise `execute`
 * returns null.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class cp extends AbstractConsoleCommand {

  private FileManager fm;

  public void init() throws Exception {
    fm = getContext().getProxy(FileManager.class);
  }

  public String getShortDesc() {
    return Res.getString(Res.CP_MAN_SHORTDESC);
  }

  public String getFormat() {
    return Res.getString(Res.CP_MAN_FORMAT);
  }
  
  public String getRelation() {
    return Res.getString(Res.CP_MAN_RELATION);
  }

  public String getDescription() {
    return Res.getString(Res.CP_MAN_DESCRIPTION);
  }
  
  public String getExample() {
    return Res.getString(Res.CP_MAN_EXAMPLE);
  }

  public String getAttention() {
    return Res.getString(Res.CP_MAN_ATTENTION);
  }

  /**
   * Both options are declared with 0 in the third position, and `execute` reads them only as
   * booleans through their short names.
   */
  public List<CommandOption> getOptions() {
    List<CommandOption> list = super.getOptions();

    list.add(new CommandOption('r', "recursive",
    		0, Res.getString(Res.CP_MAN_OPTION_1)));

    list.add(new CommandOption('f', "force",
    		0, Res.getString(Res.CP_MAN_OPTION_2)));

    return list;
  }

  /**
   * The order of these two entries fixes the indexes `execute` reads: 0 is the source and 1 is the
   * destination.
   */
  public List<CommandArgument> getArguments() {
    List<CommandArgument> list = super.getArguments();

    list.add(new CommandArgument("source_path", CommandArgument.REQUIRED, Res.getString(Res.CP_MAN_ARGUMENT_1)));
    list.add(new CommandArgument("dest_path", CommandArgument.REQUIRED, Res.getString(Res.CP_MAN_ARGUMENT_2)));

    return list;
  }

  @SuppressWarnings("unchecked")
  public Object execute(CommandParam param) throws Exception {

    // `getOptionByShortName` is called for 'r' and 'f' without a null check, so this relies on
    // `getOptions` declaring both.
    boolean recursive = param.getOptionByShortName('r').getBooleanValue();
    boolean force = param.getOptionByShortName('f').getBooleanValue();

    CopyOption option = new CopyOption();
    option.setRecursive(recursive);
    option.setForce(force);
    // the file manager overwrites an existing destination only with OVERWRITE set
    option.setOverwrite(force);
    
    List argList = param.getArguments();
    String source = ((CommandArgument) argList.get(0)).getStringArgument();
    String dest = ((CommandArgument) argList.get(1)).getStringArgument();
    Map fileMap = fm.cpRegex(source, dest, option);
    // The message names the source pattern, not the destination, joined to the working directory:
    // working directory /w and source a*.txt give "/w" + SEPARATOR + "a*.txt".
    if (fileMap.size() == 0) {
    	DSFile file = fm.pwd();
      throw new FileNotFoundException(file.getAbsoluteFilePath() + DataSpiderSystem.SEPARATOR + source);
    }

    return null;
  }
}
