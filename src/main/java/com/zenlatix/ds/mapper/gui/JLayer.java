package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;

import java.awt.Point;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives the appearance of a 'layer' on the canvas.
 */
public final class JLayer extends JScrollPane {

    /* ========================================
     * Member Variables
     * ======================================== */

    /**
     * The panel that contains the links for this layer.
     */
    private final JLayerPanel panel;

    /**
     * モデル
     */
    private final Layer model;

    /**
     * モデル消滅時に自身を親から取り除くリスナ.
     */
    private final DisposeListener disposeListener = new DisposeListener() {
        // When the model is disposed, this view removes itself from its parent container, if it
        // has one.
        public void disposed(DisposeEvent e) throws Exception {
            if (getParent() != null) {
                getParent().remove(JLayer.this);
            }
        }
    };

    /**
     * Mediator.
     */
    private final Mediator mediator;

    /* ========================================
     * Constructor
     * ======================================== */

    /**
     * Constructor
     * @param mediator Mediator.
     * @param model モデル
     */
    JLayer(final Mediator mediator, Layer model) {
        Assert.notNull(mediator, "mediator");
        this.mediator = mediator;

        this.panel = new JLayerPanel(mediator, model);
        this.model = model;

        // Simple scroll mode repaints the whole view on every scroll, instead of blitting, so the
        // link lines are redrawn correctly.
        getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // Any change to the viewport recalculates the links in this layer.
                panel.updateLinks();
            }
        });
        // The preferred size is computed before the panel is set as the view, so the scrollbars
        // are sized correctly from the start.
        panel.updatePreferredSize();
        setViewportView(panel);

        final JScrollBar h = getHorizontalScrollBar();
        // Scrolling moves 30 pixels per unit step and 150 pixels per block step, the same on both
        // axes.
        h.setUnitIncrement(30);
        h.setBlockIncrement(150);

        final JScrollBar v = getVerticalScrollBar();
        v.setUnitIncrement(30);
        v.setBlockIncrement(150);

        // The listener is registered last. dispose() removes it again, and JLayer must be disposed
        // to release this reference from the model.
        model.addDisposeListener(disposeListener);
    }

    /*================================
     * Getter
     * ================================ */

    /**
     * Getter.
     * @return model
     */
    public Layer getModel() {
        return model;
    }

    /**
     * Getter
     * @return panel
     */
    public JLayerPanel getPanel() {
        return panel;
    }

    /*================================
     * Public Method
     * ================================ */

    /**
     * Where a link from the given source should connect.
     * @param source source icon
     * @param refPoint point at the other end of the link
     * @return connection point at the source
     */
    Point getSourceLinkConnectionPoint(LogicIcon source, Point refPoint) {
        return panel.getSourceLinkConnectionPoint(source, refPoint);
    }

    /**
     * Where the given link should connect at its target.
     * @param target link
     * @param refPoint point at the source end of the link
     * @return connection point at the target
     */
    Point getTargetLinkConnectionPoint(Link target, Point refPoint) {
        return panel.getTargetLinkConnectionPoint(target, refPoint);
    }

    void updateLinks() {
        panel.updateLinks();
    }

    /**
     * リソースを解放する.
     */
    public void dispose() {
        // Calling dispose leaves the component in place inside its parent. Only the model's own
        // dispose event, through the listener, removes it.
        panel.dispose();
        model.removeDisposeListener(disposeListener);
    }

}
