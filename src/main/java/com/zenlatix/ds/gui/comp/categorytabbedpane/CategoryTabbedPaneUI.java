/*
 * Restyles the Metal tabbed pane so that tabs are gray-outlined rounded rectangles on a white tab
 * area, with no focus indicator. installDefaults sets the colors and font, and the paint overrides
 * draw the tab shapes from them.
 */
package com.zenlatix.ds.gui.comp.categorytabbedpane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

class CategoryTabbedPaneUI extends MetalTabbedPaneUI {

	/**
	 * Corner arc width and height, in pixels, for both the fill and the outline.
	 */
	private final int arc = 12;

    public static ComponentUI createUI(final JComponent c) {

        return new CategoryTabbedPaneUI();
    }

    /**
     * {@inheritDoc}
     */
    protected void installDefaults() {

        super.installDefaults();
        lightHighlight = Color.GRAY;
        highlight = Color.GRAY;
        selectColor = Color.GRAY;
        selectHighlight = Color.GRAY;
        tabAreaBackground = Color.WHITE;
        shadow = Color.GRAY;
        darkShadow = Color.GRAY;

        // Takes the category-specific font when one is defined and otherwise the standard tabbed
        // pane font.
        Font font = (Font) UIManager.get("CategoryTabbedPane.font");
        if (font == null) {
            font = UIManager.getFont("TabbedPane.font");
        }
        this.tabPane.setFont(font);
    }

    /**
     * {@inheritDoc}
     */
    protected void paintFocusIndicator(final Graphics g,
            final int tabPlacement, final Rectangle[] rects, final int tabIndex,
            final Rectangle iconRect, final Rectangle textRect, final boolean isSelected) {
    }

    /**
     * {@inheritDoc}
     */
    protected void paintTabBackground(Graphics g, int tabPlacement,
            int tabIndex, int x, int y, int w, int h, boolean isSelected) {

        // Unselected tabs use their own per-tab background; the selected tab uses the look and
        // feel's "control" color.
        if (!isSelected) {
            g.setColor(tabPane.getBackgroundAt(tabIndex));
        } else {
            g.setColor(UIManager.getColor("control"));
        }
        
        int bottom = h - 1;
        int right = w - 1;
        // The height is bottom + 5, so the shape runs past the tab's bottom edge; with h = 20 the
        // fill is 24 pixels tall, and the lower rounded corners fall beyond the tab.
        g.fillRoundRect(x, y, right, bottom + 5, arc, arc);
    }

    /**
     * {@inheritDoc}
     */
    protected void paintTopTabBorder(int tabIndex, Graphics g, int x, int y,
            int w, int h, int btm, int rght, boolean isSelected) {

        int bottom = h - 1;
        int right = w - 1;

        // 외곽선 그림.
        g.translate(x, y);

        // 둥근 테두리 외곽선 outline
        g.setColor(darkShadow);
        // Drawing happens after the translate, so coordinates are relative to the tab origin; the
        // translate back after the second outline restores the Graphics state for later painting.
        g.drawRoundRect(0, 0, right, bottom + 5, arc, arc);


        // 둥근 테두리 외곽선 inline
        if (isSelected) {
            g.setColor(selectHighlight);
        } else {
            g.setColor(highlight);
        }
        g.drawRoundRect(0, 0, right, bottom + 5, arc, arc);

        g.translate(-x, -y);
    }
    
}
