/*
 * Keeps a static, ordered registry of optimizers and returns the first one whose canOptimize
 * accepts a mapping, or null when none does.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.DocumentMapping;

import java.util.ArrayList;
import java.util.List;

public final class OptimizerManager {

    private static List<IOptimizer> optimizers =
        new ArrayList<IOptimizer>();


    static {
        // Registration order is priority order: simple input is tried first, then expression
        // input, then XML to XML.
        add(new SimpleInputOptimizer());
        add(new ExpressionInputOptimizer());
        add(new XML2XMLOptimizer());
    }


    private static void add(IOptimizer optimizer) {
        Assert.notNull(optimizer, "optimizer");
        optimizers.add(optimizer);
    }

    public static IOptimizer getOptimizer(DocumentMapping mapping) {
        for (IOptimizer optimizer : getOptimizers()) {
            if (optimizer.canOptimize(mapping) == true) {
                return optimizer;
            }
        }
        return null;
    }

    private static IOptimizer[] getOptimizers() {
        // Iteration runs over an array copy of the list.
        return optimizers.toArray(new IOptimizer[optimizers.size()]);
    }


    private OptimizerManager() { /* EMPTY */ }
}
