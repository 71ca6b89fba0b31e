/*
 * Loads a table by running an external loader program and reporting its exit code. execute makes a
 * unique working directory under the local temp directory and lets the control builder run there;
 * the default builder does nothing. It then gets the command line from the subclass and starts it
 * through LaunchManager. While the process runs, stdout lines are logged as info and stderr lines
 * as warnings, and stderr is kept for the error message. The subclass's isError judges the exit
 * code. The directory is deleted afterwards unless workDirRemoved was cleared.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchException;
import com.zenlatix.ds.common.launch.LaunchProcess;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class PutTableByLoaderOperation extends DBOperation {

	public static final String OUTPUT_RETURN_CODE = "return";
	/**
	 * Kept here as well, for logging and for looking up the LaunchManager proxy.
	 */
	private final OperationContext context;

	private String tableName;

	private ColumnObject[] columns;
	/**
	 * The file name, separator and quotation settings are stored for getters only; execute never
	 * reads them.
	 */
	private String readFileName;
	private String divide;
	private boolean quotation;

	static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		return new OutputValueConstraint[] {
				new IntegerOutput(OUTPUT_RETURN_CODE),
		};
	}

	/**
	 * When true, the working directory is deleted after success and after failure.
	 */
	private boolean workDirRemoved = true;

	protected PutTableByLoaderOperation(DBResource resource, OperationContext context) throws Exception {
		super(resource, context);
		this.context = context;
	}

	/**
	 * Escaping asks the connection each time it is called with true.
	 */
	public String getTableName(boolean tableNameEscape) throws Exception {
		if (tableNameEscape) {
			return getConnection().escapeTableName(tableName);
		}
		return tableName;
	}

	public void setTableName(String newTableName) {
		tableName = newTableName;
	}


	public ColumnObject[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnObject[] newColumns) {
		this.columns = newColumns;
	}

	public String getReadFileName() {
		return this.readFileName;
	}

	public void setReadFileName(String readFileName) {
		this.readFileName = readFileName;
	}

	public String getDivide() {
		return this.divide;
	}

	public void setDivide(String devide) {
		this.divide = devide;
	}

	public boolean isQuotation() {
		return this.quotation;
	}

	public void setQuotation(boolean quotation) {
		this.quotation = quotation;
	}

	public boolean isWorkDirRemoved() {
		return workDirRemoved;
	}

	public void setWorkDirRemoved(boolean removed) {
		workDirRemoved = removed;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		context.log().finfo(Messages.getString("loader.table.data.start", tableName));

		String tmpDir;
		File workingDirectory = null;
		int returnCode = 0;
		try {
			tmpDir = LocalSystem.getTmpDir();
			workingDirectory = new File(createWorkingDirectory(tmpDir,
					"PutTableByLoader"));

			if (context.log().isDebugEnabled()) {
				context.log().debug(Messages.getString("loader.table.data.working.dir", workingDirectory.getCanonicalPath()));
			}

			// The builder gets the canonical path of the working directory, the same path the
			// process is started in.
			LoaderControlBuilder controlBuilder = createLoaderControlBuilder(workingDirectory
					.getCanonicalPath());

			controlBuilder.build();

			String[] command = createLoaderArgs();
			if (context.log().isDebugEnabled()) {
				StringBuilder builder = new StringBuilder();
				for (String arg: command) {
					builder.append(arg).append(" ");
				}
				context.log().debug(Messages.getString("loader.table.data.args", builder.toString()));
			}

			LaunchManager manager = context.getProxy(LaunchManager.class);
			LaunchProcess process = null;
			try {
				process = manager.exec(command, workingDirectory.getCanonicalPath(), null, null);
				StringBuilder errorMessageBuffer = new StringBuilder();
				// Pending logs are drained first. Only when none is waiting does the loop check
				// the process; checkInterrupted then sleeps 500 ms or throws. The loop ends once
				// the process is inactive and no log is pending.
				while (true) {
					if (process.hasMoreLogs()) {
						LaunchProcess.Log log = process.nextLog();
						if (log.isStdout()) {
							context.log().finfo(log.getMessage());
						} else {
							context.log().fwarn(log.getMessage());
							errorMessageBuffer.append(log.getMessage());
						}
					} else {
						if (!(process.isActive() && checkInterrupted())) {
							break;
						}
					}
				}
				returnCode = process.getExitValue();
				// A nonzero result from isError throws with the collected stderr text as the
				// message.
				if (isError(returnCode)) {
					throw new LaunchException(errorMessageBuffer.toString(), returnCode);
				}
			} catch (InterruptedException e) {
				if (process != null) {
					process.interrupt();
				}
				throw e;
			} finally {
				if (process != null) {
					process.close();
				}
			}
			returnCode = process.getExitValue();
			context.log().info(Messages.getString("loader.table.data.executed", String.valueOf(returnCode)));
			Map<String, Object> ret = new HashMap<String, Object>();
			ret.put(OUTPUT_RETURN_CODE, String.valueOf(returnCode));
			return ret;
		} finally {
			// Runs on both normal and exceptional exit, but only once the directory has been
			// created.
			if (workDirRemoved && workingDirectory != null && workingDirectory.exists()) {
				FileUtil.delete(workingDirectory, true);
			}
		}
	}

	/**
	 * Throws if the current thread is interrupted; otherwise it waits 500 ms and returns true,
	 * which sets the polling rate above.
	 */
	private boolean checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		Thread.sleep(500);
		return true;
	}

	protected LoaderControlBuilder createLoaderControlBuilder(String workDir) throws Exception {
		return new LoaderControlBuilder();
	}

	protected abstract String[] createLoaderArgs() throws Exception;
	protected abstract boolean isError(int returnCode);

	/**
	 * Builds names of the form baseDir/prefix_yyyy_MM_dd_HH_mm_ss_SSS and retries while mkdir
	 * fails, for example when a name from the same millisecond already exists. It sleeps 100 ms
	 * before the third through tenth attempts and ignores interrupts during that sleep. On the
	 * eleventh pass count reaches 11 and it throws, so at most ten directories are tried.
	 */
	private String createWorkingDirectory(String baseDir, String prefix)
			throws IOException {
		String filePath = "";
		int count = 0;
		do {
			if( count++ > 1 ) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			if (count > 10) {
				throw new IOException(
						"temporary directory is not created:" + baseDir);
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					"_yyyy_MM_dd_HH_mm_ss_SSS");
			String now = sdf.format(new Date());
			StringBuilder builder = new StringBuilder();
			builder.append(baseDir).append("/").append(prefix);
			builder.append(now);
			filePath = builder.toString();
		} while (!new File(filePath).mkdir());// mkdir is atomic/exclusive
		return filePath;
	}


	/**
	 * The default build() does nothing. Because it is an inner class, a subclass builder can read
	 * the enclosing operation's fields.
	 */
	protected class LoaderControlBuilder {
		public void build() throws Exception {
		}
	}
}
