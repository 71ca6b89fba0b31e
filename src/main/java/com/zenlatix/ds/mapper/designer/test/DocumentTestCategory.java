/*
 * Abstract base for test categories tied to one Mapping, giving all subclasses the same document
 * icon.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.jidesoft.icons.IconsFactory;

import javax.swing.Icon;

/**
 * Define document test category.
 */
abstract class DocumentTestCategory extends AbstractTestCategory {
    /**
     * Parent Mapping
     */
    protected final Mapping mapping;

    DocumentTestCategory(Mapping mapping, String name) {
        super(name);
        // The mapping is checked for null here, after the name goes up to the superclass.
        Assert.notNull(mapping, "mapping"); //$NON-NLS-1$
        this.mapping = mapping;
    }

    /**
     * Returns icon.
     *
     * @return icon
     */
    @Override
    public Icon getIcon() {
        // Looked up relative to DocumentTestCategory.class, not getClass(), so every subclass
        // loads the same resource beside this class.
        return IconsFactory.getImageIcon(DocumentTestCategory.class, "document.png"); //$NON-NLS-1$
    }
}
