/*
 * Loads a data file into an Oracle table by running SQL*Loader as an external process. The
 * constructor reads loader settings from db_oracle.properties on the context class loader and
 * falls back to defaults when the file or a key is missing. createLoaderControlBuilder fills the
 * inner OracleLoaderControlBuilder with the target table, input file, columns, delimiter and
 * quoting. That builder's build writes loader.ctl into the work directory, createLoaderArgs
 * supplies the command line naming that control file and the log file, and isError judges the exit
 * code; these override hooks of PutTableByLoaderOperation.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Types;
import java.util.Properties;

public class OraclePutTableByLoaderOperation extends PutTableByLoaderOperation {
    private static final String LOADER_CONTROL = "loader.ctl";
    private static final String LOADER_BADFILE = "loader_bad.txt";
    private static final String LOADER_LOGFILE = "loader_log.txt";

    /**
     * These settings are read once in the constructor. For LOAD, ERRORS and the three date/time
     * formats, an empty-string default means the matching option or format clause is left out of
     * the control file.
     */
    private final String loaderExeName;
    private final String loaderExeArgs;
    private final String loaderLoad; // "load"
    private final String loaderSkipLine; // "skip"
    private final String loaderErrors;
    private final String loaderRows; // "rows"
    private final String loaderFormatTime;
    private final String loaderFormatDate;
    private final String loaderFormatTimestamp;
    private final String loaderTmpRemove;
    private final String loaderSchemaSizeLong;

    private final DBResource resource;
    private final OperationConfiguration conf;


    protected OraclePutTableByLoaderOperation(DBResource resource, OperationConfiguration conf, OperationContext context) throws Exception {
        super(resource, context);
        Assert.notNull(conf, "conf");
        this.resource = resource;
        this.conf = conf;

        InputStream inStream = null;
        Properties props = new Properties();
        try {
            // A missing properties file leaves props empty, so every setting below takes its
            // default.
            inStream = context.getClassLoader().getResourceAsStream("db_oracle.properties"); //$NON-NLS-1$
            if (inStream != null)
                props.load(inStream);
        } finally {
            if (inStream != null)
                inStream.close();
        }

        loaderExeName           = props.getProperty("oracle.loader.name", "sqlldr.exe");  //$NON-NLS-1$ //$NON-NLS-2$
        loaderExeArgs           = props.getProperty("oracle.loader.args" , "");  //$NON-NLS-1$ //$NON-NLS-2$
        loaderLoad              = props.getProperty("oracle.loader.load", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
        loaderSkipLine          = props.getProperty("oracle.loader.skipline", "0"); //$NON-NLS-1$ //$NON-NLS-2$
        loaderErrors            = props.getProperty("oracle.loader.errors", ""); //$NON-NLS-1$ //$NON-NLS-2$
        loaderRows              = props.getProperty("oracle.loader.rows", "65534");  //$NON-NLS-1$ //$NON-NLS-2$
        loaderFormatTime        = props.getProperty("oracle.loader.format.time", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
        loaderFormatDate        = props.getProperty("oracle.loader.format.date", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
        loaderFormatTimestamp   = props.getProperty("oracle.loader.format.timestamp", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
        loaderTmpRemove         = props.getProperty("oracle.loader.controlfile.remove", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        loaderSchemaSizeLong    = props.getProperty("oracle.loader.schema.size.long", "20000");  //$NON-NLS-1$ //$NON-NLS-2$

        // Boolean.valueOf is true only for "true" in any letter case, so any other value passes
        // false to setWorkDirRemoved.
        setWorkDirRemoved(Boolean.valueOf(loaderTmpRemove));
    }

    @Override
    protected PutTableByLoaderOperation.LoaderControlBuilder createLoaderControlBuilder(String workDir) throws Exception {
    	// false is the fallback passed to toBoolean when TABLE_NAME_ESCAPE is not set; the result
    	// is handed to getTableName.
    	boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false);
    	
        OracleLoaderControlBuilder builder = new OracleLoaderControlBuilder(workDir);
        builder.setTableName(getTableName(escape));
        builder.setBadFile(LOADER_BADFILE);
        // The input file is written as a canonical absolute path into the control file's INFILE
        // clause.
        builder.setInFile(new File(getReadFileName()).getCanonicalPath());
        builder.setColumns(getColumns());
        builder.setDivide(getDivide());
        builder.setQuotation(isQuotation());

        return builder;
    }

    @Override
    protected String[] createLoaderArgs() throws Exception {

        String user = resource.getUser();
        String password = resource.getPassword();
        String netServiceName   = conf.getValue("NETSERVICE_NAME").toString("");
        // Throws before any argument is built when NETSERVICE_NAME is unset or blank.
        Assert.notNullNorBlank(netServiceName, "netServiceName");

        // The elements are the executable, USERID in user/password@service form, the bare control
        // and log file names, the silent options, and oracle.loader.args as one element, which is
        // present even when empty.
        String[] args = new String[] {
                loaderExeName,
                "USERID=" + user + "/" + password + "@" + netServiceName,
                "CONTROL="+LOADER_CONTROL, //$NON-NLS-1$
                "LOG="+LOADER_LOGFILE,  //$NON-NLS-1$
                "SILENT=(HEADER, FEEDBACK)", //$NON-NLS-1$
                loaderExeArgs,
        };

        return args;
    }

    @Override
    protected boolean isError(int returnCode) {
        // Any non-zero return code is an error.
        return (returnCode != 0);
    }

    /**
     * Collects the load settings through its setters and turns them into a control file in build.
     * build reads columns.length, so it throws if setColumns was never called, and any unset
     * string is appended as "null".
     */
    private class OracleLoaderControlBuilder extends LoaderControlBuilder {

        private final String workDir;
        private String inFile;
        private String badFile;
        private String tableName;
        private String divide;
        private boolean quotation;
        private ColumnObject[] columns;

        private OracleLoaderControlBuilder(String workDir) {
            super();
            // A null or blank work directory is rejected at construction, since build writes the
            // control file into it.
            Assert.notNullNorBlank(workDir, "tmp directory");

            this.workDir = workDir;
        }


        public void setBadFile(String badFile) {
            this.badFile = badFile;
        }


        public void setColumns(ColumnObject[] columns) {
            this.columns = columns;
        }

        public void setInFile(String inFile) {
            this.inFile = inFile;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public void setDivide(String divide) {
            this.divide = divide;
        }

        public void setQuotation(boolean quotation) {
            this.quotation = quotation;
        }

        public void build() throws Exception {
            FileChannel channel = null;
            StringBuilder builder = new StringBuilder();

            // With default settings the header is OPTIONS(SKIP=0,ROWS=65534). LOAD and ERRORS
            // appear only when their settings are non-empty, and LOAD carries its own trailing
            // comma because SKIP always follows it.
            builder.append("OPTIONS("); //$NON-NLS-1$

            if ( ! loaderLoad.equals("")) //$NON-NLS-1$
                builder.append("LOAD=").append(loaderLoad).append(","); //$NON-NLS-1$ //$NON-NLS-2$

            builder.append("SKIP=").append(loaderSkipLine); //$NON-NLS-1$

            if ( ! loaderErrors.equals(""))  //$NON-NLS-1$
                builder.append(",ERRORS=").append(loaderErrors); //$NON-NLS-1$

            builder.append(",ROWS=").append(loaderRows); //$NON-NLS-1$

            builder.append(")\n");  //$NON-NLS-1$
            builder.append("LOAD DATA\n"); //$NON-NLS-1$
            builder.append("INFILE '").append(inFile).append("'\n"); //$NON-NLS-1$ //$NON-NLS-2$
            builder.append("BADFILE '").append(badFile).append("'\n"); //$NON-NLS-1$ //$NON-NLS-2$ 
            // APPEND adds rows to whatever the table already holds instead of requiring an empty
            // table.
            builder.append("APPEND\n"); //$NON-NLS-1$
            builder.append("INTO TABLE ").append(tableName).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
               
            // Without a delimiter no FIELDS clause is written. With divide "," and quotation on,
            // the line is FIELDS TERMINATED BY "," OPTIONALLY ENCLOSED BY '"'.
            if (divide != null && divide.length() > 0) {
                builder.append("FIELDS"); //$NON-NLS-1$
                builder.append(" TERMINATED BY \"").append(divide).append("\"");  //$NON-NLS-1$//$NON-NLS-2$
                if (quotation)
                    builder.append(" OPTIONALLY ENCLOSED BY '\"'"); //$NON-NLS-1$
                builder.append("\n"); //$NON-NLS-1$
            }
            
            // TRAILING NULLCOLS makes the loader treat fields missing at the end of a record as
            // null.
            builder.append("TRAILING NULLCOLS\n"); //$NON-NLS-1$
            builder.append("(\n"); //$NON-NLS-1$

            int precision;
            int length;
            int max;
            String name;           
            for (int i = 0; i < columns.length; i++) {
                if (i != 0)
                    builder.append(",\n"); //$NON-NLS-1$

                // The field size is the larger of precision and length, so precision 10 and length
                // "20" give max 20. The length string is parsed as an int, so a non-numeric length
                // throws NumberFormatException.
                precision = columns[i].getPrecision();
                length = Integer.parseInt(columns[i].getLength());
                max = precision > length ? precision : length;

                // The connection escapes the column name, and the same escaped name is reused
                // inside the TO_DATE bind expression.
                name=getConnection().escapeTableColumnName(columns[i].getName());
                switch (columns[i].getJdbcType()) {
                case Types.DATE:
                    builder.append(name);
                    // With a format, a DATE column becomes NAME "TO_DATE(:NAME,'fmt')"; without
                    // one, the plain DATE field type is used. TIME and TIMESTAMP below follow the
                    // same pattern and also go through TO_DATE.
                    if( ! loaderFormatDate.equals("")) { //$NON-NLS-1$
                        builder.append(" \"TO_DATE(:").append(name).append(",'").append(loaderFormatDate).append("')\""); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        builder.append(" DATE"); //$NON-NLS-1$
                    }
                    break;
                case Types.TIME:
                    builder.append(name);
                    if( ! loaderFormatTime.equals("")) { //$NON-NLS-1$
                        builder.append(" \"TO_DATE(:").append(name).append(",'").append(loaderFormatTime).append("')\""); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        builder.append(" TIME"); //$NON-NLS-1$
                    }
                    break;
                case Types.TIMESTAMP:
                    builder.append(name);
                    if( ! loaderFormatTimestamp.equals("")) { //$NON-NLS-1$
                        builder.append(" \"TO_DATE(:").append(name).append(",'").append(loaderFormatTimestamp).append("')\""); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        builder.append(" TIMESTAMP"); //$NON-NLS-1$
                    }
                    break;
                case Types.CHAR:
                    builder.append(name);
                    // CHAR fields get twice the larger size, so max 20 gives CHAR(40).
                    builder.append(" CHAR(").append(max * 2).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                case Types.LONGVARCHAR:
                    builder.append(name);
                    // LONGVARCHAR takes its size from oracle.loader.schema.size.long, 20000 by
                    // default, instead of from the column.
                    builder.append(" CHAR(").append(loaderSchemaSizeLong).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                case Types.CLOB:
                    builder.append(name);
                    // CLOB writes the column's length string as given, without the precision
                    // comparison.
                    builder.append(" CHAR(").append(columns[i].getLength()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                default:
                    builder.append(name);
                    // Other types get an explicit CHAR size only above 255, so max 300 gives
                    // CHAR(300). Smaller ones get no type and keep the loader's default field
                    // type.
                    if (max > 255)
                        builder.append(" CHAR(").append(max).append(")");  //$NON-NLS-1$//$NON-NLS-2$
                    break;
                }
            }

            builder.append(")"); //$NON-NLS-1$

            try {
                // Writes loader.ctl, the same name createLoaderArgs passes as CONTROL, replacing
                // any earlier file; getBytes uses the platform default charset.
                channel = new FileOutputStream(workDir + "/" + LOADER_CONTROL).getChannel(); //$NON-NLS-1$
                byte[] bytes = builder.toString().getBytes();
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                channel.write(buffer);

            } finally {
                if (channel != null)
                    channel.close();
            }


        }
    }
}
