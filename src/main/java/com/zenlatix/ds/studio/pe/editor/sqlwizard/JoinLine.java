package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The line of a join on the table diagram, from a column row of one table pane to a column row of
 * another. Its popup menu (when editable) sets the kind of join or removes it; the diagram is
 * told through {@link TableDiagramPane#joinModeChanged(JoinLine)} and
 * {@link TableDiagramPane#removeJoinLine(JoinLine)}.
 */
@SuppressWarnings("serial")
class JoinLine extends JComponent {

	/** how far from the line (in pixels) a click still hits it */
	private static final int HIT_DISTANCE = 3;

	/** the margin around the line inside the component's bounds */
	private static final int MARGIN = 4;

	private final DatabaseTablePane leftTable;

	private final int leftRow;

	private final DatabaseTablePane rightTable;

	private final int rightRow;

	private final TableDiagramPane diagram;

	/**
	 * No tooltip is set until setJoinMode is first called.
	 */
	private int joinMode = JoinRelationship.INNER_JOIN;

	private boolean editable = true;

	/** the end points of the line, in this component's coordinates */
	private Point from = new Point();

	private Point to = new Point();

	/**
	 * @param leftTable  the pane of the table joined from
	 * @param leftRow    the column row of the left table
	 * @param rightTable the pane of the table joined
	 * @param rightRow   the column row of the right table
	 * @param diagram    the diagram holding the line
	 */
	JoinLine(DatabaseTablePane leftTable, int leftRow, DatabaseTablePane rightTable, int rightRow,
			TableDiagramPane diagram) {
		Assert.notNull(leftTable, "leftTable");
		Assert.notNull(rightTable, "rightTable");
		Assert.notNull(diagram, "diagram");
		this.leftTable = leftTable;
		this.leftRow = leftRow;
		this.rightTable = rightTable;
		this.rightRow = rightRow;
		this.diagram = diagram;
		setName("JoinLine");
		// Not opaque, so the panes below still show through the line's bounding rectangle.
		setOpaque(false);
		addMouseListener(new PopupListener());
		// Needs the panes' bounds in place already, since the end points are taken from them here.
		calculateJoinPoints();
	}

	DatabaseTablePane getLeftTable() {
		return leftTable;
	}

	int getLeftRow() {
		return leftRow;
	}

	DatabaseTablePane getRightTable() {
		return rightTable;
	}

	int getRightRow() {
		return rightRow;
	}

	/**
	 * @return 1 (inner), 2 (left outer) or 3 (right outer)
	 */
	int getJoinMode() {
		return joinMode;
	}

	/**
	 * @param joinMode 1 (inner), 2 (left outer) or 3 (right outer)
	 */
	void setJoinMode(int joinMode) {
		this.joinMode = joinMode;
		setToolTipText(getJoinModeText(joinMode));
		repaint();
	}

	/**
	 * @param editable false to offer no popup menu
	 */
	void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @param tablePane a table pane
	 * @return true if the line ends at the pane
	 */
	boolean isJoinedTo(DatabaseTablePane tablePane) {
		return leftTable.equals(tablePane) || rightTable.equals(tablePane);
	}

	/**
	 * Puts the line between the nearer sides of the two panes (after they moved) and sets the
	 * component's bounds to enclose it.
	 */
	void calculateJoinPoints() {
		Point p1;
		Point p2;
		Rectangle l = leftTable.getBounds();
		Rectangle r = rightTable.getBounds();
		// Left pane wholly left of the right one: right side to left side. Mirrored case: left
		// side to right side. When they overlap horizontally, both ends go to the right sides.
		if (l.x + l.width <= r.x) {
			p1 = leftTable.getRightJoinPoint(leftRow);
			p2 = rightTable.getLeftJoinPoint(rightRow);
		} else if (r.x + r.width <= l.x) {
			p1 = leftTable.getLeftJoinPoint(leftRow);
			p2 = rightTable.getRightJoinPoint(rightRow);
		} else {
			p1 = leftTable.getRightJoinPoint(leftRow);
			p2 = rightTable.getRightJoinPoint(rightRow);
		}
		// For example, p1=(100,40) and p2=(150,80) give bounds (96,36,58,48), from=(4,4) and
		// to=(54,44).
		int x = Math.min(p1.x, p2.x) - MARGIN;
		int y = Math.min(p1.y, p2.y) - MARGIN;
		int w = Math.abs(p1.x - p2.x) + MARGIN * 2;
		int h = Math.abs(p1.y - p2.y) + MARGIN * 2;
		setBounds(x, y, w, h);
		// The end points are kept relative to the new bounds, because painting and contains work
		// in component coordinates.
		from = new Point(p1.x - x, p1.y - y);
		to = new Point(p2.x - x, p2.y - y);
	}

	@Override
	public boolean contains(int x, int y) {
		// Swing hit-tests children with contains, so clicks more than 3 pixels from the segment
		// fall through to whatever lies under the bounding rectangle.
		return Line2D.ptSegDist(from.x, from.y, to.x, to.y, x, y) <= HIT_DISTANCE;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy of the Graphics, so the stroke and hints set here do not affect later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.BLACK);
			// Outer joins are drawn twice as thick as inner joins.
			g2.setStroke(new BasicStroke(joinMode == JoinRelationship.INNER_JOIN ? 1.0f : 2.0f));
			g2.drawLine(from.x, from.y, to.x, to.y);
			// a dot at the end of the outer side: the table whose rows are all kept
			int d = 6;
			if (joinMode == JoinRelationship.LEFT_OUTER_JOIN) {
				g2.fillOval(from.x - d / 2, from.y - d / 2, d, d);
			} else if (joinMode == JoinRelationship.RIGHT_OUTER_JOIN) {
				g2.fillOval(to.x - d / 2, to.y - d / 2, d, d);
			}
		} finally {
			g2.dispose();
		}
	}

	private static String getJoinModeText(int mode) {
		switch (mode) {
		case JoinRelationship.LEFT_OUTER_JOIN:
			return Messages.getString("joinline.menu.left.outer.join");
		case JoinRelationship.RIGHT_OUTER_JOIN:
			return Messages.getString("joinline.menu.right.outer.join");
		default:
			return Messages.getString("joinline.menu.inner.join");
		}
	}

	private void showPopup(int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		// The group keeps exactly one join kind checked.
		ButtonGroup group = new ButtonGroup();
		// Relies on the modes being the consecutive values 1 to 3.
		for (int mode = JoinRelationship.INNER_JOIN; mode <= JoinRelationship.RIGHT_OUTER_JOIN; mode++) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(new JoinModeAction(mode));
			item.setSelected(mode == joinMode);
			group.add(item);
			menu.add(item);
		}
		menu.addSeparator();
		menu.add(new JMenuItem(new AbstractAction(Messages.getString("menu.remove")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				diagram.removeJoinLine(JoinLine.this);
			}
		}));
		menu.show(this, x, y);
	}

	private class JoinModeAction extends AbstractAction {

		private final int mode;

		JoinModeAction(int mode) {
			super(getJoinModeText(mode));
			this.mode = mode;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Picking the current mode again does not notify the diagram.
			if (mode != joinMode) {
				setJoinMode(mode);
				diagram.joinModeChanged(JoinLine.this);
			}
		}
	}

	private class PopupListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// The popup trigger comes on press on some platforms and on release on others, so both
			// are checked.
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (editable && e.isPopupTrigger()) {
				showPopup(e.getX(), e.getY());
			}
		}
	}
}
