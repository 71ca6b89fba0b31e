package com.zenlatix.ds.designer.gui.view.build;

import javax.swing.Icon;

/**
 * Category node of a component with errors, shown with the component's icon; its children are
 * the component's error nodes.
 */
public class ComponentCategoryNode extends BuildTreeNode {

    private final Icon icon;

    /**
     * Null until setName is called. getName returns it as stored.
     */
    private String name;

    /**
     * Package-private, so only classes in this package create category nodes.
     */
    ComponentCategoryNode(Icon icon) {
        this.icon = icon;
    }

    Icon getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}
