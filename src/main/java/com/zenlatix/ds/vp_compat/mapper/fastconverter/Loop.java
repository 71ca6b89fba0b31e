/*
 * Holds the shared state of one mapping loop: its context, its outputs, and a contextual-index
 * handler built for this loop at construction. Subclasses supply execute, and init must run first,
 * because it registers the handler with the context's manager before the outputs and then the
 * handler itself are initialized.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;

abstract class Loop {

    private final Context     context;
    private final IOutput[]   outputs;
    protected ContextualIndexExpressionHandler handler;

    Loop(Context context, IOutput[] outputs) {
        this.context = context;
        this.outputs = outputs;
        this.handler = new ContextualIndexExpressionHandler(context, this);
    }

    void init() {
        ContextualIndexExpressionManager manager = getContext().getContextualIndexExpressionManager();

        manager.setHandler(handler);

        for (IOutput output : getOutputs()) {
            output.init();
        }

        handler.init();
    }

    final Context getContext() {
        return this.context;
    }

    final IOutput[] getOutputs() {
        return this.outputs;
    }

    /**
     * Returns the outputs' types in output order with every CollectionOutput skipped, so for
     * outputs [A, collection, B] the array is [A's type, B's type], and its length can be less
     * than getOutputs().length.
     */
    final int[] getColumnTypes() {
        List<IOutput> outputsExclusiveCollection = new ArrayList<IOutput>();
        for (IOutput output : getOutputs()) {
            if (!(output instanceof CollectionOutput)) {
                outputsExclusiveCollection.add(output);
            }
        }
        int[] types = new int[outputsExclusiveCollection.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = outputsExclusiveCollection.get(i).getType();
        }
        return types;
    }

    final ContextualIndexExpressionHandler getHandler() {
        return this.handler;
    }

    abstract void execute() throws Exception;

    boolean hasCollectionOutput() {
        for (IOutput output : getOutputs()) {
            if (output instanceof CollectionOutput) {
                return true;
            }
        }
        return false;
    }

}
