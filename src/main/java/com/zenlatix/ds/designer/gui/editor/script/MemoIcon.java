/*
 * Shows a memo from the script editor as a sticky note that follows a MemoModel in both
 * directions. Model field changes reach FieldValueChangeListenerImpl, which moves, shows, resizes
 * or rebuilds the view. User gestures write back to the model: clicks, corner drags, text-area
 * focus and the popup menu. Gestures that change the model are bracketed by
 * notifyModelModificationStart/End calls on the parent script, with matching labels. The content
 * child is swapped between an icon-only view and a framed text-area view whenever the minimized
 * flag changes. dispose detaches the three model listeners; when the model itself is disposed, the
 * icon removes itself from its parent.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.event.BeforeBuildingEvent;
import com.zenlatix.ds.designer.model.event.BeforeCloneCreationEvent;
import com.zenlatix.ds.designer.model.event.BeforeSavingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;
import com.zenlatix.ds.gui.comp.icon.JIcon;
import com.zenlatix.ds.gui.comp.icon.JIconSelection;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MemoIcon extends JIcon implements Disposable, DesignerIcon {
	/**
	 * Lower bounds for a drag resize, applied in mouseDragged; dragging the corner to (40, 200)
	 * gives a 100x200 memo.
	 */
	private static final int MINIMUM_WIDTH = 100;

	private static final int MINIMUM_HEIGHT = 75;

	/**
	 * Image looked up for the MemoModel class; it is both the label of the iconified view and the
	 * source of ICON_SIZE.
	 */
	private static final Icon ICON = ResourceManager
			.getImageIcon(MemoModel.class);

	/**
	 * Preferred size and icon bounds used while the model is minimized, taken from the image's own
	 * dimensions.
	 */
	private static final Dimension ICON_SIZE = new Dimension(ICON
			.getIconWidth(), ICON.getIconHeight());

	private final MemoModel model;

	private final DisposeListener disposeListener = new DisposeListenerImpl();

	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	private JPopupMenu popupMenu;

	private JMenuItem delete;

	private JMenuItem foreground;

	private JMenuItem background;

	private JMenuItem help;

	private MemoContentComponent contentComp;

	/**
	 * True while the mouse hovers over the iconify hot spot; mouseMoved sets it, and the expanded
	 * view's paint reads it to draw the highlight overlay.
	 */
	private boolean iconifyButtonSelected = false;

	/**
	 * Set on mouse press inside the bottom-right resize corner and cleared on release; it gates
	 * drag resizing and the "memo resize" modification pair.
	 */
	boolean resizing = false;

	/**
	 * Builds the popup and attaches listeners first, then applies the model's visibility, size and
	 * location, then creates the content view for the minimized flag. The designer event listener
	 * is registered last.
	 */
	MemoIcon(MemoModel model) {
		Assert.notNull(model, "Model");
		this.model = model;
		initGUI();
		addListeners();
		setVisible(model.isVisible());
		updateSize(true);
		setIconLocation(model.getLocation());
		refreshContentComponent();
		model.addDesignerEventListener(designerEventListener);
	}

	/**
	 * Bounds are always at the origin; a minimized memo reports the image size, otherwise the
	 * model size, so a 200x150 memo gives (0, 0, 200, 150).
	 */
	public Rectangle getIconBounds() {
		if (model.isMinimized()) {
			return new Rectangle(0, 0, (int) ICON_SIZE.getWidth(), (int) ICON_SIZE.getHeight());
		}
		return new Rectangle(0, 0, model.getWidth(), model.getHeight());
	}
	
	/**
	 * Icon location shifted 5 pixels right and down, converted by convertPointToRoot into
	 * root-container coordinates.
	 */
	protected Point getBasePoint(){
	    Point location = new Point(getIconLocation());
	    location.x += 5;
	    location.y += 5;
	    return convertPointToRoot(location);
	}

	/**
	 * Detaches only the model-side listeners added in addListeners and the constructor; listeners
	 * on the component itself stay attached.
	 */
	public void dispose() throws Exception {
		model.removeDisposeListener(disposeListener);
		model.removeFieldValueChangeListener(fieldValueChangeListener);
		model.removeDesignerEventListener(designerEventListener);
	}

	public MemoModel getModel() {
		return model;
	}

	/**
	 * Nearest ScriptEditor ancestor in the component tree; SwingUtilities returns null when the
	 * icon is not inside one. Click selection and help both depend on it.
	 */
	private ScriptEditor getEditor() {
		return (ScriptEditor) SwingUtilities.getAncestorOfClass(
				ScriptEditor.class, this);
	}

	/**
	 * Drops the old content view, builds one that matches the minimized flag, and copies colors
	 * and text into it. It then sizes the icon to its preferred size and revalidates so the layout
	 * picks up the new child.
	 */
	private void refreshContentComponent() {
		if (contentComp != null) {
			remove(contentComp);
		}
		contentComp = model.isMinimized() ? new IconifiedMemoContentComponent()
				: new ExpandedMemoContentComponent();
		add(contentComp);
		updateMemoContentComponent();
		setSize(getPreferredSize());
		revalidate();
	}

	private void updateMemoContentComponent() {
		if (contentComp != null) {
			contentComp.updateMemo();
		}
	}

	private Cursor getResizingCursor() {
		return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
	}

	/**
	 * Opens a color chooser preset with the model's current foreground; a null result means the
	 * dialog was cancelled and the model stays unchanged.
	 */
	void configureForegroundColor() {
		Color newColor = JColorChooser.showDialog(this, Messages
				.getString("MemoIcon.SetForegroundColor"), model
				.getForeground());
		if (newColor == null) {
			return;
		}

		model.setForeground(newColor);
	}

	/**
	 * Same flow as configureForegroundColor, but for the background color.
	 */
	void configureBackgroundColor() {
		Color newColor = JColorChooser.showDialog(this, Messages
				.getString("MemoIcon.SetBackgroundColor"), model.getBackground());
		if (newColor == null) {
			return;
		}
		model.setBackground(newColor);
	}

	void transcluent() {

	}

	/**
	 * Bracketed in a "memo iconify" modification; finally guarantees the end call even if
	 * setMinimized throws. The view swap itself happens when the "minimized" field event arrives.
	 */
	void iconify() {
		model.getParentScript().notifyModelModificationStart("memo iconify");
		try {
			model.setMinimized(true);
		} finally {
			model.getParentScript().notifyModelModificationEnd("memo iconify");
		}
	}

	/**
	 * Mirror of iconify, bracketed by "memo expand" and clearing the minimized flag.
	 */
	void expand() {
		model.getParentScript().notifyModelModificationStart("memo expand");
		try {
			model.setMinimized(false);
		} finally {
			model.getParentScript().notifyModelModificationEnd("memo expand");
		}
	}

	/**
	 * Hit test for a 15-pixel square at the bottom-right corner with inclusive edges; for a
	 * 200x150 icon, x 185..200 and y 135..150 qualify.
	 */
	private boolean isResizingArea(Point cursorPoint) {
		Point resizeAreaStartPoint = new Point(getSize().width - 15, getSize().height - 15);
		Point resizeAreaEndPoint = new Point(getSize().width, getSize().height);
		if (resizeAreaStartPoint.x <= cursorPoint.x
				&& cursorPoint.x <= resizeAreaEndPoint.x
				&& resizeAreaStartPoint.y <= cursorPoint.y
				&& cursorPoint.y <= resizeAreaEndPoint.y) {
			return true;
		}
		return false;
	}

	/**
	 * Hit test for a small inclusive box near the top-right corner; at width 200 it spans x
	 * 182..189 and y 14..22. This box surrounds the 7x7 highlight that the expanded view paints at
	 * (width-18, 15).
	 */
	private boolean isIconifyArea(Point cursorPoint) {
		int startX = getSize().width - 18;
		int startY = 14;
		int endX = getSize().width - 11;
		int endY = startY + 8;
		if (startX <= cursorPoint.x && cursorPoint.x <= endX
				&& startY <= cursorPoint.y && cursorPoint.y <= endY) {
			return true;
		}
		return false;
	}

	/**
	 * Preferred size comes from ICON_SIZE when minimized, otherwise from the model's width and
	 * height. The relocate flag is passed through to the inherited reshape.
	 */
	private void updateSize(boolean relocate) {
		if (model.isMinimized()) {
			setPreferredSize(ICON_SIZE);
		} else {
			setPreferredSize(new Dimension(model.getWidth(), model.getHeight()));
		}
		reshape(relocate);
	}

	private void initGUI() {
		// A 1x1 grid makes the single content view fill the icon; non-opaque so only the painted
		// frame and text show.
		setLayout(new GridLayout(1, 1));
		setOpaque(false);
		// Popup order is delete, separator, the two color items, separator, then help.
		popupMenu = new JPopupMenu();
		delete = new JMenuItem(new DeleteAction());
		foreground = new JMenuItem(new SetForegroundAction());
		background = new JMenuItem(new SetBackgroundAction());
		help = new JMenuItem(new HelpAction());
		popupMenu.add(delete);
		popupMenu.addSeparator();
		popupMenu.add(foreground);
		popupMenu.add(background);
		popupMenu.addSeparator();
		popupMenu.add(help);
	}

	/**
	 * The two model listeners added here are removed again in dispose.
	 */
	private void addListeners() {
		model.addDisposeListener(disposeListener);
		model.addFieldValueChangeListener(fieldValueChangeListener);
		addMouseListener(new BeanMouseListener());
		addMouseMotionListener(new BeanMouseMotionListener());
		addComponentListener(new ComponentListenerImpl());
		addDropTargetListener(new DropTargetListenerImpl());
	}

	/**
	 * Null-aware inequality: null vs null is unchanged, null vs "" counts as changed.
	 */
	private boolean isTextChanged(String text1, String text2) {
		if (text1 == null) {
			return text2 != null;
		}
		return !text1.equals(text2);
	}

	/**
	 * Runs inside a TransactionalAction bound to the parent script. Disposing the model fires
	 * DisposeListenerImpl, which takes this icon off the canvas. Exceptions are printed and
	 * swallowed.
	 */
	private class DeleteAction extends TransactionalAction {
		DeleteAction() {
			super(model.getParentScript(), Messages
					.getString("MemoIcon.Delete"));
		}

		@Override
		protected void doActionPerformed(ActionEvent e) {
			try {
				model.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Menu action that runs the foreground chooser inside a transaction on the parent script.
	 */
	private class SetForegroundAction extends TransactionalAction {
		SetForegroundAction() {
			super(model.getParentScript(), Messages
					.getString("MemoIcon.SetForegroundColor"));
		}

		@Override
		protected void doActionPerformed(ActionEvent e) {
			configureForegroundColor();
		}
	}

	/**
	 * Menu action that runs the background chooser inside a transaction on the parent script.
	 */
	private class SetBackgroundAction extends TransactionalAction {
		SetBackgroundAction() {
			super(model.getParentScript(), Messages
					.getString("MemoIcon.SetBackgroundColor"));
		}

		@Override
		protected void doActionPerformed(ActionEvent e) {
			configureBackgroundColor();
		}
	}

	/**
	 * Plain action, not transactional; it asks the enclosing editor to show the model's help
	 * content id.
	 */
	private class HelpAction extends AbstractAction {
		HelpAction() {
			super(Messages.getString("MemoIcon.Help"));
		}

		public void actionPerformed(ActionEvent e) {
			getEditor().updateHelp(model.getHelpContentID(), true);
		}
	}

	/**
	 * Common base for the two views that refreshContentComponent swaps; updateMemo copies the
	 * current model state into the view.
	 */
	abstract class MemoContentComponent extends JPanel {
		MemoContentComponent() {
			setOpaque(false);
		}

		abstract void updateMemo();
	}

	/**
	 * Shows only the memo image, so updateMemo has nothing to copy.
	 */
	private class IconifiedMemoContentComponent extends MemoContentComponent {
		IconifiedMemoContentComponent() {
			setLayout(new GridLayout(1, 1));
			add(new JLabel(ICON));
		}

		void updateMemo() {
		}
	}

	/**
	 * Framed, scrollable text area. The editing flag records whether a "memo edit" modification is
	 * open, so that focusGained, focusLost and lostFocus start and end it exactly once.
	 */
	private class ExpandedMemoContentComponent extends MemoContentComponent {
		private JTextArea textArea;

		private boolean editing = false;

		ExpandedMemoContentComponent() {
			setLayout(new GridLayout(1, 1));
			add(createMainPanel());
			addListeners();
		}

		/**
		 * Colors are applied on every call, but the text is replaced only when it differs from the
		 * model. This keeps color events from resetting the caret; after a real replacement the
		 * caret goes back to the start.
		 */
		void updateMemo() {
			textArea.setForeground(model.getForeground());
			textArea.setBackground(model.getBackground());
			if (isTextChanged(textArea.getText(), model.getText())) {
				textArea.setText(model.getText());
				textArea.setCaretPosition(0);
				repaint();
			}
		}

		/**
		 * The hover highlight is painted after the children so it lies on top of the frame.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			if (iconifyButtonSelected) {
				drawIconifyButtonSelectionFilter(g);
			}
		}
		
		public Point getCenter() {
		    Point location = MemoIcon.this.getLocation();
		    return new Point(location.x + 7, location.y + 23);
		}

		/**
		 * Translucent blue 7x7 square at (width-18, 15), inside the hot spot tested by
		 * isIconifyArea.
		 */
		private void drawIconifyButtonSelectionFilter(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(new Color(0, 0, 200, 100));
			g2d.fillRect(getSize().width - 18, 15, 7, 7);
		}

		private void addListeners() {
			textArea.addFocusListener(new FocusListener() {

				// Ends the "memo edit" modification opened in focusGained unless lostFocus already
				// ended it; typed text reaches the model once focus leaves the text area.
				public void focusLost(FocusEvent e) {
					setDrawSelectionFilterDisabled(false);
					model.setText(textArea.getText());
					if (editing) {
						editing = false;
						model.getParentScript().notifyModelModificationEnd(
								"memo edit");
					}
					repaint();
				}

				// Opens the "memo edit" modification that focusLost or lostFocus will close, and
				// turns off the selection filter drawing while typing.
				public void focusGained(FocusEvent e) {
					setDrawSelectionFilterDisabled(true);
					editing = true;
					model.getParentScript().notifyModelModificationStart(
							"memo edit");
					repaint();
				}

			});
			// Add Drop Target Listener To TextArea
			new DropTarget(textArea, new DropTargetListenerImpl());
		}

		/**
		 * Preferred size follows the model's size; four fixed-size decorative edges surround the
		 * text area in the center.
		 */
		private JPanel createMainPanel() {
			JPanel panel = new JPanel() {
				public Dimension getPreferredSize() {
					return model.getSize();
				}
			};
			panel.setOpaque(false);
			panel.setLayout(new BorderLayout());
			panel.add(createNorthPanel(), BorderLayout.NORTH);
			panel.add(createWestPanel(), BorderLayout.WEST);
			panel.add(createCenterPanel(), BorderLayout.CENTER);
			panel.add(createEastPanel(), BorderLayout.EAST);
			panel.add(createSouthPanel(), BorderLayout.SOUTH);
			return panel;
		}

		/**
		 * The corner labels use bottom alignment (1.0), and the glue pushes the right corner to
		 * the far edge.
		 */
		private JPanel createNorthPanel() {
			// for alignment
			JLabel label1 = new JLabel(ResourceManager
					.getImageIcon("Memo1.png"));
			JLabel label2 = new JLabel(ResourceManager
					.getImageIcon("Memo2.png"));
			JLabel label3 = new JLabel(ResourceManager
					.getImageIcon("Memo3.png"));
			label1.setAlignmentY(1.0f);
			label2.setAlignmentY(1.0f);
			label3.setAlignmentY(1.0f);
			JPanel panel = new JPanel() {
				// Paints horizontal bands in the 20 rows above the bottom edge, between the corner
				// images as measured by their minimum widths. If both corners were 10 pixels wide
				// on a 200-pixel panel, the bands would run from x 10 to 190.
				public void paint(Graphics g) {
					super.paint(g);
					// draw gradation
					int startGap = label1.getMinimumSize().width;
					int endGap = label3.getMinimumSize().width;
					Dimension size = getSize();

					g.setColor(new Color(42, 42, 42));
					g.drawLine(startGap, size.height - 1, size.width - endGap,
							size.height - 1);
					g.setColor(new Color(162, 162, 162));
					g.drawLine(startGap, size.height - 2, size.width - endGap,
							size.height - 2);
					g.setColor(new Color(207, 207, 207));
					g.fillRect(startGap, size.height - 14, size.width
							- (startGap + endGap), 12);
					g.setColor(new Color(205, 205, 205));
					g.drawLine(startGap, size.height - 15, size.width - endGap,
							size.height - 15);
					g.setColor(new Color(201, 201, 201));
					g.drawLine(startGap, size.height - 16, size.width - endGap,
							size.height - 16);
					g.setColor(new Color(197, 197, 197));
					g.drawLine(startGap, size.height - 17, size.width - endGap,
							size.height - 17);
					g.setColor(new Color(198, 198, 198));
					g.drawLine(startGap, size.height - 18, size.width - endGap,
							size.height - 18);
					g.setColor(new Color(196, 196, 196));
					g.drawLine(startGap, size.height - 19, size.width - endGap,
							size.height - 19);
					g.setColor(new Color(109, 109, 109));
					g.drawLine(startGap, size.height - 20, size.width - endGap,
							size.height - 20);
				}
			};
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(label1);
			panel.add(Box.createHorizontalGlue());
			panel.add(label3);
			return panel;
		}

		/**
		 * Lines wrap and the horizontal scrollbar is never shown, so text only grows downward. The
		 * empty border leaves the drawn edge panels as the only frame.
		 */
		private JPanel createCenterPanel() {
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setMargin(new Insets(1, 2, 1, 2));
			JScrollPane scrollPane = new JScrollPane(textArea,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setOpaque(false);
			// Every scroll adjustment repaints the text area through MemoAdjustmentListener.
			scrollPane.getHorizontalScrollBar().addAdjustmentListener(
					new MemoAdjustmentListener());
			scrollPane.getVerticalScrollBar().addAdjustmentListener(
					new MemoAdjustmentListener());
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(scrollPane);
			return panel;
		}

		/**
		 * Minimum, preferred and maximum all return a 4-pixel width, so BorderLayout cannot widen
		 * the left edge. Paint draws one vertical line per column, 0 to 3.
		 */
		private JPanel createWestPanel() {
			JPanel panel = new JPanel() {
				public Dimension getMinimumSize() {
					return new Dimension(4, super.getPreferredSize().height);
				}

				public Dimension getPreferredSize() {
					return getMinimumSize();
				}

				public Dimension getMaximumSize() {
					return getMinimumSize();
				}

				public void paint(Graphics g) {
					Dimension size = getSize();
					g.setColor(new Color(132, 132, 125));
					g.drawLine(0, 0, 0, size.height);
					g.setColor(new Color(168, 168, 168));
					g.drawLine(1, 0, 1, size.height);
					g.setColor(new Color(186, 186, 186));
					g.drawLine(2, 0, 2, size.height);
					g.setColor(new Color(42, 42, 42));
					g.drawLine(3, 0, 3, size.height);
				}
			};
			return panel;
		}

		/**
		 * Fixed at 12 pixels wide in the same way as the west panel; paint draws vertical lines in
		 * columns 0 through 9.
		 */
		private JPanel createEastPanel() {
			JPanel panel = new JPanel() {
				public Dimension getMinimumSize() {
					return new Dimension(12, super.getPreferredSize().height);
				}

				public Dimension getPreferredSize() {
					return getMinimumSize();
				}

				public Dimension getMaximumSize() {
					return getMinimumSize();
				}

				public void paint(Graphics g) {
					Dimension size = getSize();
					g.setColor(new Color(42, 42, 42));
					g.drawLine(0, 0, 0, size.height);
					g.setColor(new Color(213, 213, 213));
					g.drawLine(1, 0, 1, size.height);
					g.setColor(new Color(206, 206, 206));
					g.drawLine(2, 0, 2, size.height);
					g.setColor(new Color(204, 204, 204));
					g.drawLine(3, 0, 3, size.height);
					g.setColor(new Color(203, 203, 203));
					g.drawLine(4, 0, 4, size.height);
					g.setColor(new Color(196, 196, 196));
					g.drawLine(5, 0, 5, size.height);
					g.setColor(new Color(154, 154, 154));
					g.drawLine(6, 0, 6, size.height);
					g.setColor(new Color(99, 99, 99));
					g.drawLine(7, 0, 7, size.height);
					g.setColor(new Color(200, 200, 200));
					g.drawLine(8, 0, 8, size.height);
					g.setColor(new Color(210, 210, 210));
					g.drawLine(9, 0, 9, size.height);
				}
			};
			return panel;
		}

		/**
		 * The corner labels use top alignment (0.0), and the glue pushes the right corner to the
		 * far edge.
		 */
		private JPanel createSouthPanel() {
			// for alignment
			JLabel label4 = new JLabel(ResourceManager
					.getImageIcon("Memo4.png"));
			JLabel label5 = new JLabel(ResourceManager
					.getImageIcon("Memo5.png"));
			label4.setAlignmentY(0.0f);
			label5.setAlignmentY(0.0f);
			JPanel panel = new JPanel() {
				// Paints horizontal bands in rows 0 through 11 between the two corner images,
				// using their minimum widths as insets.
				public void paint(Graphics g) {
					super.paint(g);
					// draw gradation
					int startGap = label4.getMinimumSize().width;
					int endGap = label5.getMinimumSize().width;
					Dimension size = getSize();

					g.setColor(new Color(42, 42, 42));
					g.drawLine(startGap, 0, size.width - endGap, 0);
					g.setColor(new Color(219, 219, 219));
					g.drawLine(startGap, 1, size.width - endGap, 1);
					g.setColor(new Color(210, 210, 210));
					g.drawLine(startGap, 2, size.width - endGap, 2);
					g.setColor(new Color(215, 215, 215));
					g.drawLine(startGap, 3, size.width - endGap, 3);
					g.setColor(new Color(221, 221, 221));
					g.drawLine(startGap, 4, size.width - endGap, 4);
					g.setColor(new Color(229, 229, 229));
					g.drawLine(startGap, 5, size.width - endGap, 5);
					g.setColor(new Color(215, 215, 215));
					g.drawLine(startGap, 6, size.width - endGap, 6);
					g.setColor(new Color(129, 129, 129));
					g.drawLine(startGap, 7, size.width - endGap, 7);
					g.setColor(new Color(109, 109, 109));
					g.drawLine(startGap, 8, size.width - endGap, 8);
					g.setColor(new Color(175, 175, 175));
					g.drawLine(startGap, 9, size.width - endGap, 9);
					g.setColor(new Color(185, 185, 185));
					g.drawLine(startGap, 10, size.width - endGap, 10);
					g.setColor(new Color(206, 206, 206));
					g.drawLine(startGap, 11, size.width - endGap, 11);
					g.setColor(new Color(229, 229, 229));
				}
			};
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(label4);
			panel.add(Box.createHorizontalGlue());
			panel.add(label5);
			return panel;
		}

		/**
		 * Repaints the text area whenever either scrollbar value changes.
		 */
		private class MemoAdjustmentListener implements AdjustmentListener {

			public void adjustmentValueChanged(AdjustmentEvent e) {
				textArea.repaint();
			}

		}

		/**
		 * Commits the text and ends an open edit right away, then moves focus to the parent.
		 */
		private void lostFocus() {
			if (editing) {
				editing = false;
				model.setText(textArea.getText());
				model.getParentScript().notifyModelModificationEnd("memo edit");
			}
			// Moving focus to the parent still triggers focusLost, but editing is already false
			// there, so the modification is not ended twice.
			textArea.getParent().requestFocus();
		}
	}

	private class BeanMouseListener extends MouseAdapter {
		/**
		 * Each click selects this memo in the editor's SelectionService before any other handling.
		 */
		public void mouseClicked(MouseEvent e) {
			SelectionService selectionService = getEditor()
					.getServices().find(SelectionService.class);
			selectionService.select(new Selection(model, MemoIcon.this));
			// A click on the iconify hot spot collapses the memo.
			if (isIconifyArea(e.getPoint())) {
				iconify();
			}
			int count = e.getClickCount();
			int modifier = e.getModifiers();
			// Modifiers are compared by equality, so only an unmodified right click opens the
			// popup. Likewise only an unmodified left double click toggles between iconified and
			// expanded.
			if (modifier == InputEvent.BUTTON3_MASK) {
				popupMenu.show(MemoIcon.this, e.getX(), e.getY());
			} else if (modifier == InputEvent.BUTTON1_MASK && count == 2) {
				if (model.isMinimized()) {
					expand();
				} else {
					iconify();
				}
			}
		}

		/**
		 * The resize modification is opened only for an expanded memo pressed in the corner.
		 * Drag-and-drop is disabled while resizing, so dragging the corner resizes instead of
		 * moving.
		 */
		public void mousePressed(MouseEvent e) {
			resizing = isResizingArea(e.getPoint());
			if (!model.isMinimized() && resizing) {
				model.getParentScript().notifyModelModificationStart(
						"memo resize");
			}
			setDNDDisabled(resizing);
		}

		public void mouseReleased(MouseEvent e) {
			// Closes the modification under the same condition that opened it in mousePressed,
			// then clears the flag and re-enables drag-and-drop.
			if (!model.isMinimized() && resizing) {
				model.getParentScript().notifyModelModificationEnd(
						"memo resize");
			}
			resizing = false;
			setDNDDisabled(resizing);
		}
	}

	private class BeanMouseMotionListener implements MouseMotionListener {
		/**
		 * The cursor point is relative to the icon, so it becomes the new width and height,
		 * clamped to the minimums: dragging to (250, 40) gives 250x75. The model is written only
		 * when the size actually changes.
		 */
		public void mouseDragged(MouseEvent e) {
			if (!model.isMinimized() && resizing) {
				Point cursorPoint = e.getPoint();
				int width = Math.max(MINIMUM_WIDTH, cursorPoint.x);
				int height = Math.max(MINIMUM_HEIGHT, cursorPoint.y);
				if (getSize().width != width || getSize().height != height) {
					model.setSize(new Dimension(width, height));
					updateSize(false);
				}
			}
		}

		/**
		 * Ignored while minimized. The hover flag and cursor are updated only when they change, so
		 * plain motion does not repaint on every event.
		 */
		public void mouseMoved(MouseEvent e) {
			if (model.isMinimized()) {
				return;
			}
			if (isIconifyArea(e.getPoint())) {
				if (!iconifyButtonSelected) {
					iconifyButtonSelected = true;
					repaint();
				}
			} else {
				if (iconifyButtonSelected) {
					iconifyButtonSelected = false;
					repaint();
				}
			}
			Cursor cursor = null;
			if (isResizingArea(e.getPoint())) {
				cursor = getResizingCursor();
			} else {
				cursor = Cursor.getDefaultCursor();
			}
			if (!getCursor().equals(cursor)) {
				setCursor(cursor);
			}
		}
	}

	/**
	 * Removes this icon from its container, repaints the container and detaches the model
	 * listeners. With no parent, nothing happens, including listener removal.
	 */
	private class DisposeListenerImpl implements DisposeListener {
		public void disposed(DisposeEvent event) throws Exception {
			Container parent = MemoIcon.this.getParent();
			if (parent != null) {
				parent.remove(MemoIcon.this);
				parent.repaint();
				MemoIcon.this.dispose();
			}
		}
	}

	private class FieldValueChangeListenerImpl implements
			FieldValueChangeListener {
		/**
		 * Dispatches on the changed field id. Location is clamped to non-negative values, so (-20,
		 * 35) places the icon at (0, 35). Width and height resize in place, while "minimized"
		 * rebuilds the content view and resizes with relocation. Every color channel id refreshes
		 * the content view.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if ("location".equals(e.getId())) {
				Point location = model.getLocation();
				location.x = Math.max(0, location.x);
				location.y = Math.max(0, location.y);
				setIconLocation(location);
			} else if ("visible".equals(e.getId())) {
				setVisible(model.isVisible());
			} else if ("text".equals(e.getId())) {
				// Goes to whichever view is current; the iconified view ignores it.
				contentComp.updateMemo();
				repaint();
			} else if ("width".equals(e.getId())) {
				updateSize(false);
			} else if ("height".equals(e.getId())) {
				updateSize(false);
			} else if ("minimized".equals(e.getId())) {
				refreshContentComponent();
				updateSize(true);
			} else if ("foregroundR".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("foregroundG".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("foregroundB".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("foregroundA".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("backgroundR".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("backgroundG".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("backgroundB".equals(e.getId())) {
				updateMemoContentComponent();
			} else if ("backgroundA".equals(e.getId())) {
				updateMemoContentComponent();
			}
		}
	}

	private class ComponentListenerImpl extends ComponentAdapter {
		/**
		 * Writes every component move back to the model so its stored location follows drags.
		 */
		public void componentMoved(ComponentEvent e) {
			model.setLocation(getIconLocation());
		}
	}

	private class DropTargetListenerImpl extends DropTargetAdapter {

		/**
		 * Only a drag of this same memo is acted on: it is shifted by the root container's drag
		 * distance and the container is reshaped. Drops of any other icon fall through with no
		 * effect.
		 */
		public void drop(DropTargetDropEvent dtde) {
			// Ignore drops whose data flavor is not supported
			if (!dtde.isDataFlavorSupported(DraggingObjectModel
					.getDataFlavor(JIcon.class))) {
				return;
			}
			DraggingObjectModel transferable = DraggingObjectPool.get();
			if (!(transferable instanceof JIconSelection)) {
				return;
			}
			JIconSelection selection = (JIconSelection) transferable;

			JIcon source = selection.getJIcon();
			if (source == MemoIcon.this) {
				double x = source.getRootContainer().getDragMoveDistance()
						.getWidth();
				double y = source.getRootContainer().getDragMoveDistance()
						.getHeight();
				source.translateLocation((int) x, (int) y);
				source.getRootContainer().reshape();
				return;
			}

		}
	}

	/**
	 * Before saving, building or cloning, the edited text is written into the model and the open
	 * "memo edit" modification is closed first, and focus is moved off the text area.
	 */
	private final DesignerEventListener designerEventListener = new DesignerEventListener() {
		public void eventOccured(DesignerEvent event) {
			// Only the expanded view holds a text area, so an iconified memo has no pending edit
			// to flush.
			if ((event instanceof BeforeSavingEvent
					|| event instanceof BeforeBuildingEvent || event instanceof BeforeCloneCreationEvent)
					&& contentComp instanceof ExpandedMemoContentComponent) {
				((ExpandedMemoContentComponent) contentComp).lostFocus();
			}
		}
	};
}
