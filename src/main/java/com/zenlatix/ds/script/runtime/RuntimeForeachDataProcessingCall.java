/*
 * Loop that walks the batches of a data processing operation. execute loads the operation once,
 * fetches the first batch and commits the component transaction. Each next then begins a
 * transaction, fetches the following batch with operation.next() and commits again. A null batch
 * sets an empty data map and makes evaluate return false, which ends the loop. The operation is
 * closed when the loop completes or fails, and a PSP block transaction is ended on completion when
 * a PSP block ID is set outside parallel stream processing.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;

import java.util.HashMap;
import java.util.Map;

public final class RuntimeForeachDataProcessingCall extends RuntimeLoop {

    private static final long serialVersionUID = -6587525669745233255L;

    private DataProcessingOperation operation = null;
    private boolean hasNext = false;
    private String pspBlockID;
    private PSPBlockComponentType pspBlockComponentType;

    public RuntimeForeachDataProcessingCall(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    /**
     * The loop condition is the hasNext flag set by execute and next, so no condition string is
     * used.
     */
    @Override
    public void init(String condition) throws Exception {
        // nothing to do here
    }

    @Override
    protected void handleStart(RuntimeContext context, boolean changeLogConfig, boolean outputLog, String logLevel) throws Exception {
        // do nothing here, the operation is loaded and run in execute()
    }

    @SuppressWarnings("unchecked")
    public void execute(String moduleName, String operationName, Map referenceNames, Map operationProperties,
                        Map inputData, RuntimeContext context) throws Exception
    {
        // A loaded operation is reused; close sets it back to null, so a later execute loads it
        // again.
        if (operation == null) {
            operation = OperationLoader.loadOperation(this, moduleName, operationName, referenceNames, operationProperties, context);
        }
        context.finfo(Messages.getString("data.processing.call.executing"));
        Map result = operation.execute(inputData);
        context.finfo(Messages.getString("data.processing.call.succeeded"));

        // commit after getting the first batch of data:
        context.commitComponentTransaction(this);

        // A null result means no data: the data becomes an empty map instead of the previous
        // batch, and evaluate then returns false.
        if (result == null) { // no data
            hasNext = false;
            super.setData(new HashMap());
        } else {
            hasNext = true;
            super.setData(result);
        }
    }

    @Override
    public boolean evaluate(RuntimeContext context) throws Exception {
        return hasNext;
    }

    @Override
    public void next(RuntimeContext context) throws Exception {
        super.next(context);

        // begin new transaction:
        context.beginComponentTransaction(this);

        context.finfo(Messages.getString("data.processing.call.executing"));
        // Needs the operation loaded by execute; e.g. a first batch followed by a null here gives
        // exactly one pass through the loop body.
        Map result = operation.next();
        context.finfo(Messages.getString("data.processing.call.succeeded"));

        // commit after getting next/last batch of data:
        context.commitComponentTransaction(this);
        
        if (result == null) { // no data
            hasNext = false;
            super.setData(new HashMap());
        } else {
            hasNext = true;
            super.setData(result);
        }
    }

    @Override
    @Deprecated
    public void succeeded(RuntimeContext context) throws Exception {
        // close underlying operation when loop succeeds:
        close();
        super.succeeded(context);
    }
    
    @Override
    protected void handleCompleted(RuntimeContext context) throws Exception {
        // Resumes the PSP block before ending its transaction, and commits only if this loop has
        // not already failed.
        if (pspBlockID != null && !getScript().isParallelStreamProcessing()) {
            context.resumePSPBlock(pspBlockID);
            PSPBlockUtil.endPSPBlockTransaction(context, pspBlockComponentType, !isAlreadyFailed());
        }

        close();
    }

    @Override
    protected void handleComponentFailed(RuntimeContext context, ComponentFailedException e) throws Exception {
        // An inner component failed but the loop itself did not, so the operation is closed and
        // the loop reported as succeeded before the inner failure is rethrown.
        try {
            // close underlying operation when loop succeeds:
            // (it didn't because a component inside the loop failed)
            close();
            // this loop on the other hand did succeed...
            context.loopSucceeded(this);
        } catch (Throwable t) {
            // If closing or reporting fails, the loop's own failure is thrown, carrying the inner
            // failure and any error from a second close attempt.
            ComponentFailedException myException = context.loopFailed(this, t);
            myException.addFailure(e);
            try {
                close();
            } catch (Throwable cleanupFailure) {
                myException.addFailure(cleanupFailure);
            }
            throw myException;
        }
        // always throw the original failure that happened in the inner component:
        throw e;
    }

    @Override
    protected void handleFailed(RuntimeContext context, Throwable t) throws Exception {
        // The failure built by the context is thrown even when closing fails; the close error is
        // added to it.
        ComponentFailedException myException = context.loopFailed(this, t);
        try {
            close();
        } catch (Throwable cleanupFailure) {
            myException.addFailure(cleanupFailure);
        }
        throw myException;
    }

    /**
     * The operation is set to null even when close throws, so a repeated close does nothing.
     */
    private void close() throws Exception {
        if (operation != null) {
            try {
                operation.close();
            } finally {
                operation = null;
            }
        }
    }

    public String getPSPBlockID() {
        return pspBlockID;
    }

    public void setPSPBlockID(String pspBlockID) {
        this.pspBlockID = PSPBlockUtil.buildPSPBlockId(pspBlockID, this);
    }

    public PSPBlockComponentType getPSPBlockComponentType() {
        return pspBlockComponentType;
    }

    public void setPSPBlockComponentType(PSPBlockComponentType pspBlockComponentType) {
        this.pspBlockComponentType = pspBlockComponentType;
    }
}
