/*
 * Table-to-table optimizer that requires an in-memory table output but also accepts an input that
 * is absent, rootless or not a table. It gives the fast converter the expression produced by the
 * output's first row element.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;

final class ExpressionInputOptimizer
    extends Table2TableOptimizer
{
    public static final String NAME = "expressionInput";


    ExpressionInputOptimizer() {
        super(NAME);
    }

    public boolean canOptimize(final DocumentMapping mapping) {
        return mapping.getOutputData() != null
            && mapping.getOutputData().getRoot() != null
            && Checker.isTableSchemaInMemory(mapping.getOutputData().getRoot())
            && (mapping.getInputData() == null
                || mapping.getInputData().getRoot() == null
                || Checker.isTableSchemaInMemory(mapping.getInputData().getRoot()));
    }

    public String createFastConverterInformation(DocumentMapping mapping) {
        // Assumes canOptimize has passed and the output root has at least one child element, since
        // element 0 is taken as the row.
        final ElementOutputIcon row =
            (ElementOutputIcon)mapping.getOutputData().getRoot().getElements()[0];
        return row.getExpressionForTable2TableOptimizer();
    }
}
