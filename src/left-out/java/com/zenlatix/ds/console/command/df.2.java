/*
 * Builds a usage table for the console `df` command from a directory listing. The first row, ".",
 * counts and sizes only the non-directory entries directly in the target. Each subdirectory gets a
 * DFSum, which walks its whole subtree when it is constructed. A footer adds up every row, and -k
 * turns byte sizes into whole kilobytes.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class df extends AbstractConsoleCommand {
	private FileManager fm;

	@Override
	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
	}

	@Override
	public String getShortDesc() {
		return "";
	}

	@Override
	public String getFormat() {
		return "df [ -k ] [ path ]";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getExample() {
		return "";
	}

	@Override
	public String getRelation() {
		return "";
	}

	@Override
	public String getAttention() {
		return "";
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('k', null, 0, ""));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("path", 0, ""));
		return list;
	}

	@Override
	public Object execute(CommandParam param) throws Exception {
		boolean kiloFlag = param.getOptionByShortName('k').getBooleanValue();
		List argList = param.getArguments();
		String path = ((CommandArgument) argList.get(0)).getStringArgument();
		// With no path argument, the command reports on the FileManager's current working
		// directory.
		if (path == null)
			path = fm.pwd().getAbsolutePath();

		List<DFSum> dfSumList = new ArrayList();

		DSFile[] files = fm.listFiles(path);
		// Sorting fixes the order in which subdirectories become rows, so the table order follows
		// DSFile's natural ordering.
		Arrays.sort(files);
		int currentFiles = 0;
		long currentSize = 0;
		for (DSFile file : files) {
			String fileName = file.getName();

			// The "." and ".." entries are skipped, so the parent and the directory itself are
			// never counted or walked.
			if (!(fileName.equals("..") || fileName.equals("."))) {
				if (file.isDirectory()) {
					// Each DFSum scans its subtree inside the constructor, so all recursive
					// listing happens during this loop.
					dfSumList.add(new DFSum(file.getAbsolutePath()));
				} else {
					currentFiles++;
					currentSize += file.getSize();
				}
			}
		}

		int totalFiles = 0;
		long totalSize = 0;

		// Row 0 holds the direct files, and rows 1 to n hold the subdirectories in sorted order.
		Object[][] data = new Object[dfSumList.size() + 1][3];
		data[0][0] = ".";
		data[0][1] = currentFiles;
		data[0][2] = sizeFormat(kiloFlag, currentSize);

		totalFiles += currentFiles;
		// Totals stay in raw bytes and are converted only once, in the footer. Two rows of 1500
		// bytes show 1 and 1 with -k, but the footer shows 3000/1024 = 2.
		totalSize += currentSize;

		int length = dfSumList.size();
		for (int i = 0; i < length; i++) {
			DFSum dfSum = dfSumList.get(i);
			data[i + 1][0] = dfSum.getDirectoryName();
			data[i + 1][1] = dfSum.getTotalCount();
			data[i + 1][2] = sizeFormat(kiloFlag, dfSum.getTotalSize());

			totalFiles += dfSum.getTotalCount();
			totalSize += dfSum.getTotalSize();
		}

		TableData table = new TableData();
		TableDataMetaData metaData = table.getTableDataMetaData();
		Header header = new Header(path, new String[] { "Directories", "Files",
				(kiloFlag ? "Size(K)" : "Size") });
		Header footer = new Header();
		footer.setDescription(new Object[] { "[ Total ]", totalFiles,
				sizeFormat(kiloFlag, totalSize) });

		metaData.setHeader(header);
		metaData.setFooter(footer);

		table.setData(data);
		return table;
	}

	private long sizeFormat(boolean kiloFlag, long number) {
		if (kiloFlag) {
			// Integer division rounds down, so with -k anything under 1024 bytes shows as 0.
			return number / 1024;
		} else {
			return number;
		}
	}

	/**
	 * An inner class, so its recursive scan uses the enclosing command's fm.
	 */
	class DFSum {
		private final String current;
		private long totalSize;
		private int totalCount;

		DFSum(String current) throws Exception {
			Assert.notNullNorBlank(current, "current");
			this.current = current;
			recursiveParser(current);
		}

		private void recursiveParser(String directory) throws Exception {
			DSFile[] currentFiles = null;
			try {
				currentFiles = fm.listFiles(directory);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return;
			}
			for (DSFile file : currentFiles) {
				if (file.isDirectory()
						&& !(file.getName().equals("..") || file.getName()
								.equals("."))) {
					recursiveParser(file.getAbsolutePath());
				} else {
					// Files and the "." / ".." entries both fall to this branch, so the name check
					// is repeated here to keep those entries out of the count.
					if (!(file.getName().equals("..") || file.getName().equals("."))) {
						totalCount++;
						totalSize += file.getSize();
					}

				}
			}
		}

		public String getDirectoryName() {
			// If there is no "/", lastIndexOf returns -1 and the whole path is returned. For
			// "/data/logs", the result is "logs".
			int index = current.lastIndexOf("/");
			return current.substring(index + 1);
		}

		public String getDirectory() {
			return current;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public long getTotalSize() {
			return totalSize;
		}
	}
}
