package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultSetConcurrencyAction;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Get the ResultSet concurrency for the SQL Server.<br/>
 * <br/>
 * The result set concurrency will be <code>ResultSet.CONCUR_UPDATABLE</code>
 * only when the value of "selectMethod" property is "cursor". If the value is not,
 * the result set concurrency will be <code>ResultSet.CONCUR_READ_ONLY</code>.
 *
 */
public class SQLServerGetResultSetConcurrencyAction extends DefaultGetResultSetConcurrencyAction {

    private static final String KEY_SELECT_METHOD = "selectMethod";//$NON-NLS-1$
    private static final String DEFAULT_SELECT_METHOD = "cursor";//$NON-NLS-1$

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultSetConcurrencyAction#run(com.zenlatix.ds.dp.spi.ResourceContext)
     */
    public int run(ResourceContext context) throws Exception {
        // The properties file is optional. If it is missing, "cursor" applies and the result is
        // CONCUR_UPDATABLE.
        InputStream in = null;
        try {
            in = context.getClassLoader().getResourceAsStream("db_sqlserver.properties");//$NON-NLS-1$

            if (isSelectMethodCursor(in)) {
                return ResultSet.CONCUR_UPDATABLE;
            } else {
                return ResultSet.CONCUR_READ_ONLY;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Judge whether the connection is cursor mode <br/>
     * or not (direct mode).<br/>
     * @param in InputStream to load "db_sqlserver.properties"
     * @return true - cursor mode <br/>
     *         false - direct mode
     * @throws Exception
     */
    private boolean isSelectMethodCursor(InputStream in) throws Exception {
        Properties props = new Properties();
        // A null stream leaves props empty, so the default of "cursor" is used.
        if (in != null) {
            props.load(in);
        }
        String selectMethod = props.getProperty(KEY_SELECT_METHOD, DEFAULT_SELECT_METHOD);
        // The comparison is case sensitive, so "Cursor" gives CONCUR_READ_ONLY.
        return (DEFAULT_SELECT_METHOD.equals(selectMethod));
    }
}
