/*
 * Builds the strip above the input schema tree: a centered title label between a collapse-all
 * control on the left and an expand-all control on the right. Each control is a JLabel with a
 * mouse listener. On hover it swaps to its selected icon, on exit it restores the plain icon, and
 * on click it calls the matching input-tree method on the mediator. The panel holds no tree
 * itself; tree actions go through the mediator.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 数据模式控制面板.
 */
class InputSchemaTreeControlPanel extends JPanel {

    /*================================
     * Member variables
     * ================================ */

    /**
     * ViewManager
     */
    private final IMediator mediator;

    /**
     * collapse button
     */
    private final CollapseButton collapseButton;

    /**
     * collapse all button
     */
    private final CollapseAllButton collapseAllButton;

    /**
     * expand button
     */
    private final ExpandButton expandButton;

    /**
     * expand all button
     */
    private final ExpandAllButton expandAllButton;

    /*================================
     * Constructor
     * ================================ */

    /**
     * Constructor.
     * @param mediator mediator
     */
    InputSchemaTreeControlPanel(IMediator mediator) {

        Assert.notNull(mediator, "mediator");

        // The inner button classes read this field through the enclosing instance when they are
        // clicked.
        this.mediator = mediator;

        JLabel label
            = new JLabel(Res.getString(LocalKeys.TREE_INPUT_SOURCE));

        label.setForeground(Images.SCHEMA_CONTROL_FOREGROUND);
        // Four pixels of empty space on each side keep the title text clear of the neighbouring
        // controls.
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

        this.collapseButton = new CollapseButton();
        this.collapseAllButton = new CollapseAllButton();
        this.expandButton = new ExpandButton();
        this.expandAllButton = new ExpandAllButton();

        // A horizontal BoxLayout with glue on both sides of the label splits the spare width
        // evenly, so the label stays centered between the two outer controls.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(collapseAllButton);
        add(Box.createHorizontalGlue());
        add(label);
        add(Box.createHorizontalGlue());
        add(expandAllButton);
        // The white foreground set on the label above is what shows against this background.
        setBackground(Images.SCHEMA_CONTROL_BACKGROUND);
    }

    /*================================
     * Inner Classes
     * ================================ */

    /**
     * &lt;ボタンの実装.
     */
    private class CollapseButton extends JLabel {

        /**
         * Constructor.
         */
        CollapseButton() {
            // The plain icon is shown at start; if Images failed to load it, the field is null and
            // the label shows no image.
            setIcon(Images.LEFT_ICON);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // mouseClicked fires only when press and release land on the label without a
                    // drag in between, so a press dragged away does nothing.
                    mediator.collapseSelectedInputTreeNode();
                }
                public void mouseEntered(MouseEvent e) {
                    // Hover feedback only; mouseExited puts the plain icon back, so no state
                    // carries over between visits.
                    setIcon(Images.LEFT_SELECTED_ICON);
                }
                public void mouseExited(MouseEvent e) {
                    setIcon(Images.LEFT_ICON);
                }
            });
        }
    }

    /**
     * &lt;&lt;ボタンの実装.
     */
    private class CollapseAllButton extends JLabel {

        /**
         * Constructor.
         */
        CollapseAllButton() {
            setIcon(Images.LEFT_ALL_ICON);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Collapses all input tree nodes through the mediator rather than touching the
                    // tree directly.
                    mediator.collapseAllInputTreeNodes();
                }
                public void mouseEntered(MouseEvent e) {
                    setIcon(Images.LEFT_ALL_SELECTED_ICON);
                }
                public void mouseExited(MouseEvent e) {
                    setIcon(Images.LEFT_ALL_ICON);
                }
            });
        }
    }

    /**
     * &gt;ボタンの実装.
     */
    private class ExpandButton extends JLabel {

        /**
         * Constructor.
         */
        ExpandButton() {
            setIcon(Images.RIGHT_ICON);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    mediator.expandSelectedInputTreeNode();
                }
                public void mouseEntered(MouseEvent e) {
                    setIcon(Images.RIGHT_SELECTED_ICON);
                }
                public void mouseExited(MouseEvent e) {
                    setIcon(Images.RIGHT_ICON);
                }
            });
        }
    }

    /**
     * &gt;&gt;ボタンの実装.
     */
    private class ExpandAllButton extends JLabel {

        /**
         * Constructor.
         */
        ExpandAllButton() {
            setIcon(Images.RIGHT_ALL_ICON);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Expands all input tree nodes through the mediator, the mirror of the
                    // collapse-all control.
                    mediator.expandAllInputTreeNodes();
                }
                public void mouseEntered(MouseEvent e) {
                    setIcon(Images.RIGHT_ALL_SELECTED_ICON);
                }
                public void mouseExited(MouseEvent e) {
                    setIcon(Images.RIGHT_ALL_ICON);
                }
            });
        }
    }

}

// end of InputSchemaTreeControlPanel.java
