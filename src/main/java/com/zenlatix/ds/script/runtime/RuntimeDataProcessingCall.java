/*
 * Component that runs one operation of a data processing module and keeps its result map as the
 * component's data. execute loads the operation, runs it with the input map, and closes it
 * afterwards, holding the context's monitor throughout. The start, succeeded and failed hooks open
 * and close a PSP block transaction, but only when a PSP block ID is set and the script does not
 * use parallel stream processing. A thread that the operation returns in its result is registered
 * with the context as a child thread.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.spi.PlugInException;

import java.util.Map;

public final class RuntimeDataProcessingCall extends RuntimeBusinessComponent {

    private static final long serialVersionUID = 6188444813524737508L;

    private String moduleName;
    private String operationName;
    private String pspBlockID;
    private PSPBlockComponentType pspBlockComponentType;

    public RuntimeDataProcessingCall(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    @Override
    public void start(RuntimeContext context) throws Exception {
        super.start(context);
        // A PSP block transaction is opened only for calls assigned to a PSP block and only
        // outside parallel stream processing; succeeded and failed use the same test, so an open
        // transaction is ended.
        if (pspBlockID != null && !getScript().isParallelStreamProcessing()) {
            PSPBlockUtil.startPSPBlockTransaction(context, pspBlockID, pspBlockComponentType);
        }
    }

    @Override
    public void succeeded(RuntimeContext context) throws Exception {
        super.succeeded(context);
        if (pspBlockID != null && !getScript().isParallelStreamProcessing()) {
            PSPBlockUtil.endPSPBlockTransaction(context, pspBlockComponentType, true);
        }
    }

    @Override
    public void failed(RuntimeContext context, Throwable t) throws Exception {
        try {
            super.failed(context, t);
        } finally {
            // In a finally block, so the PSP block transaction is ended as failed even when the
            // base failure handling throws.
            if (pspBlockID != null && !getScript().isParallelStreamProcessing()) {
                PSPBlockUtil.endPSPBlockTransaction(context, pspBlockComponentType, false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void execute(String moduleName, String operationName, Map referenceNames, Map operationProperties,
                        Map inputData, RuntimeContext context) throws Throwable
    {
        DataProcessingOperation op = null;
        // Holds the context's monitor, so calls that share one context run their operations one at
        // a time, and the current component ID stays valid for the whole operation.
        synchronized (context) {
            try {
                context.setCurrentComponentID(getID());
                // Stored before loading, so the getters report this call's module and operation
                // even if loading or execution fails.
                this.moduleName = moduleName;
                this.operationName = operationName;

                op = OperationLoader.loadOperation(this, moduleName, operationName, referenceNames, operationProperties, context);

                Map result = op.execute(inputData);

                // The operation may return a Thread under the Thread.class key; it is taken out so
                // it does not become component data, and it is registered only when it really is a
                // Thread.
                Object obj = result.remove(Thread.class);
                if (obj != null) {
                    if (obj instanceof Thread) {
                        context.registerChildThread((Thread) obj);
                    }
                }
                super.setData(result);
            } catch (PlugInException e) {
                // The check picks out the operation failures that carry a partial result.
                if ((Object) e instanceof OperationException) {
                    super.setData(((OperationException) (Object) e).getResult());
                }
                // Throws the wrapped cause when there is one, otherwise the plug-in exception
                // itself; a partial result has already been stored above.
                throw e.getCause() != null ? e.getCause() : e;
            } finally {
                // op stays null if loading failed, and then there is nothing to close.
                if (op != null) {
                    op.close();
                }
                context.clearCurrentComponentID();
            }
        }
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public String getPSPBlockID() {
        return pspBlockID;
    }

    public void setPSPBlockID(String pspBlockID) {
        // Stores the ID built by PSPBlockUtil from the given ID and this component, not the raw
        // value.
        this.pspBlockID = PSPBlockUtil.buildPSPBlockId(pspBlockID, this);
    }

    public PSPBlockComponentType getPSPBlockComponentType() {
        return pspBlockComponentType;
    }

    public void setPSPBlockComponentType(PSPBlockComponentType pspBlockComponentType) {
        this.pspBlockComponentType = pspBlockComponentType;
    }

}
