/*
 * Console command that asks the server to run an export chosen by option flags, then copies the
 * resulting archive into a directory on the client. execute collects the seven content flags, the
 * triggerstatus value and the project-latest-version flag into an ExportInfo. It sends that
 * ExportInfo as the attachment of an exec_exp command. On success it calls mv, which fetches the
 * server temporary file through a read command, writes it locally and removes the server copy.
 * init must run before execute, because both managers are assigned there.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * クライアント側にエクスポートファイルを生成するコンソールコマンドです。<br>
 * 
 */
public class exp extends AbstractConsoleCommand {
	private CommandManager cm;
	private FileManager fm;

	public void init() throws Exception {
		cm = getContext().getProxy(CommandManager.class);
		fm = getContext().getProxy(FileManager.class);
	}

	public boolean isAdminCommand() {
		return true;
	}

	public String getShortDesc() {
		return Res.getString(Res.EXP_MAN_SHORTDESC);
	}

	public String getFormat() {
		return Res.getString(Res.EXP_MAN_FORMAT);
	}

	public String getDescription() {
		return Res.getString(Res.EXP_MAN_DESCRIPTION);
	}

	public String getExample() {
		return Res.getString(Res.EXP_MAN_EXAMPLE, new String[] { LocalSystem
				.getProductionAbbreviation() });
	}

	public String getRelation() {
		return Res.getString(Res.EXP_MAN_RELATION);
	}

	public String getAttention() {
		return Res.getString(Res.EXP_MAN_ATTENTION);
	}

	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// Each of the seven short content flags takes no value (third argument 0); when none of
		// them is given, execute switches all seven on.
		list.add(new CommandOption('d', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_1)));
		list.add(new CommandOption('g', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_2)));
		list.add(new CommandOption('e', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_3)));
		list.add(new CommandOption('t', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_4)));
		list.add(new CommandOption('c', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_5)));
		list.add(new CommandOption('p', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_6)));
		list.add(new CommandOption('a', null, 0, Res
				.getString(Res.EXP_MAN_OPTION_7)));
		// This is the only option with a value (count 1). execute accepts just enable or disable
		// and rejects any other non-null text with InvalidOptionException.
		list
				.add(new CommandOption('\0', "triggerstatus",
						1, Res
								.getString(Res.EXP_MAN_OPTION_8)));
		list.add(new CommandOption("project-latest-version",
				0, Messages
						.getString("exp.man.option9")));
		return list;
	}

	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("dest_dir",
				CommandArgument.REQUIRED, Res
						.getString(Res.EXP_MAN_ARGUMENT_1)));
		return list;
	}

	public Object execute(CommandParam param) throws Exception {
		boolean deployedFlag = param.getOptionByShortName('d')
				.getBooleanValue();
		boolean gdrFlag = param.getOptionByShortName('g').getBooleanValue();
		boolean envFlag = param.getOptionByShortName('e').getBooleanValue();
		boolean triggerFlag = param.getOptionByShortName('t').getBooleanValue();
		boolean calendarFlag = param.getOptionByShortName('c')
				.getBooleanValue();
		boolean projectFlag = param.getOptionByShortName('p').getBooleanValue();
		boolean appLogFlag = param.getOptionByShortName('a').getBooleanValue();
		boolean projectLatestVersionFlag = param.getOptionByLongName(
				"project-latest-version").getBooleanValue();
		String destFileDir = param.getArguments()
				.get(0).getStringArgument();

		// オプションが全くない場合は全てエクスポートする
		if (!deployedFlag && !gdrFlag && !envFlag && !triggerFlag
				&& !calendarFlag && !projectFlag && !appLogFlag) {
			// --triggerstatus and --project-latest-version are not part of this test, so a call
			// giving only --triggerstatus=enable still exports every category.
			deployedFlag = true;
			gdrFlag = true;
			envFlag = true;
			triggerFlag = true;
			calendarFlag = true;
			projectFlag = true;
			appLogFlag = true;
		}

		// --project-latest-version オプションのチェック
		if (projectFlag == false && projectLatestVersionFlag == true) {
			// The check runs after the default above, so --project-latest-version alone passes
			// because projectFlag became true, while -d --project-latest-version fails.
			throw new IllegalArgumentException(Messages
					.getString("exp.man.msg.1"));
		}

		ExportInfo info = new ExportInfo();
		info.setExportsDeployed(deployedFlag);
		info.setExportsGdr(gdrFlag);
		info.setExportsEnv(envFlag);
		info.setExportsTrigger(triggerFlag);
		info.setExportsCalendar(calendarFlag);
		info.setExportsProject(projectFlag);
		info.setExportsApplog(appLogFlag);
		info.setExportsLatestProject(projectLatestVersionFlag);

		String triggerstatus = (String) param.getOptionByLongName(
				"triggerstatus").getValue();

		// When the option is absent the value is null and no trigger status is set, leaving
		// ExportInfo as constructed.
		if ("enable".equals(triggerstatus)) {
			info
					.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.ENABLE);
		} else if ("disable".equals(triggerstatus)) {
			info
					.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.DISABLE);
		} else if (triggerstatus != null) {
			throw new InvalidOptionException("--triggerstatus=" + triggerstatus);
		}

		CommandParam command = new CommandParam("exec_exp");
		command.setAttachment(info);
		CommandResult result = cm.execute(command);
		ExportInfo response = (ExportInfo) result.getResult();

		if (result.isFailed()) {
			// On failure only the error messages are returned and no file is copied or removed.
			return response.getErrorMessages();
		} else {
			String sourcePath = response.getExportServerTmpPath();
			String sourceFile = getFileName(sourcePath);
			// Example: a server path /work/tmp/export.zip with dest_dir out on a Unix client gives
			// out/export.zip.
			String destFilePath = destFileDir + File.separator + sourceFile;
			mv(sourcePath, destFilePath);
			response.addMessage(Res.getString(Res.EXP_MSG_ZIP, new String[] {
					destFilePath, LocalSystem.getProductionAbbreviation() }));
		}

		return response.getMessages();
	}

	/**
	 * Reads the whole server file as one byte array via a read command, writes it through a
	 * buffered stream that is closed in finally, and only then deletes the server file. Any
	 * exception while writing therefore skips the rm call and leaves the server copy in place.
	 */
	private void mv(String sourcePath, String destPath) throws Exception {
		CommandParam readCommand = new CommandParam("read");
		readCommand.addArgs(new CommandArgument("file"));
		readCommand.getArguments().get(0)
				.setArgument(sourcePath);
		CommandResult readResult = cm.execute(readCommand);
		byte[] data = (byte[]) readResult.getResult();

		OutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(destPath));
			int length = data.length;

			for (int i = 0; i < length; i++) {
				out.write(data[i]);
			}

			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		fm.rm(sourcePath);
	}

	/**
	 * Returns the text after the last '/', or the whole path when there is none, because
	 * lastIndexOf gives -1 and the start becomes 0. For example, /a/b/x.zip gives x.zip;
	 * backslashes are not treated as separators.
	 */
	private String getFileName(String path) {
		int slashIndex = path.lastIndexOf("/") + 1;
		return path.substring(slashIndex);
	}
}
