/*
 * Output schema tree for merge mappings that inherits all OutputSchemaTree behaviour. It only
 * changes how an output icon's input data index is found, by delegating to the icon's mapping.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.MergeMapping;

final class MergeOutputSchemaTree extends OutputSchemaTree
{
    MergeOutputSchemaTree(Mediator mediator, CategoryTreeModel treeModel, String label)
    {
        super(mediator, treeModel, label);
    }

    @Override
    int getInputDataIndex(IMapperIcon outputIcon)
    {
        // The icon's mapping must be a MergeMapping, or the cast fails.
        return ((MergeMapping)outputIcon.getMapping()).getInputDataIndex(outputIcon);
    }


}
