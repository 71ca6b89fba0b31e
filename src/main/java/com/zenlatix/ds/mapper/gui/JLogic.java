/*
 * Draws one logic icon of the mapper as a Swing component on a layer panel: an image label
 * carrying the comment text, a column of input-handler labels on its left with one per input-link
 * slot, and a configuration panel below that starts hidden. It listens to its LogicIcon model and
 * re-lays itself out when the comment changes, the icon moves, the number of input slots changes,
 * or the model is disposed. Selection state is held by the layer panel, not here. Dragging the
 * icon stores the panel's current selection in DnDReferencePool under a string key. Dropping on
 * the icon or on a handler either forwards a move to the layer panel or adds links from the
 * dropped icons into empty input slots. dispose() detaches the model listeners registered by the
 * constructor.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.gui.comp.cursor.Cursors;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.designer.editor.LogicEditor;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicIcon;
import com.zenlatix.ds.mapper.model.HandlerType;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.event.IInputLinkPointListener;
import com.zenlatix.ds.mapper.model.event.ILogicIconListener;
import com.zenlatix.ds.mapper.model.event.InputLinkPointEvent;
import com.zenlatix.ds.mapper.model.event.LogicIconEvent;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.ds.mapper.undoredo.UndoRedoOperation;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

final class JLogic extends JComponent implements IMapperComponent {

    /**
     * Translucent fill drawn over the whole bean while it is selected.
     */
    private static final Color SELECTED_COLOR = new Color(100, 100, 150, 50);

    /**
     * Translucent outline drawn around the bean while it is selected.
     */
    private static final Color SELECTED_BOX_COLOR = new Color(50, 50, 200, 100);

    private static final Color DROP_TARGET_COLOR = new Color(50, 50, 200);

    /**
     * Dashed stroke with 4-pixel dashes, used for the outline shown while a drag hovers over the
     * icon.
     */
    private static final Stroke DROP_TARGET_STROKE = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 10.0f, new float[] {4.0f}, 0f);

    /**
     * The plain handler image's width is used in every layout calculation as the width of the
     * handler column, whatever the handler type.
     */
    private static ImageIcon LEFT_HANDLER_ICON = Images.LEFT_HANDLER_ICON;

    private static ImageIcon LEFT_HANDLER_ICON_TARGET = Images.LEFT_HANDLER_ICON_TARGET;

    private static ImageIcon LEFT_HANDLER_KEY_ICON = Images.LEFT_HANDLER_KEY_ICON;

    private static ImageIcon LEFT_HANDLER_KEY_ICON_TARGET = Images.LEFT_HANDLER_KEY_ICON_TARGET;

    private static ImageIcon LEFT_HANDLER_CONDITION_ICON = Images.LEFT_HANDLER_CONDITION_ICON;

    private static ImageIcon LEFT_HANDLER_CONDITION_ICON_TARGET = Images.LEFT_HANDLER_CONDITION_ICON_TARGET;

    private static ImageIcon LEFT_HANDLER_LOOP_ICON = Images.LEFT_HANDLER_LOOP_ICON;

    private static ImageIcon LEFT_HANDLER_LOOP_ICON_TARGET = Images.LEFT_HANDLER_LOOP_ICON_TARGET;

    private static ImageIcon LEFT_HANDLER_LOOP_BASE_ICON = Images.LEFT_HANDLER_LOOP_BASE_ICON;

    private static ImageIcon LEFT_HANDLER_LOOP_BASE_ICON_TARGET = Images.LEFT_HANDLER_LOOP_BASE_ICON_TARGET;

    /**
     * Offsets added to a handler label's location to give the point where an incoming link line
     * ends.
     */
    private static int LEFT_HANDLER_POINT_CENTER_X = 2;

    private static int LEFT_HANDLER_POINT_CENTER_Y = 2;

    /**
     * Width of the connector image drawn beside the handlers when there are four or more of them.
     */
    private static int HANDLER_ROOT_WIDTH = 5;

    private final Mediator mediator;

    private final LogicIcon model;

    /**
     * The listeners are kept in fields so that dispose() can remove the same instances it
     * registered.
     */
    private CommentListener fieldValueChangeListener = new CommentListener();

    private LogicIconListener logicIconListener = new LogicIconListener();

    private DisposeListenerImpl disposeListener = new DisposeListenerImpl();

    private InputLinkPointListener inputLinkPointListener = new InputLinkPointListener();

    /**
     * When the model is disposed, this component detaches its own listeners from it.
     */
    private DisposeListener modelDisposeListener = new DisposeListener() {
        public void disposed(DisposeEvent event) throws Exception {
            JLogic.this.dispose();
        }
    };

    private JLayerPanel layerPanel;

    /**
     * Cached length of the model's input-link array; refreshed before initLeftHandlers runs again.
     */
    private int handlerCount;

    private ImageIcon imageIcon;

    private JLabel icon;

    private HandlerLabel[] leftHandlers;

    private JLabel connector;

    private JPanel content;

    /**
     * Mouse-press point in layer-panel coordinates, set by mousePressed and read by the drag
     * gesture listener to compute the grab offset.
     */
    private Point pressedPoint;

    private DragSource dragSource;

    /**
     * True while a drag hovers over the icon label; paint() then draws the dashed outline.
     */
    private boolean isDropTarget;

    /**
     * Text shown to the right of the image while the configuration panel is hidden.
     */
    private String comment;

    /**
     * Order matters: initLeftHandlers positions the icon label and reads imageIcon, so initIcon
     * must run first, and getBeanSize reads content, so the size is set only after initContent.
     */
    public JLogic(Mediator mediator, LogicIcon model, JLayerPanel layerPanel) {
        Assert.notNull(mediator, "mediator");
        Assert.notNull(model, "logic");

        this.mediator = mediator;
        this.model = model;
        this.layerPanel = layerPanel;
        this.comment = model.getComment();

        // With no layout manager, every child is placed and sized explicitly with setLocation and
        // setSize.
        super.setLayout(null);

        this.handlerCount = model.getInputLinks().length;

        initIcon();
        initLeftHandlers();
        initContent();
        super.setSize(getBeanSize());
        super.setLocation(model.getX(), model.getY());

        // Listeners are registered only after the layout is built, so model events never reach a
        // half-built component.
        model.addFieldValueChangeListener(fieldValueChangeListener);

        model.addLogicIconListener(this.logicIconListener);

        model.addDisposeListener(this.disposeListener);

        model.addInputLinkPointListener(this.inputLinkPointListener);

        model.addDisposeListener(this.modelDisposeListener);

        setFocusable(true);

        // The binding fires while this component or any child has focus; HelpAction reuses the
        // same "Help" entry from the action map.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F1"), "Help");
        getActionMap().put("Help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                StudioService service = mediator.getServices().find(
                        StudioService.class);
                service.updateHelpContent(model.getHelpContentId(), true);
            }
        });
    }

    /**
     * Removes all five listeners added in the constructor; it does not remove the component from
     * its parent.
     */
    public void dispose() {
        model.removeFieldValueChangeListener(this.fieldValueChangeListener);
        model.removeLogicIconListener(this.logicIconListener);
        model.removeDisposeListener(this.disposeListener);
        model.removeInputLinkPointListener(this.inputLinkPointListener);
        model.removeDisposeListener(this.modelDisposeListener);
    }

    /**
     * Overlays are painted after the children so they cover the icon, the handlers and the panel.
     */
    public void paint(Graphics g) {
        super.paint(g);

        if (isSelected()) {
            drawSelectedFilter(g);
        }

        if (isDropTarget) {
            drawDropTargetFilter(g);
        }
    }

    /**
     * Every size change also makes the layer panel recompute its preferred size, which covers
     * showPanel, hidePanel, comment edits and handler rebuilds.
     */
    public void setSize(Dimension d) {
        super.setSize(d);
        this.layerPanel.updatePreferredSize();
    }

    /**
     * Selection is stored by the layer panel; selecting also takes focus so that the F1 binding
     * works.
     */
    private void setSelected(boolean selected) {
        if (selected) {
            this.layerPanel.select(this);

            if (isFocusable()) requestFocusInWindow();

        } else {
            this.layerPanel.unselect(this);
        }
    }

    private boolean isSelected() {
        return this.layerPanel.isSelected(this);
    }

    /**
     * Repaints only when the flag changes, so the repeated drag events do not repaint every time.
     */
    private void setDropTargetFilter(boolean isDropTarget) {
        if (this.isDropTarget != isDropTarget) {
            this.isDropTarget = isDropTarget;
            repaint();
        }
    }

    /**
     * Uses the computed bean size rather than getSize; the outline is drawn one pixel short so it
     * stays inside the bounds, and the original colour is restored afterwards.
     */
    private void drawSelectedFilter(Graphics g) {
        Color color = g.getColor();

        Rectangle iconBounds = new Rectangle(getBeanSize());

        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(SELECTED_COLOR);
        g2d.fillRect(iconBounds.x, iconBounds.y, iconBounds.width, iconBounds.height);

        g2d.setColor(SELECTED_BOX_COLOR);
        g2d.drawRect(iconBounds.x, iconBounds.y, iconBounds.width - 1, iconBounds.height - 1);

        g.setColor(color);
    }

    private void drawDropTargetFilter(Graphics g) {
        Rectangle iconBounds = new Rectangle(getBeanSize());

        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(DROP_TARGET_STROKE);
        g2d.setColor(DROP_TARGET_COLOR);
        g2d.drawRect(iconBounds.x, iconBounds.y, iconBounds.width - 1, iconBounds.height - 1);
    }

    public int getIconX() {
        return icon.getX();
    }

    public int getIconY() {
        return icon.getY();
    }

    /**
     * Bounds in this component's own coordinates covering the image plus one handler column; the
     * connector and the comment text are not included. With a 32-pixel image and an 8-pixel
     * handler icon the width is 40.
     */
    public Rectangle getIconBounds() {
        int x = 0;
        int y = 0;
        int width = imageIcon.getIconWidth();

        if (this.handlerCount != 0) {
            width += LEFT_HANDLER_ICON.getIconWidth();
        }

        int height = imageIcon.getIconHeight();

        return new Rectangle(x, y, width, height);
    }

    /**
     * Custom logic icons share one image and use their definition name as tooltip; other icons
     * look up their image and tooltip by model class.
     */
    private void initIcon() {
        if (model instanceof CustomLogicIcon) {
            imageIcon = LogicIconType.getCustomLogicImageIcon();
        } else {
            imageIcon = mediator.getIconTypes().getIconTypeByClass(model.getClass()).getImageIcon();
        }

        JLabel icon = new JLabel();
        icon.setIcon(imageIcon);
        if (model instanceof CustomLogicIcon) {
            icon.setToolTipText(((CustomLogicIcon) model).getDefinition().getName());
        } else {
            icon.setToolTipText(mediator.getIconTypes().getIconTypeByClass(model.getClass()).getInformation());
        }

        icon.setHorizontalTextPosition(SwingConstants.RIGHT);
        icon.setVerticalTextPosition(SwingConstants.CENTER);
        icon.setText(comment);
        // Under the null layout a label has no size until one is set, so it takes its preferred
        // size here and after every text change.
        icon.setSize(icon.getPreferredSize());

        MouseInputListener listener = new MouseInputListener();
        icon.addMouseListener(listener);
        icon.addMouseMotionListener(listener);

        this.icon = icon;
        super.add(this.icon);

        // Drag and drop are attached to the icon label only; each handler label gets its own drop
        // target in initLeftHandlers.
        dragSource = new DragSource();

        dragSource.createDefaultDragGestureRecognizer(icon,
                DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, new LogicBeanDragGestureListener());

        new DropTarget(icon, new LogicBeanDropTargetListener(icon));
    }

    /**
     * Safe to call again: existing handler labels and the connector are removed before the
     * handlers are rebuilt from handlerCount.
     */
    private void initLeftHandlers() {
        if (leftHandlers != null) {
            for (JComponent leftHandler : leftHandlers) {
                remove(leftHandler);
            }
        }

        if (connector != null) {
            remove(connector);
        }

        leftHandlers = new HandlerLabel[handlerCount];

        // Below four handlers they are spread evenly over the image height. For a 32-pixel image
        // and 3 handlers, baseHeight is 32/4 = 8 and the handlers sit at y = 8, 16 and 24. From
        // four upwards they are stacked every 10 pixels starting at y = 0. With zero handlers the
        // loop does not run.
        int baseHeight = (handlerCount < 4) ? imageIcon.getIconHeight() / (handlerCount + 1) : 10;
        final int startHeight = (handlerCount < 4) ? baseHeight : 0;
        
        int length = handlerCount;
        for (int i = 0; i < length; i++) {
           
            // When the model declares no handler types, every slot is shown as LOOP. Otherwise the
            // types array is indexed by slot, so it must be at least as long as the input links.
            HandlerType type = (model.getInputHandlerTypes().length == 0) ? HandlerType.LOOP
                    : model.getInputHandlerTypes()[i];
            HandlerLabel handler = new HandlerLabel(type);
            handler.setLocation(0, baseHeight * i + startHeight);

            add(handler);

            // Each handler carries its own slot index, so a drop on it fills slots starting from
            // that index.
            new DropTarget(handler, new HandlerDropTargetListener(handler, i));
            leftHandlers[i] = handler;
        }

        // The connector image spans every handler; 5 handlers at a 10-pixel pitch give a
        // 50-pixel-tall image.
        if (4 <= handlerCount) {
            BufferedImage image = new BufferedImage(HANDLER_ROOT_WIDTH, baseHeight * handlerCount,
                    BufferedImage.TYPE_INT_ARGB);

            Graphics g = image.getGraphics();
            g.setColor(Color.BLACK);
            g.drawLine(0, 2, 0, baseHeight * handlerCount - 8);
            g.drawLine(0, 7, HANDLER_ROOT_WIDTH - 1, 7);

            connector = new JLabel(new ImageIcon(image));
            connector.setSize(connector.getPreferredSize());
            connector.setLocation(LEFT_HANDLER_ICON.getIconWidth(), startHeight);

            add(connector);
        }

        // The icon is shifted right past the handler column, and past the connector when one
        // exists; getBeanWidth adds the same widths.
        if (handlerCount == 0) {
            icon.setLocation(0, 0);

        } else if (handlerCount < 4) {
            icon.setLocation(LEFT_HANDLER_ICON.getIconWidth(), 0);

        } else {
            icon.setLocation(LEFT_HANDLER_ICON.getIconWidth() + HANDLER_ROOT_WIDTH, 0);
        }
    }

    /**
     * The panel sits under the image, indented by the handler width when there are handlers. It
     * starts hidden, so the initial bean size covers only the icon area.
     */
    private void initContent() {
        this.content = ceateContent(this.mediator, this.model);

        if (this.handlerCount == 0) {
            this.content.setLocation(0, this.imageIcon.getIconHeight());
        } else {
            this.content.setLocation(LEFT_HANDLER_ICON.getIconWidth(), this.imageIcon.getIconHeight());
        }

        super.add(this.content);

        this.content.setVisible(false);
    }

    /**
     * Overridable factory for the configuration panel; the default ignores its arguments and
     * builds a panel from this component.
     */
    protected JPanel ceateContent(Mediator mediator, LogicIcon logic) {
        return new DefaultLogicBeanConfigPanel(mediator, this);
    }

    /**
     * Adds a comment editor for the model and then the standard control panel.
     */
    public class DefaultLogicBeanConfigPanel extends LogicBeanConfigPanel {
        public DefaultLogicBeanConfigPanel(Mediator mediator, JLogic logicBean) {
            super(mediator, logicBean);
            LogicIcon logicIcon = logicBean.getLogicIcon();
            super.append(new CommentPanel(logicIcon));
            super.appendControlPanel();
        }
    }

    /**
     * Preferred, maximum and minimum sizes are all the computed bean size, so a parent layout
     * cannot stretch or shrink it.
     */
    public final Dimension getPreferredSize() {
        return getBeanSize();
    }

    public final Dimension getMaximumSize() {
        return getBeanSize();
    }

    public final Dimension getMinimumSize() {
        return getBeanSize();
    }

    public final LogicIcon getLogicIcon() {
        return model;
    }

    public final JLayerPanel getLayerPanel() {
        return this.layerPanel;
    }

    public final boolean showingPanel() {
        return content.isVisible();
    }

    /**
     * Clears the label text so the label shrinks to the image, shows the panel, resizes and then
     * asks the mediator to update links. setFocusAfterShowPanel does nothing unless overridden.
     */
    private void showPanel() {
        this.icon.setText(null);
        this.icon.setSize(this.icon.getPreferredSize());
        this.content.setVisible(true);
        this.setSize(getBeanSize());

        this.mediator.updateLinks();

        setFocusAfterShowPanel();
    }

    protected void setFocusAfterShowPanel() {

    }

    /**
     * Puts the comment text back on the label before hiding the panel and resizing.
     */
    private void hidePanel() {
        this.icon.setText(this.comment);
        this.icon.setSize(this.icon.getPreferredSize());
        this.content.setVisible(false);
        this.setSize(getBeanSize());

        this.mediator.updateLinks();
    }

    protected final ImageIcon getIconImage() {
        return this.imageIcon;
    }

    public Dimension getBeanSize() {
        int width = getBeanWidth();
        int height = getBeanHeight();

        return new Dimension(width, height);
    }

    /**
     * The height is at least 10 pixels per handler, so 6 handlers give at least 60 even under a
     * 32-pixel icon.
     */
    private int getBeanHeight() {
        int height = 0;

        if (content.isVisible()) {
            height = Math.max(this.content.getHeight() + icon.getHeight(), handlerCount * 10);

        } else {
            height = Math.max(icon.getHeight(), handlerCount * 10);
        }

        return height;
    }

    /**
     * With the panel hidden, a 50-pixel label, 5 handlers and an 8-pixel handler icon give 50 + 8
     * + 5 = 63.
     */
    private int getBeanWidth() {
        int width = 0;
        if (content.isVisible()) {
            width = Math.max(content.getWidth(), icon.getWidth());
        } else {
            width = icon.getWidth();
        }

        if (this.handlerCount != 0) {
            width += LEFT_HANDLER_ICON.getIconWidth();
        }

        if (4 <= this.handlerCount) {
            width += HANDLER_ROOT_WIDTH;
        }

        return width;
    }

    /**
     * Returns the right edge of the image at half its height, in the parent's coordinates, with
     * the handler width added when handlers exist; the connector width is not added. Throws for
     * any model other than this one.
     */
    protected Point getSourceLinkConnectionPoint(LogicIcon source, Point targetPoint) {

        if (source != this.model) {
            throw new IllegalArgumentException("source is not this.");
        }

        Point r = getLocation();
        r.x += this.imageIcon.getIconWidth();
        r.y += this.imageIcon.getIconHeight() / 2;

        if (this.handlerCount != 0) {
            r.x += LEFT_HANDLER_ICON.getIconWidth();
        }

        return r;
    }

    /**
     * A target index of -1 attaches the link to the top-left of the image, just after the handler
     * column. Any other index must be a valid slot and gives that handler's location plus the
     * centre offsets.
     */
    protected Point getTargetLinkConnectionPoint(Link link, Point sourcePoint) {
        Assert.notNull(link, "link");
        Assert.isTrue(link.getTarget() instanceof LogicIcon, "target is not LogicIcon.");

        LogicIcon target = (LogicIcon) link.getTarget();

        if (target != this.model) {
            throw new IllegalArgumentException("target is not this.");
        }

        Point r = getLocation();
        if (link.getTargetIndex() == -1) {
            getSize();

            if (handlerCount != 0) {
                r.x += LEFT_HANDLER_ICON.getIconWidth();
            }

        } else {
            Point handlerLocation = leftHandlers[link.getTargetIndex()].getLocation();

            r.x += handlerLocation.x + LEFT_HANDLER_POINT_CENTER_X;
            r.y += handlerLocation.y + LEFT_HANDLER_POINT_CENTER_Y;
        }

        return r;
    }

    /**
     * Works in two passes. The first checks every source against an empty slot and stops with an
     * error dialog on the first ERROR status, before anything changes. The second adds the links.
     * Dropping a set that contains this model does nothing. Sources left over once the empty slots
     * run out are skipped.
     */
    private void linkedFrom(IMapperIcon[] fromIcons, int targetIndex) {
        if (Arrays.asList(fromIcons).contains(this.model)) {
            return;
        }

        // Example: with slots [A, null, B, null], targetIndex 0 and two sources, the first source
        // is checked against slot 1 and the second against slot 3.
        int checkIndex = targetIndex;
        for (IMapperIcon fromIcon : fromIcons) {
            // checkIndex is not reset between sources, so successive sources fill successive
            // empty slots.
            for (Link[] links = this.model.getInputLinks(); checkIndex < links.length; ++checkIndex) {
                if (links[checkIndex] == null) {
                    Status status = fromIcon.canAddLink(this.model, checkIndex);
                    if (status.getSeverity() == Status.ERROR) {
                        ErrorDialogUtil.showDialog(this, Res.getString(LocalKeys.ILLEGAL_MAPPING_DIALOG_TITLE),
                                status.getMessage());
                        return;
                    }
                    ++checkIndex;
                    break;
                }
            }
        }

        // Every addLink is bracketed by one model-modification start and end, and its undoable
        // edits are collected into a single edit; the listener is attached only around each call.
        MapperEdit edit = new MapperEdit(this.mediator);
        ModelModificationManager manager = this.mediator.getModelModificationManager();
        manager.notifyModelModificationStart("mapper add link");
        for (IMapperIcon fromIcon : fromIcons) {
            // The add pass reads the input links again for each source and does not step past a
            // slot it has just used, so it moves on only when that slot reads as filled.
            for (Link[] links = this.model.getInputLinks(); targetIndex < links.length; ++targetIndex) {
                if (links[targetIndex] == null) {
                    fromIcon.addUndoableEditListener(edit);
                    fromIcon.addLink(this.model, targetIndex);
                    fromIcon.removeUndoableEditListener(edit);
                    break;
                }
            }
        }

        edit.end();
        manager.notifyModelModificationEnd("mapper add link");
    }

    private class MouseInputListener extends MouseInputAdapter {

        public void mouseEntered(MouseEvent e) {
            JLogic.this.setCursor(Cursors.OPEN_HAND_CURSOR);
        }

        /**
         * moveToFront on the model reaches LogicIconListener.movedToFront, which raises this
         * component in the layer panel.
         */
        public void mousePressed(MouseEvent e) {
            JLogic.this.setCursor(Cursors.CLOSE_HAND_CURSOR);

            JLogic.this.getLogicIcon().moveToFront();

            // Stored before the selection changes, for the drag gesture that may follow.
            JLogic.this.pressedPoint = SwingUtilities.convertPoint(JLogic.this, e.getPoint(),
                    JLogic.this.getLayerPanel());

            if (SwingUtilities.isLeftMouseButton(e)) {
                // Ctrl toggles this icon alone. A plain press on an unselected icon replaces the
                // selection, while a press on an already-selected icon keeps a multi-selection so
                // the whole group can be dragged.
                if (e.isControlDown()) {
                    JLogic.this.setSelected(!JLogic.this.isSelected());

                } else {
                    if (!JLogic.this.isSelected()) {
                        JLogic.this.getLayerPanel().clearSelection();
                        JLogic.this.setSelected(true);

                    } else {
                        JLogic.this.setSelected(true);
                    }
                }

            } else if (SwingUtilities.isRightMouseButton(e)) {
                if (!JLogic.this.isSelected()) {
                    JLogic.this.getLayerPanel().clearSelection();
                    JLogic.this.setSelected(true);

                } else {
                    JLogic.this.setSelected(true);
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            JLogic.this.setCursor(Cursors.OPEN_HAND_CURSOR);
        }

        /**
         * A left double-click opens the definition editor for custom logic and the property dialog
         * for other icons; a right click shows the popup menu.
         */
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (e.getClickCount() == 2) {
                    if (JLogic.this.getLogicIcon() instanceof CustomLogicIcon) {
                        CustomLogicDefinition definition = ((CustomLogicIcon) JLogic.this.getLogicIcon()).getDefinition();
                        JLogic.this.mediator.getServices().find(DesignerService.class)
                                .openEditor(new LogicEditor(definition));

                    } else {
                        JLayerPanel.showLogicIconPropertyDialog(JLogic.this.mediator, JLogic.this.getLogicIcon());
                    }
                }

            } else if (SwingUtilities.isRightMouseButton(e)) {
                showPopupMenu(e.getX(), e.getY());
            }
        }

        public void mouseExited(MouseEvent e) {
            JLogic.this.setCursor(Cursor.getDefaultCursor());
        }

        /**
         * The alignment submenu is added only when an ActionService is registered.
         */
        private void showPopupMenu(int x, int y) {
            final JPopupMenu menu = new JPopupMenu();
            menu.add(new CutAction());
            menu.add(new CopyAction());
            menu.addSeparator();
            menu.add(new DeleteAction());

            final ActionService actionService = JLogic.this.mediator.getServices().find(
                    ActionService.class);
            if (actionService != null) {
                menu.addSeparator();

                JMenu alignment = new JMenu(Messages.getString("JLogic.Alignment.Label"));
                alignment.setMnemonic('A');
                alignment.add(actionService.getAction("alignLeft"));
                alignment.add(actionService.getAction("alignRight"));

                alignment.add(actionService.getAction("alignTop"));
                alignment.add(actionService.getAction("alignBottom"));

                alignment.addSeparator();
                alignment.add(actionService.getAction("adjustHorizontal"));
                alignment.add(actionService.getAction("adjustVertical"));

                menu.add(alignment);
            }

            menu.addSeparator();
            menu.add(new PropertyAction());
            menu.addSeparator();
            menu.add(new HelpAction());
            menu.show(JLogic.this, x, y);
        }
    }

    private class LogicBeanDropTargetListener extends DropTargetAdapter {
        private final JLabel _icon;

        public LogicBeanDropTargetListener(JLabel icon) {
            this._icon = icon;
        }

        public void dragEnter(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            JLogic.this.setDropTargetFilter(true);
        }

        public void dragOver(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        public void dragExit(DropTargetEvent event) {
            JLogic.this.setDropTargetFilter(false);
        }

        /**
         * The drop is accepted before the data is read, and the finally block reports completion
         * on every path, including the early return for toolkit drags and any exception.
         */
        public void drop(DropTargetDropEvent event) {
            JLogic.this.setDropTargetFilter(false);
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            JLogic.this.setCursor(Cursors.OPEN_HAND_CURSOR);
            try {
                if (DnDReferencePool.isFromToolkit())
                    return;
                Transferable transferable = event.getTransferable();
                String key = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                if (DnDReferencePool.hasLinkableMapperIcons(key)) {
                    IMapperIcon[] logics = DnDReferencePool.getAndRemoveIcons(key);
                    // If the dragged set includes this icon, the drop is a move, forwarded to the
                    // layer panel at the drop point converted from label coordinates; otherwise
                    // the dragged icons are linked into this icon starting at slot 0.
                    if (Arrays.asList(logics).contains(JLogic.this.model)) {
                        Point target = SwingUtilities.convertPoint(this._icon, event.getLocation(), JLogic.this.getLayerPanel());
                        JLogic.this.getLayerPanel().drop(target.x, target.y, false, logics);
                    } else {
                        JLogic.this.linkedFrom(logics, 0);
                    }
                }
            } catch (Exception e) {
            } finally {
                event.getDropTargetContext().dropComplete(true);
            }
        }
    }

    /**
     * Same flow as the icon's drop listener, but it highlights one handler and links starting from
     * that handler's slot.
     */
    private class HandlerDropTargetListener extends DropTargetAdapter {
        private final HandlerLabel _handler;

        private final int _targetIndex;

        HandlerDropTargetListener(HandlerLabel handler, int targetIndex) {
            super();
            this._handler = handler;
            this._targetIndex = targetIndex;
        }

        public void dragEnter(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            JLogic.this.leftHandlers[this._targetIndex].updateIcon(true);
        }

        public void dragOver(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        public void dragExit(DropTargetEvent event) {
            JLogic.this.leftHandlers[this._targetIndex].updateIcon(false);
        }

        public void drop(DropTargetDropEvent event) {
            JLogic.this.leftHandlers[this._targetIndex].updateIcon(false);
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            JLogic.this.setCursor(Cursors.OPEN_HAND_CURSOR);
            try {
                if (DnDReferencePool.isFromToolkit())
                    return;
                Transferable transferable = event.getTransferable();
                String key = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                if (DnDReferencePool.hasLinkableMapperIcons(key)) {
                    IMapperIcon[] logics = DnDReferencePool.getAndRemoveIcons(key);
                    if (Arrays.asList(logics).contains(JLogic.this.model)) {
                        Point target = SwingUtilities.convertPoint(this._handler, event.getLocation(), JLogic.this.getLayerPanel());
                        JLogic.this.getLayerPanel().drop(target.x, target.y, false, logics);
                    } else {
                        // Sources fill empty slots starting at this handler's index; slots before
                        // it are not used.
                        JLogic.this.linkedFrom(logics, this._targetIndex);
                    }
                }
            } catch (Exception e) {
            } finally {
                event.getDropTargetContext().dropComplete(true);
            }
        }
    }

    private class LogicBeanDragGestureListener implements DragGestureListener {

        /**
         * The payload is only the string key returned by DnDReferencePool.putIcons for the current
         * selection; the grab point passed with it is the icon's position plus the press point.
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            JLogic.this.dragSource.startDrag(event, Cursors.CLOSE_HAND_WITH_PAPER_CURSOR, new StringSelection(
                    DnDReferencePool.putIcons(JLogic.this.getLayerPanel().getSelectionByIcons(),
                            JLogic.this.icon.getX() + JLogic.this.pressedPoint.x,
                            JLogic.this.icon.getY() + JLogic.this.pressedPoint.y)), new DragSourceAdapter() {
            });
        }

    }

    private class DisposeListenerImpl implements DisposeListener {

        /**
         * Constructing the operation removes this component from the layer panel right away and
         * records it for undo.
         */
        public void disposed(DisposeEvent event) throws Exception {
            new RemoveLogicUndoRedoOperation();
        }
    }

    private class CommentListener implements FieldValueChangeListener {

        /**
         * Reacts only to the "comment" field; it sets the label text whether or not the
         * configuration panel is showing.
         */
        public void fieldValueChanged(FieldValueChangeEvent e) {
            String id = e.getId();
            if ("comment".equals(id)) {
                JLogic.this.comment = (String) e.getNewValue();
                JLogic.this.icon.setText(JLogic.this.comment);
                JLogic.this.icon.setSize(JLogic.this.icon.getPreferredSize());
                JLogic.this.setSize(getBeanSize());
            }
        }
    }
    
    private class LogicIconListener implements ILogicIconListener {

        public void movedToFront(LogicIconEvent e) {
            JLogic.this.getLayerPanel().moveToFront(JLogic.this);
        }

        public void movedToBack(LogicIconEvent e) {
            
        }

        public void shown(LogicIconEvent e) {
            
        }

        public void hidden(LogicIconEvent e) {
            
        }

        /**
         * Copies the model's position to the component, then refreshes the panel size and the link
         * lines, which depend on that position.
         */
        public void moved(LogicIconEvent e) {
            JLogic.this.setLocation(JLogic.this.model.getX(), JLogic.this.model.getY());
            JLogic.this.layerPanel.updatePreferredSize();
                        
            JLogic.this.layerPanel.updateLinks();
        }
    }
    
    private class InputLinkPointListener implements IInputLinkPointListener {

        /**
         * The slot count is re-read before rebuilding, because initLeftHandlers sizes its array
         * from handlerCount; resize and link updates follow.
         */
        public void inputLinkPointsChanged(InputLinkPointEvent event) {
            JLogic.this.handlerCount = JLogic.this.model.getInputLinks().length;
            JLogic.this.initLeftHandlers();
            JLogic.this.setSize(getBeanSize());
            JLogic.this.mediator.updateLinks();
        }
    }

    /**
     * Keeps the parent captured at construction, so undo re-adds the component to the same layer
     * panel.
     */
    private class RemoveLogicUndoRedoOperation implements UndoRedoOperation {

        private Container parent;

        RemoveLogicUndoRedoOperation() {
            this.parent = JLogic.this.getLayerPanel();

            redo();
            UndoRedoManager.getInstance().pushToTemporaryTransaction(this);
        }

        public void undo() {
            parent.add(JLogic.this);
        }

        public void redo() {
            parent.remove(JLogic.this);
            parent.repaint();
        }
    }

    private class HelpAction extends AbstractAction {

        HelpAction() {
            super("Help");
            JLogic.this.mediator.initActionValues(this, "help");
        }

        /**
         * Runs the same action bound to F1 in the constructor.
         */
        public void actionPerformed(ActionEvent e) {
            Action action = JLogic.this.getActionMap().get("Help");
            if (action != null) {
                action.actionPerformed(e);
            }
        }
    }

    /**
     * Runs the layer panel's delete handling through TransactionalAction.
     */
    private class DeleteAction extends TransactionalAction {

        DeleteAction() {
            super("", JLogic.this.mediator);
            JLogic.this.mediator.initActionValues(this, "delete");
        }

        protected void doActionPerformed(ActionEvent e) {
            JLogic.this.layerPanel.handleDeleteAction();
        }
    }

    private class CutAction extends AbstractAction {

        CutAction() {
            super("");
            mediator.initActionValues(this, "cut");
        }

        public void actionPerformed(ActionEvent e) {
            JLogic.this.layerPanel.cutBeans();
        }
    }

    private class CopyAction extends AbstractAction {

        CopyAction() {
            super("");
            mediator.initActionValues(this, "copy");
        }

        public void actionPerformed(ActionEvent e) {
            JLogic.this.layerPanel.copyBeans();
        }
    }

    private class PropertyAction extends AbstractAction {

        PropertyAction() {
            mediator.initActionValues(this, "property");
            // Enabled only when exactly one icon is selected, judged at the time the menu is
            // built.
            setEnabled(layerPanel.getSelectionByIcons().length == 1);
        }

        public void actionPerformed(ActionEvent e) {
            JLayerPanel.showLogicIconPropertyDialog(JLogic.this.mediator, JLogic.this.getLogicIcon());
        }
    }

    /**
     * One input slot's label; the image depends on the handler type, and any type not checked
     * below uses the plain handler image.
     */
    private static class HandlerLabel extends JLabel {
        private final HandlerType _type;

        HandlerLabel(HandlerType type) {
            this._type = type;
            updateIcon(false);
            setSize(getPreferredSize());
            setToolTipText(type.getDescrption());
        }

        /**
         * Switches between the normal image and its drop-target variant while a drag hovers over
         * the slot.
         */
        void updateIcon(boolean isDropTarget) {
            if (this._type == HandlerType.KEY) {
                setIcon(isDropTarget ? LEFT_HANDLER_KEY_ICON_TARGET : LEFT_HANDLER_KEY_ICON);
            } else if (this._type == HandlerType.CONDITION) {
                setIcon(isDropTarget ? LEFT_HANDLER_CONDITION_ICON_TARGET : LEFT_HANDLER_CONDITION_ICON);
            } else if (this._type == HandlerType.LOOP) {
                setIcon(isDropTarget ? LEFT_HANDLER_LOOP_ICON_TARGET : LEFT_HANDLER_LOOP_ICON);
            } else if (this._type == HandlerType.LOOP_BASE) {
                setIcon(isDropTarget ? LEFT_HANDLER_LOOP_BASE_ICON_TARGET : LEFT_HANDLER_LOOP_BASE_ICON);
            } else {
                setIcon(isDropTarget ? LEFT_HANDLER_ICON_TARGET : LEFT_HANDLER_ICON);
            }
        }
    }
}
