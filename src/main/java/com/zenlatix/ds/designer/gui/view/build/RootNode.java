/*
 * Invisible root of the build error tree, which hides its root. It has no name and ignores
 * renames.
 */
package com.zenlatix.ds.designer.gui.view.build;

public class RootNode extends BuildTreeNode {

    public void setName(String name) {
    }

    @Override
    public String getName() {
        return null;
    }

}
