/*
 * Draws an arrow between two icons and keeps its ends on their edges. Each setter moves the shared
 * connection point listener from the old icon to the new one and recomputes the arrow, so any
 * later move of either icon redraws it through the same reshape. The link also handles SELECTION
 * changes and marks itself selected only while both icons report being selected.
 */
package com.zenlatix.ds.gui.comp.icon;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.JArrow;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * @breif {@link JIcon} 간의 Link를 표시하는 Component
 */
public class JIconLink extends JArrow implements PropertyChangeListener {
	private JIcon source;
	private JIcon target;
	private boolean selected;

	private final ConnectionPointListener connectionPointListener = new ConnectionPointListenerImpl();

	public JIconLink(JIcon source, JIcon target) {
		// The base points only seed the arrow. setSource cannot reshape yet because target is
		// still null, so the real ends come from setTarget.
		super(source.getBasePoint(), target.getBasePoint());
		this.setSource(source);
		this.setTarget(target);
	}

	public void setSource(JIcon source) {
		Assert.notNull(source, "Source");
		// Detaching from the old icon keeps a replaced icon's moves from reshaping this link.
		if (this.source != null) {
			this.source.removeConnectionPointListener(connectionPointListener);
		}
		this.source = source;
		this.source.addConnectionPointListener(connectionPointListener);
		reshape();
	}

	public JIcon getSource() {
		return source;
	}

	public JIcon getTarget() {
		return target;
	}

	public void setTarget(JIcon target) {
		Assert.notNull(target, "Target");
		if (this.target != null) {
			this.target.removeConnectionPointListener(connectionPointListener);
		}
		this.target = target;
		this.target.addConnectionPointListener(connectionPointListener);
		reshape();
	}

	private void reshape() {
		if (source == null || target == null) {
			return;
		}
		Point sourceBasePoint = source.getBasePoint();
		Point targetBasePoint = target.getBasePoint();

		// Each end is taken on its icon toward the other icon's base point; if either icon returns
		// null, the arrow keeps its previous geometry.
		Point sourceConnectionPoint = source.getConnectionPoint(targetBasePoint);
		Point targetConnectionPoint = target.getConnectionPoint(sourceBasePoint);

		if (sourceConnectionPoint == null || targetConnectionPoint == null) {
			return;
		}
		this.init(sourceConnectionPoint, targetConnectionPoint);
	}

	/**
	 * @return whether the last selection change told to this link selected it (both its icons)
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Told of the "SELECTION" changes of the container: the link is selected while both its icons
	 * are.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if ("SELECTION".equals(event.getPropertyName())) {
			boolean b = source.isSelected() && target.isSelected();
			// Repaints only when the computed state flips.
			if (b != selected) {
				selected = b;
				repaint();
			}
		}
	}

	private class ConnectionPointListenerImpl implements ConnectionPointListener {
		@Override
		public void connectionPointMoved(ConnectionPointEvent event) {
			reshape();
		}
	}
}
