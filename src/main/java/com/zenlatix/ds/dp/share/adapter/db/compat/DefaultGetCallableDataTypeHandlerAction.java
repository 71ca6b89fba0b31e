/*
 * Supplies no callable statement data type handler, because run always returns null.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DefaultGetCallableDataTypeHandlerAction implements Actions.GetCallableStatementDataTypeHandler {

    public DefaultGetCallableDataTypeHandlerAction() {
    }

    @Override
    public CallableStatementDataTypeHandler run() throws Exception {
        return null;
    }

}
