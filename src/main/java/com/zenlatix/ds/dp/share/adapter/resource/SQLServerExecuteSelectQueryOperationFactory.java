package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.Messages;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * SQLServerExecuteSelectQueryOperationFactory
 *
 */
public class SQLServerExecuteSelectQueryOperationFactory extends ExecuteSelectQueryOperationFactory {

    /**
     * Constructor
     *
     * @param connectionResourceNameRegex
     */
    public SQLServerExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    /**
     * Creates ExecuteSelectQueryOperaion instance to retrieve data.
     *
     * @param resource
     * @param conf
     * @param context
     * @return Operation
     * @throws Exception
     */
    @Override
    protected Operation createOperation(DBResource resource, OperationConfiguration conf, OperationContext context)
                                 throws Exception {
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        // The "WIZARD" value is assumed present. A missing value fails here, while an empty query
        // is rejected with a message.
        String query = conf.getValue("WIZARD").toString();//$NON-NLS-1$

        // Only an exactly empty string is rejected here. A blank query is caught later by the
        // assert in execute.
        if (query.equals("")) {//$NON-NLS-1$
            throw new InvalidPropertyConfigurationException(Messages.getString("execute.select.query.query.not.defined"));//$NON-NLS-1$
        }

        ExecuteSelectQueryOperation op = new SQLServerExecuteSelectQueryOperation(resource, context, largeData);
        op.setQuery(query);
        return op;
    }

    /**
     * Runs the query and counts all rows to report them in a dialog. Failures are turned into an
     * error dialog instead of being thrown. The connection is not closed here.
     * <p>
     * The select test of DBOperationFactory now runs through its own testSelect, which takes the
     * prepared StatementWrapper (with the SQL parameters bound), so this form is not called by it.
     */
    protected ParameterActionResponse testSelect(OperationContext context, DBConnection conn, String query) throws Exception{
        ParameterActionResponse response = new ParameterActionResponse();
        DBPreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(query);
            DBResult result = null;
            try {
                result = statement.executeQuery();
                // Every row is fetched just to count it, so a large result makes this test slow.
                int rowCount = 0;
                while (result.next()) {
                    ++rowCount;
                }

                // 0 marks success and 1 marks failure in the dialog responses below.
                DialogResponse dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("DBOperationFactory.ExtractSucceeded.Title"));
                dialogResponse.setMessage(Messages.getString("DBOperationFactory.ExtractSucceeded.Message", new String[]{query, String.valueOf(rowCount)}));
                response.setActionResponse(dialogResponse);
            } finally {
                if (result != null) {
                    result.close();
                }
            }
        } catch (Exception e) {
            DialogResponse dialogResponse = new DialogResponse(1);
            dialogResponse.setTitle(Messages.getString("DBOperationFactory.ExtractFailed.Title"));
            dialogResponse.setMessage(Messages.getString("DBOperationFactory.ExtractFailed.Message"));
            dialogResponse.setThrowable(e);
            response.setActionResponse(dialogResponse);
            return response;
        } finally {
            // The statement is closed on both the success and the failure path.
            if (statement != null) {
                statement.close();
            }
        }
        return response;
    }
}
