/*
 * Auto-scrolls a component while a point, such as a drag location, lies within 25 px of an edge of
 * its visible rectangle. startMoving turns the point into per-tick offsets, then starts or stops a
 * timer. endMoving stops it. The timer waits 200 ms, then every 100 ms it queues a step on the
 * Swing event thread. Each step shifts the visible rectangle by the current offsets and scrolls to
 * it. The offsets are fields that the running task reads, so calling startMoving again changes the
 * speed without restarting the timer.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class Scroller {
	private final JComponent component;
	private Timer timer;
	/**
	 * Pixels per tick; a negative value moves left or up, and zero on both axes means no
	 * scrolling.
	 */
	private transient int moveX;
	private transient int moveY;

	public Scroller(final JComponent component) {
		Assert.notNull(component, "Component");
		this.component = component;
	}

	public void startMoving(final Point location) {
		calculateMoving(location);

		if (isInScrollArea()) {
			initTimer();
		} else {
			cancelTimer();
		}
	}

	public void endMoving() {
		cancelTimer();
	}

	private boolean isInScrollArea() {
		return moveX != 0 || moveY != 0;
	}

	private void calculateMoving(final Point location) {
		final Rectangle visibleRect = component.getVisibleRect();
		// Example: with visible x from 0 to 400, x = 10 gives moveX = 10 - 0 - 25 = -15 and x =
		// 390 gives 390 - 400 + 25 = 15. A point closer to the edge scrolls faster.
		final int space = 25;
		moveY = 0;
		moveX = 0;

		if (location.getX() < visibleRect.getX() + space) {
			moveX = (int) (location.getX() - visibleRect.getX() - space);
		}
		if ((visibleRect.getMaxX() - space) < location.getX()) {
			moveX = (int) (location.getX() - visibleRect.getMaxX() + space);
		}
		if (location.getY() < visibleRect.getY() + space) {
			moveY = (int) (location.getY() - visibleRect.getY() - space);
		}
		if ((visibleRect.getMaxY() - space) < location.getY()) {
			moveY = (int) (location.getY() - visibleRect.getMaxY() + space);
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// initTimer builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	private void initTimer() {
		if (timer == null) {
            timer = new Timer("Scroller Timer(DS)");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The component is touched only on the event thread, never on the timer
					// thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							final Rectangle visibleRect = component.getVisibleRect();
							visibleRect.x += moveX;

							// This clamp stops the rectangle from moving past the component's
							// origin.
							if (visibleRect.x < 0)
								visibleRect.x = 0;

							visibleRect.y += moveY;

							if (visibleRect.y < 0)
								visibleRect.y = 0;

							// A step past the far edge grows the preferred size to the rectangle's
							// corner and revalidates, so the viewport can scroll there.
							if (component.getWidth() < visibleRect.getMaxX()
									|| component.getHeight() < visibleRect.getMaxY()) {
								component.setPreferredSize(new Dimension((int) visibleRect.getMaxX(), (int) visibleRect.getMaxY()));
								component.revalidate();
							}
							component.scrollRectToVisible(visibleRect);
						}
					});
				}
			}, 200, 100);
		}
	}

}
