/*
 * Base for table optimizers. canOptimize accepts only mappings whose input and output data and
 * roots all exist and whose two roots both pass Checker.isTableSchemaInMemory.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.checker.Checker;

abstract class Table2TableOptimizer
    extends Optimizer
{

    Table2TableOptimizer(String name) {
        super(name);
    }

    public boolean canOptimize(final DocumentMapping mapping) {
        return mapping.getOutputData() != null
            && mapping.getOutputData().getRoot() != null
            && Checker.isTableSchemaInMemory(mapping.getOutputData().getRoot())
            && mapping.getInputData() != null
            && mapping.getInputData().getRoot() != null
            && Checker.isTableSchemaInMemory(mapping.getInputData().getRoot());
    }
}
