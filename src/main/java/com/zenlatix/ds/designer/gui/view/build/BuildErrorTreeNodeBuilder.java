/*
 * Rebuilds the error tree's nodes from script build events. When a build starts, each child of the
 * root is disposed, and a failure is logged without stopping the others. When a build ends, a
 * script category holding the compilation error is added if there is one. Then each component with
 * errors gets its own category holding one node per error. The expand callback runs on both paths
 * of ended, so the new nodes are shown expanded.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.service.ScriptBuildListener;

public class BuildErrorTreeNodeBuilder implements ScriptBuildListener {

    private final RootNode rootNode;
    /**
     * Called after each rebuild. BuildErrorViewer passes the tree's expandAll here.
     */
    private final Runnable expandAll;

    public BuildErrorTreeNodeBuilder(RootNode rootNode, Runnable expandAll) {
        this.rootNode = rootNode;
        this.expandAll = expandAll;
    }

    @Override
    public void started() {
        for (ClientModel node : rootNode.getChildren()) {
            try {
                node.dispose();
            } catch (Exception e) {
                Res.designer().warn("BuildErrorTreeNodeBuilder#started - dispose() failed.", e);
            }
        }
    }

    @Override
    public void ended(Throwable compilationError, BuildingEvent buildingEvent) {
        if (compilationError != null) {
            ScriptCategoryNode scriptCategoryNode = new ScriptCategoryNode();
            // The script category is named after the event source, and its single child shows the
            // error's message.
            scriptCategoryNode.setName(buildingEvent.getSource().getName());
            scriptCategoryNode.add(new ScriptErrorNode(compilationError));
            rootNode.add(scriptCategoryNode);
        }
        // With no component errors, the method only expands the tree, which may hold just the
        // script category added above.
        if (buildingEvent.getErrorComponents().isEmpty()) {
            expandAll.run();
            return;
        }
        buildingEvent.getErrorComponents().forEach(component -> {
            ComponentCategoryNode componentCategoryNode = new ComponentCategoryNode(component.getIcon());
            componentCategoryNode.setName(component.getName());
            rootNode.add(componentCategoryNode);
            component.getErrors().forEach(e -> componentCategoryNode.add(new ComponentErrorNode(e)));
        });
        expandAll.run();
    }

}
