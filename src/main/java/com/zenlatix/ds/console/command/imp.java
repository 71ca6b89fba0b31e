/*
 * Imports a project from a local file, for administrators only. The file is read into memory and
 * written to a server temp path through the "write" command. An ImportInfo built from the merge
 * and triggerstatus options is then sent as the "exec_imp" command through CommandManager. execute
 * returns the import's error messages if there are any, otherwise its normal messages. A finally
 * block deletes the temp file whether the import succeeds, fails or throws.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 指定したファイルからプロジェクトをインポートする。
 * ファイルは一時的にサーバへ書き込まれ、インポート後に削除される。
 * */
public class imp extends AbstractConsoleCommand {
	private CommandManager cm;

	private FileManager fm;

	/**
	 * 初期化を行う．
	 */
	public void init() throws Exception {
		cm = getContext().getProxy(CommandManager.class);
		fm = getContext().getProxy(FileManager.class);
	}

	/**
	 * Returning true marks this command as needing administrator rights.
	 */
	@Override
	public boolean isAdminCommand() {
		return true;
	}

	/* ------------------------------------------------------------
	 * man section
	 --------------------------------------------------------------- */
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getShortDesc()
	 */
	public String getShortDesc() {
		return Res.getString(Res.IMP_MAN_SHORTDESC);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getFormat()
	 */
	public String getFormat() {
		return Res.getString(Res.IMP_MAN_FORMAT);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getDescription()
	 */
	public String getDescription() {
		return Res.getString(Res.IMP_MAN_DESCRIPTION);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getExample()
	 */
	public String getExample() {
		return Res.getString(Res.IMP_MAN_EXAMPLE);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getRelation()
	 */
	public String getRelation() {
		return Res.getString(Res.IMP_MAN_RELATION);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getAttention()
	 */
	public String getAttention() {
		return Res.getString(Res.IMP_MAN_ATTENTION);
	}
	/* ------------------------------------------------------------
	 * info section
	 --------------------------------------------------------------- */
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getOptions()
	 */
	@Override
	public List<CommandOption> getOptions() {
		final List<CommandOption> list = super.getOptions();
		// merge is declared with 0 and read in execute as a boolean flag; triggerstatus has no
		// short letter (char 0), is declared with 1, and is read through getValue.
		list.add(new CommandOption('m', "merge", 0, Res
				.getString(Res.IMP_MAN_OPTION_1)));
		list.add(new CommandOption((char) 0, "triggerstatus", 1, Res
				.getString(Res.IMP_MAN_OPTION_2)));
		return list;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		final List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("importFile",
				CommandArgument.REQUIRED, Res.getString(Res.IMP_MAN_ARGUMENT_1)));
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object execute(CommandParam param) throws Exception {
		final String importFilePath = param.getArguments().get(0).getStringArgument();

		// The millisecond prefix keeps imports of files with the same name apart, e.g.
		// "C:\work\p.zip" at time 12345 gives "/tmp" + SEPARATOR + "12345_p.zip".
		final String destFilePath = "/tmp" + DataSpiderSystem.SEPARATOR
				+ System.currentTimeMillis() + "_" + getFileName(importFilePath);

		// The copy runs before the try, so if it fails the finally cleanup is not reached.
		copy(importFilePath, destFilePath);

		try {
			ImportInfo ii = new ImportInfo();
			// Only the file name part of the temp path is passed on, not the "/tmp" directory.
			ii.setImportFilePath(getFileName(destFilePath));

			if (param.getOptionByLongName("merge").getBooleanValue()) {
				ii.setMergeProject(true);
			}

			String triggerstatus = (String) param.getOptionByLongName("triggerstatus").getValue();
			// Matching is case-sensitive, so only "enable" or "disable" are accepted; an absent
			// option (null) keeps ImportInfo's default, and any other text throws, after which
			// finally still removes the temp file.
			if ("enable".equals(triggerstatus)) {
				ii.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.ENABLE);
			} else if ("disable".equals(triggerstatus)) {
				ii.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.DISABLE);
			} else if (triggerstatus != null) {
				throw new InvalidOptionException("--triggerstatus=" + triggerstatus);
			}

			CommandParam tmpParam = new CommandParam("exec_imp");
			tmpParam.setAttachment(ii);
			// The result is cast to ImportInfo, the same type that was sent as the attachment.
			CommandResult result = cm.execute(tmpParam);

			ImportInfo io = (ImportInfo) result.getResult();
			String[] eMessage = io.getErrorMessages();
			// Error messages take precedence, so normal messages are returned only when the error
			// array is empty.
			if (eMessage.length > 0) {
				return eMessage;
			}
			return io.getMessages();
		} finally {
			// The exists check means a missing temp file is not an error here.
			if (fm.exists(destFilePath)) {
				fm.rm(destFilePath);
			}
		}
	}

	/**
	 * Reads the whole local file into memory in 1024-byte chunks and stops when read returns -1 at
	 * end of file. It then sends the bytes as the attachment of a "write" command whose "file"
	 * argument is the target path.
	 */
	private void copy(String from, String to) throws Exception {
		InputStream is = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			is = new FileInputStream(from);
			byte[] buf = new byte[1024];
			int size = is.read(buf);
			while (size > 0) {
				os.write(buf, 0, size);
				size = is.read(buf);
			}
			os.flush();
		} finally {
			if (is != null) {
				is.close();
			}
		}
		CommandParam param = new CommandParam("write");
		param.addArgs(new CommandArgument("file"));
		param.getArguments().get(0).setArgument(to);
		param.setAttachment(os.toByteArray());
		cm.execute(param);
	}

	/**
	 * Returns the text after the last backslash or slash, whichever comes later. E.g.
	 * "C:\a\b.zip": backslash at 4, no slash (-1), so index 5 gives "b.zip". With neither
	 * separator both are -1, the index is 0, and the whole string comes back.
	 */
	private String getFileName(String filePath) {
		int l_index = filePath.lastIndexOf("\\");
		int s_index = filePath.lastIndexOf("/");

		int index = (l_index > s_index) ? l_index + 1 : s_index + 1;
		return filePath.substring(index);
	}
}
