package com.zenlatix.ds.dp.share.adapter.db.base;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * Base for DB adapter components: holds the module context between setContext and destroy, after
 * which getContext refuses to hand it out.
 */
public abstract class DBAdapterModuleComponent extends AdapterModuleComponent {

    private DataProcessingModuleContext context;

    public void setContext(DataProcessingModuleContext context) throws Exception {
        this.context = context;
    }

    public DataProcessingModuleContext getContext() {
        // A null context means destroy has run or setContext never did, so this throws instead of
        // returning null.
        if (context == null) {
            throw new AlreadyDestroyedException(getClass().getName());
        }
        return context;
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        // Reads the field directly, so this works even after destroy and passes a null context
        // through.
        return new DataProcessingModuleComponentMetaData(this, context);
    }

    public void destroy() throws Exception {
        context = null;
    } // destroy

    /**
     * Creates the JDBC operations shared by the database adapters (read a table, run a given
     * SELECT, write table data, run a given update SQL, call a procedure) for the connection
     * resources whose names ("module:resource") match the given pattern.
     *
     * @param connectionResourceNameRegex pattern of the connection resource names the operations use
     * @return the operation factories
     */
    protected OperationFactory[] createDBOperationFactories(String connectionResourceNameRegex) {
        DataProcessingModuleContext context = getContext();
        return new OperationFactory[] {
            new GetTableDataOperationFactory(connectionResourceNameRegex),
            new ExecuteSelectQueryOperationFactory(connectionResourceNameRegex),
            new PutTableDataOperationFactory(connectionResourceNameRegex, context),
            new ExecuteUpdateQueryOperationFactory(connectionResourceNameRegex, context),
            new ExecuteProcedureOperationFactory(connectionResourceNameRegex),
        };
    }

} // DBAdapterModuleComponent
