/*
 * View that lists build errors in a scrolling tree. The root node and the tree exist from
 * construction. In afterInit, once the services are available, the tree gets its actions and
 * popup. A node builder is also registered with the ScriptRunService, so each script build clears
 * and refills the tree through the shared root.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;

import java.awt.Container;

import javax.swing.JScrollPane;

public final class BuildErrorViewer extends Viewer {

    private final RootNode root = new RootNode();
    private final BuildErrorTree tree = new BuildErrorTree(new ClientModelTreeModel(root));

    public BuildErrorViewer() {
        super(
            Messages.getString("BuildErrorViewer.Title"), //$NON-NLS-1$
            Messages.getString("BuildErrorViewer.Description"), //$NON-NLS-1$
            ResourceManager.getImageIcon("BuildErrorViewer_small.png")); //$NON-NLS-1$
    }

    @Override
    protected void afterInit() {
        tree.init(getServices());
        // The builder changes the same root that backs the tree model, so its changes reach the
        // tree without further wiring.
        BuildErrorTreeNodeBuilder builder = new BuildErrorTreeNodeBuilder(root, tree::expandAll);
        ScriptRunService service = getServices().find(ScriptRunService.class);
        service.addListener(builder);
    }

    @Override
    public void createContent(Container parent) {
        parent.add(new JScrollPane(tree));
    }

}
