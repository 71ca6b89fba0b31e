package com.zenlatix.ds.mapper.gui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A transparent layer that draws the snap grid of the logic area as dots and snaps coordinates to
 * it.
 */
public class JGridPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Color GRID_COLOR = new Color(0xC0, 0xC0, 0xC0);

	private int interval;
	private boolean gridVisible = true;

	/**
	 * @param interval the grid interval in pixels; 0 or less means no snapping
	 */
	public JGridPanel(int interval) {
		this.interval = interval;
		// Not opaque, so the panels underneath show through between the dots.
		setOpaque(false);
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		repaint();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridInterval(int interval) {
		// A new interval applies to the next snap as well as the next repaint.
		this.interval = interval;
		repaint();
	}

	public int getGridInterval() {
		return interval;
	}

	/**
	 * @return x moved to the nearest grid line when the grid is shown, else x
	 */
	public int getGridX(int x) {
		return snap(x);
	}

	/**
	 * @return y moved to the nearest grid line when the grid is shown, else y
	 */
	public int getGridY(int y) {
		return snap(y);
	}

	private int snap(int v) {
		if (!gridVisible || interval <= 0) {
			return v;
		}
		// Rounds to the nearest multiple, halves upward, e.g. with interval 10: 14 gives 10, 15
		// gives 20 and -15 gives -10.
		return Math.round((float) v / interval) * interval;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!gridVisible || interval <= 0) {
			return;
		}
		g.setColor(GRID_COLOR);
		int w = getWidth();
		int h = getHeight();
		// Dots sit at each multiple of interval from 0, the same points snap moves to; a line with
		// equal ends draws one pixel.
		for (int x = 0; x < w; x += interval) {
			for (int y = 0; y < h; y += interval) {
				g.drawLine(x, y, x, y);
			}
		}
	}
}
