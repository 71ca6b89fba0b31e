/*
 * Lays out the input-schema side of the mapper: a control strip on top and a scrollable
 * InputSchemaTree below, built from the mapping's input data root. The panel registers itself with
 * the mediator on construction and forwards collapse, expand and restore requests to the tree.
 * Vertical scrolling triggers mediator.updateLinks, and getVerticalLocationForIcon converts a
 * node's row position into this panel's coordinates.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Mapping;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * 管理数据模式.
 */
public class InputSchemaPanel extends JPanel {

    /**
     * ViewManager.
     */
    private final IMediator mediator;

    /**
     * Control panel for InputSchemaTree.
     */
    private InputSchemaTreeControlPanel controlPanel;

    /**
     * Tree for schema of input data.
     */
    private InputSchemaTree schemaTree;

    /**
     * 垂直スクロールバー.
     */
    private JScrollBar verticalScrollBar;

    /*================================
     * Constructor
     * ================================ */

    /**
     *
     * @param mediator ViewにAccess.
     * @param mapping マッピング情報.
     */
    public InputSchemaPanel(IMediator mediator, Mapping mapping) {

        Assert.notNull(mediator, "mediator");
        Assert.notNull(mapping, "mapping");

        this.mediator = mediator;
        // Registration happens before initGUI, so the mediator already holds this panel while its
        // tree and control panel are still null; the field is assigned first because initGUI reads
        // it.
        mediator.registerInputSchemaPanel(this);

        initGUI(mapping);
    }

    /*================================
     * Public Method
     * ================================ */

    /**
     * <p>ノードの垂直位置を取得します.
     * @param inputIcon ノードIcon
     * @return ノードの垂直位置
     */
    final int getVerticalLocationForIcon(IMapperIcon inputIcon) {

        Assert.notNull(inputIcon, "inputIcon");

        Rectangle r = schemaTree.getNodeBounds(inputIcon);
        // The scroll pane sits directly below the control strip, so its height is added, plus the
        // tree's y inside the viewport, which goes negative as it scrolls. For example, strip 24,
        // tree y -100, row y 140 and height 18 give 24 - 100 + 140 + 9 = 73, the row's vertical
        // middle.
        return controlPanel.getHeight() + schemaTree.getY() + r.y + r.height / 2;
    }

    /**
     * ツリーを折りたたむ.
     */
    final void collapse() {
        schemaTree.collapse();
    }

    /**
     * ツリーを完全に折りたたむ.
     */
    final void collapseAll() {
        schemaTree.collapseAll();
    }

    /**
     * ツリーを展開する.
     */
    final void expand() {
        schemaTree.expand();
    }

    /**
     * ツリーを完全に展開する.
     */
    final void expandAll() {
        schemaTree.expandAll();
    }

    /**
     * ルートからツリーの展開状態をリストアする.
     */
    public final void restoreExpansionsFromRoot() {
        schemaTree.restoreExpansionsFromRoot();
    }

    /*================================
     * Getter
     * ================================ */

    /**
     * Getter.
     * @return schemaTree
     */
    public final InputSchemaTree getSchemaTree() {
        return schemaTree;
    }

    /*================================
     * Life Cycle Method
     * ================================ */

    /**
     * 初期化.
     */
    private void initGUI(Mapping mapping) {

        this.controlPanel = new InputSchemaTreeControlPanel(mediator);
        this.schemaTree = createInputSchemaTree(mediator, mapping);
        JScrollPane scroll = new JScrollPane(schemaTree);

        // Right-to-left orientation makes JScrollPane place its vertical scroll bar on the tree's
        // left edge.
        scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        this.verticalScrollBar = scroll.getVerticalScrollBar();
        // Every vertical scroll moves the rows, so links are redrawn on each adjustment event.
        verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                mediator.updateLinks();
            }
        });
        setLayout(new BorderLayout());
        add(controlPanel, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * 処理部品を dispose する.
     */
    public final void dispose() {

        // The cast throws ClassCastException unless the tree's model is a ClientModelTreeModel.
        ClientModelTreeModel model
            = (ClientModelTreeModel) schemaTree.getModel();

        // Detaching first means the tree no longer renders or listens to a model that is being
        // torn down.
        schemaTree.setModel(null);
        model.dispose();
    }

    /*================================
     * Inner Method
     * ================================ */

    /**
     * 新しいツリーを生成.
     * @param meditator mediator.
     * @param mappingInformation マッピング情報.
     * @return ツリー
     */
    protected InputSchemaTree createInputSchemaTree(
            IMediator meditator, Mapping mappingInformation) {
        // Protected so a subclass can build a different tree; initGUI calls it after the mediator
        // field is set.
        return new InputSchemaTree(
            mediator, new CategoryTreeModel(mediator,
                mappingInformation.getInputDataRoot()));
    }

}

// end of InputSchemaPanel.java
