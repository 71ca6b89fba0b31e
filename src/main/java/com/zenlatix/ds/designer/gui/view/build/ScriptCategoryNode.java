package com.zenlatix.ds.designer.gui.view.build;

/**
 * Category node of a script that failed to compile; its children are the script's error nodes.
 */
public class ScriptCategoryNode extends BuildTreeNode {

    /**
     * Null until setName is called. getName returns it unchanged.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}
