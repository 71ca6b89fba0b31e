/*
 * Abstract base for test categories built on a mapping: the constructor passes the display name up
 * and rejects a null mapping, subclasses read the mapping through the protected field, and all of
 * them share one variable icon.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestCategory;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Icon;

abstract class VariableTestCategory extends AbstractTestCategory {

    protected final Mapping mapping;

    VariableTestCategory(Mapping mapping,String displayName) {
        super(displayName);
        Assert.notNull(mapping, "mapping");
        Assert.notNull(
                mapping instanceof IInputVariableCategory,
                "input variable schema");
        this.mapping = mapping;
    }

    /**
     * The icon is looked up through ResourceManager by file name on each call.
     */
    public Icon getIcon() {
        return ResourceManager.getImageIcon("Variable_small.png");
    }

}
