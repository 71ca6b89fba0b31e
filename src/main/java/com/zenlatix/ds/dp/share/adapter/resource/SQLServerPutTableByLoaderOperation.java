/*
 * Prepares a SQL Server bulk load by writing a BULK INSERT script and building the loader command
 * line that runs it. The constructor reads loader settings from properties.
 * createLoaderControlBuilder checks the data file and fills a BulkInsertControlBuilder, whose
 * build writes the script into the work directory. createLoaderArgs then points the loader at that
 * script, and isError judges the exit code. createLoaderControlBuilder must run before
 * createLoaderArgs because it records the work directory.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Properties;

public class SQLServerPutTableByLoaderOperation extends PutTableByLoaderOperation {

	/**
	 * Script file name, used both when build writes the file under workDir and when
	 * createLoaderArgs passes it with -i.
	 */
	private static final String LOADER_CONTROL = "bulkinsert.sql";

	/**
	 * Loader settings read from properties; for the optional clauses, an empty string makes build
	 * leave that clause out.
	 */
	private String loaderExeName;

	private String loaderLoginTimeout;

	private String loaderExeArgs;

	private String loaderBatchSize;

	private String loaderDataFileType;

	private String loaderFirstRow;

	private String loaderLastRow;

	private String loaderErrorFile;

	private String loaderOtherOptions;

	private String loaderTmpRemove;

	/**
	 * Set by createLoaderControlBuilder and read by createLoaderArgs; before that it is null, and
	 * the script path starts with null.
	 */
	private String workingDirectory;

	private DBResource resource;

	private OperationConfiguration conf;

	protected SQLServerPutTableByLoaderOperation(DBResource resource,
			OperationConfiguration conf, OperationContext context, Properties props) throws Exception {
		super(resource, context);
		Assert.notNull(conf, "conf"); //$NON-NLS-1$
		this.resource = resource;
		this.conf = conf;

		// Defaults are sqlcmd.exe as the loader, a login timeout of 8 and a batch size of 0; the
		// other settings default to empty.
		loaderExeName = props.getProperty("sqlserver.bulkinsert.name", "sqlcmd.exe");
		loaderLoginTimeout = props.getProperty("sqlserver.bulkinsert.logintimeout", "8");
		loaderExeArgs = props.getProperty("sqlserver.bulkinsert.args", "");
		loaderBatchSize = props.getProperty("sqlserver.bulkinsert.batchsize", "0");
		loaderDataFileType = props.getProperty("sqlserver.bulkinsert.datafiletype", "");
		loaderFirstRow = props.getProperty("sqlserver.bulkinsert.firstrow", "");
		loaderLastRow = props.getProperty("sqlserver.bulkinsert.lastrow", "");
		loaderErrorFile = props.getProperty("sqlserver.bulkinsert.errorfilepath", "");
		loaderOtherOptions = props.getProperty("sqlserver.bulkinsert.otheroptions", "");
		setWorkDirRemoved(Boolean.valueOf(loaderTmpRemove));
	}

	protected LoaderControlBuilder createLoaderControlBuilder(String workDir)
			throws Exception {
		String dataFile = conf.getValue("DATA_FILE_NAME").toString();

		// A blank data file name is rejected here, before any script is written; FORMAT_FILE_NAME
		// may be empty, and build then uses the field delimiter instead.
		if (dataFile == null || dataFile.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("execute.bulkinsert.datafile.not.defined"));
		}
		String formatFile = conf.getValue("FORMAT_FILE_NAME").toString();

		ResourceConfiguration resourceConf = ((DBResourceImpl) resource).getConfiguration();
		String databaseName = resourceConf.getValue(SQLServerOdbcConnectionResourceFactory.DB_NAME).toString();
		this.workingDirectory = workDir;
		BulkInsertControlBuilder builder = new BulkInsertControlBuilder(workDir);
		builder.setDatabaseName(databaseName);
		boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false);
		builder.setTableName(getTableName(escape));
		builder.setDataFile(dataFile);
		builder.setFormatFile(formatFile);
		builder.setDivide(getDivide());
		return builder;
	}

	protected String[] createLoaderArgs() throws Exception {
		String user = resource.getUser();
		String password = resource.getPassword();

		ResourceConfiguration resourceConf = ((DBResourceImpl) resource).getConfiguration();
		String hostName = resourceConf.getValue("HOST").toString();
		boolean isWindowsAuthentication = resourceConf.getValue("WINDOWS_AUTHENTICATION").toBoolean(false);

		Assert.notNullNorBlank(hostName, "host"); //$NON-NLS-1$
		// Windows authentication omits -U and -P, so the loader uses a trusted connection; -b
		// makes sqlcmd exit with a nonzero code on error, and loaderExeArgs stays one final
		// argument even when empty.
		if (isWindowsAuthentication) {
			return new String[] {loaderExeName, "-S", hostName, "-l", loaderLoginTimeout, "-i", workingDirectory + "\\" + LOADER_CONTROL, "-b", loaderExeArgs };
		} else {
			return new String[] {loaderExeName, "-U", user, "-P", password, "-S", hostName, "-l", loaderLoginTimeout, "-i", workingDirectory + "\\" + LOADER_CONTROL, "-b", loaderExeArgs };
		}

	}

	/**
	 * Any nonzero exit code counts as failure, and 0 is the only success.
	 */
	protected boolean isError(int returnCode) {
		return !(0 == returnCode);
	}

	private class BulkInsertControlBuilder extends LoaderControlBuilder {

		private String workDir;
		private String databaseName;
		private String dataFile;
		private String formatFile;
		private String tableName;
		private String divide;		

		private BulkInsertControlBuilder(String workDir) {
			Assert.notNullNorBlank(workDir, "tmp directory"); //$NON-NLS-1$
			this.workDir = workDir;
		}

		public void setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
		}
		
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		public void setDataFile(String dataFile) {
			this.dataFile = dataFile;
		}
		
		public void setFormatFile(String formatFile) {
			this.formatFile = formatFile;
		}
		
		public void setDivide(String divide) {
			this.divide = divide;
		}		

		public void build() throws Exception {
			FileChannel chl = null;
			StringBuilder builder = new StringBuilder();
			// With databaseName sales and table orders this emits sales..orders, where the empty
			// middle part names the default schema; a table that already holds a dot, such as
			// dbo.orders, gives sales.dbo.orders.
			builder.append("BULK INSERT ").append(databaseName).append(".");
			if(tableName.indexOf(".") < 0)
				builder.append(".");
			builder.append(tableName).append("\n");
        	builder.append("FROM '").append(dataFile).append("'\n");
			builder.append("WITH (\n");
        	// BATCHSIZE is always written first, so every optional clause after it can begin with
        	// a comma.
        	builder.append("BATCHSIZE = ").append(loaderBatchSize).append("\n");
			if (!"".equals(loaderFirstRow)) {
				builder.append(",FIRSTROW = ").append(loaderFirstRow).append("\n");
			}
			if (!"".equals(loaderLastRow)) {
				builder.append(",LASTROW = ").append(loaderLastRow).append("\n");
			}
			if (!"".equals(loaderDataFileType)) {				
				builder.append(",DATAFILETYPE = '").append(loaderDataFileType).append("'\n");
			}
			// A format file takes precedence; FIELDTERMINATOR is written only when there is no
			// format file and the divide value is non-empty.
			if(formatFile != null && formatFile.length() > 0) {
				builder.append(",FORMATFILE = '").append(formatFile).append("'\n");
			} else {
				/* Example : CSV
				 * Field delimiter : ,
				 */    
				if(divide != null && divide.length() > 0) {
					builder.append(",FIELDTERMINATOR = '").append(divide).append("'\n");
				}
			}
			if (!"".equals(loaderErrorFile)) {
				builder.append(",ERRORFILE = '").append(loaderErrorFile).append("'\n");
			}
			if (!"".equals(loaderOtherOptions)) {
				builder.append(",").append(loaderOtherOptions).append("\n");
			}
			builder.append(")");
			try {
				// FileOutputStream overwrites any earlier script, and closing the channel in
				// finally also closes the stream behind it.
				chl = new FileOutputStream(workDir + "/" + LOADER_CONTROL).getChannel(); //$NON-NLS-1$					
				byte[] bytes = builder.toString().getBytes();
				ByteBuffer bb = ByteBuffer.wrap(bytes);
				chl.write(bb);
			} finally {
				if (chl != null)
					chl.close();
			}
		}		
	}
}
