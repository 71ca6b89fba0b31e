package com.zenlatix.ds.studio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a launcher's icon on the desktop.
 * 
 */
class DesktopIcon extends JPanel implements DesktopIconModelListener {

    private static final Color SELECTION_AREA = new Color(100, 100, 150, 50);
    private static final Color SELECTION_LINE = new Color(50, 50, 200, 100);
    private static final Color DEFAULT_TEXT_COLOR = Color.WHITE;

    private static final int ICON_SIZE = 32;
    private static final int TEXT_HEIGHT = 18;
    /**
     * The panel is 120 pixels wide, which leaves 44 pixels of margin on each side of the 32-pixel
     * icon.
     */
    private static final int PANEL_WIDTH = ICON_SIZE + 88; // Magic number
    private static final int PANEL_HEIGHT = 60;
    private static final int GAP = 6;

    private final Launcher launcher;
    private JLabel iconLabel;
    private final JPanel iconPanel;
    private final JLabel textLabel;
    private DesktopIconModel model;
    private Desktop desktop;
    private final DragSource dragSource = new DragSource();

    /**
     * Constructs a new instance with the specified arguments.
     * 
     * @param launcher
     *            the launcher
     * @param desktop
     *            the desktop that this icon belongs to
     */
    DesktopIcon(Launcher launcher, Desktop desktop) {
        this.launcher = launcher;
        // The model is created before the panels because the icon and text shown are read back
        // from it, not taken straight from the launcher.
        model = createModel(launcher.getIcon(), launcher.getTitle());
        this.desktop = desktop;

        iconPanel = createIconPanel(model.getIcon());
        textLabel = createTextLabel(model.getText());

        initGUI();
        addListeners();
    }

    /**
     * Constructs a new instance with the specified arguments.
     * 
     * @param icon
     *            the icon
     * @param text
     *            the text
     */
    private DesktopIcon(Icon icon, String text) {
        // A mock-up instance has no model, desktop or listeners, so paint skips the selection
        // overlay and clicks or drags have no effect on it.
        launcher = null;

        iconPanel = createIconPanel(icon);
        textLabel = createTextLabel(text);

        initGUI();
    }

    /**
     * Returns a mock-up instance of this class with the specified arguments.
     * 
     * @param icon
     *            the icon
     * @param text
     *            the text
     * @return a new mock-up instance of this class
     */
    static DesktopIcon getMockupInstance(Icon icon, String text) {
        return new DesktopIcon(icon, text);
    }

    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        return new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
    }

    /**
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);
        // Mock-up instances have no model, so they paint only the child components.
        if (model == null) return;

        // The model's geometry is refreshed on every paint so that it follows the icon's current
        // location on the desktop.
        setupModel();
        if (!isSelected()) return;

        model.getIconLocation();
        model.getTextLocation();
        model.getTextSize();
        // With the default values the icon box starts at x = (120 - 32) / 2 = 44 and y = 6, the
        // FlowLayout gap above the label.
        int iconX = (PANEL_WIDTH - ICON_SIZE) / 2;
        int iconY = GAP;
        Rectangle textRec = textLabel.getBounds();

        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(SELECTION_AREA);
        // One pixel is subtracted from each size so that the fill and the outline cover the same
        // pixels as drawRect, which spans width + 1.
        g2d.fillRect(iconX, iconY, ICON_SIZE - 1, ICON_SIZE - 1);
        g2d.fillRect(textRec.x, textRec.y, textRec.width - 1, textRec.height - 1);

        g2d.setColor(SELECTION_LINE);
        g2d.drawRect(iconX, iconY, ICON_SIZE - 1, ICON_SIZE - 1);
        g2d.drawRect(textRec.x, textRec.y, textRec.width - 1, textRec.height - 1);
    }

    /**
     * Returns this instance's model.
     * 
     * @return the model
     */
    public DesktopIconModel getModel() {
        return model;
    }

    /**
     * Returns the id of this instance.
     * 
     * @return the id
     */
    public String getID() {
        return model.getID();
    }

    /**
     * Returns true if this icon is selected.
     * 
     * @return true if this icon is selected
     */
    public boolean isSelected() {
        return model.isSelected();
    }

    /**
     * Returns the help content id for this icon.
     * 
     * @return the help content id
     */
    String getHelpContentId() {
        // This must only be called on an icon built with a launcher; on a mock-up, launcher is
        // null.
        return launcher.getHelpContentId();
    }

    /**
     * Returns the text color of this icon.
     * 
     * @return the text color
     */
    Color getTextColor() {
        return textLabel.getForeground();
    }

    /**
     * Sets the text color of this icon.
     * 
     * @param newColor
     *            the text color
     */
    void setTextColor(Color newColor) {
        textLabel.setForeground(newColor);
    }

    /**
     * Creates a new desktop icon model with the specified arguments.
     * 
     * @param icon
     *            the icon
     * @param text
     *            the text
     * @return the created model
     */
    private DesktopIconModel createModel(Icon icon, String text) {
        // Registering this icon as a listener only after the model is built means the events fired
        // inside the model's constructor reach no listener, so they do not touch iconLabel or
        // textLabel before those exist.
        DesktopIconModel model = new DesktopIconModel(this, icon, text);
        model.addDesktopIconModelListener(this);
        return model;
    }

    /**
     * Initializes this instance's GUI.
     */
    private void initGUI() {
        setLayout(new BorderLayout());
        add(iconPanel, BorderLayout.CENTER);
        add(textLabel, BorderLayout.SOUTH);
        // The size is set explicitly because the desktop may place icons without a layout manager,
        // which would otherwise leave this panel at zero size.
        setSize(getPreferredSize());
        setOpaque(false);
    }

    /**
     * Creates a panel with the specified icon.
     * 
     * @param icon
     *            the icon
     * @return the created panel
     */
    private JPanel createIconPanel(Icon icon) {
        // This method also assigns iconLabel as a side effect; addListeners and iconUpdated depend
        // on it having run.
        iconLabel = new JLabel(icon);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, GAP, GAP));
        panel.setOpaque(false);
        panel.add(iconLabel);
        return panel;
    }

    /**
     * Creates a label with the specified text.
     * 
     * @param text
     *            the text
     * @return the created label
     */
    private JLabel createTextLabel(String text) {
        JLabel label = new JLabel(text);
        label.setHorizontalAlignment(JLabel.CENTER);
        // This size is replaced by BorderLayout when the panel is laid out, so the bounds read in
        // paint and setupModel come from the layout, not from this value.
        label.setSize(new Dimension(PANEL_WIDTH, TEXT_HEIGHT));
        label.setForeground(DEFAULT_TEXT_COLOR);
        return label;
    }

    /**
     * Adds the listeners.
     */
    private void addListeners() {
        // The mouse listeners and drag recognizers are attached to the two labels rather than to
        // the panel, so clicks and drags register only on the icon image or the text.
        iconLabel.addMouseListener(new LabelMouseListener());
        dragSource.createDefaultDragGestureRecognizer(iconLabel, DnDConstants.ACTION_COPY_OR_MOVE,
                new LabelDragGestureListener());
        textLabel.addMouseListener(new LabelMouseListener());
        dragSource.createDefaultDragGestureRecognizer(textLabel, DnDConstants.ACTION_COPY_OR_MOVE,
                new LabelDragGestureListener());
    }

    /**
     * Mouse listener. For double click, launch the launcher.
     */
    private class IconMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // A double click first delivers an event with a count of 1, so the editor is shown and
            // then the launcher runs.
            if (event.getClickCount() == 2) {
                int button = event.getButton();
                if (button == MouseEvent.BUTTON1) {
                    // Only the primary mouse button launches.
                    DesktopIcon.this.launcher.run();
                }
            }
        }
    }

    private class LabelMouseListener extends IconMouseListener {
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);

            if (event.getClickCount() == 1) {
                int button = event.getButton();
                if (button == MouseEvent.BUTTON1) {
                    DesktopIcon.this.desktop.showEditor(DesktopIcon.this);
                }
            }
        }
    }

    /**
     * Listens for drag gestures for drag and drop.
     */
    private class LabelDragGestureListener implements DragGestureListener {

        public void dragGestureRecognized(DragGestureEvent event) {
            // The drag carries only the model's ID as a string; the drop target must resolve it
            // back to the icon.
            dragSource.startDrag(event, DragSource.DefaultMoveDrop,
                    new StringSelection(getID()), new DragSourceAdapter() {
                    });
        }
    }

    /**
     * Sets up the model.
     */
    private void setupModel() {
        Point loc = getLocation();
        // Coordinates are converted to the parent's space by adding this panel's location, for
        // example a panel at (200, 100) puts the icon at (244, 106).
        model.setIconLocation(new Point((PANEL_WIDTH - ICON_SIZE) / 2 + loc.x, GAP + loc.y));
        model.setIconSize(new Dimension(ICON_SIZE, ICON_SIZE));
        Rectangle textRec = textLabel.getBounds();
        model.setTextLocation(new Point(textRec.x + loc.x, textRec.y + loc.y));
        model.setTextSize(new Dimension(textRec.width, textRec.height));
    }

    /**
     * Implementation of DesktopIconModelListener interface.
     * 
     * @see com.zenlatix.ds.studio.DesktopIconModelListener#iconUpdated(com.zenlatix.ds.studio.DesktopIconModelEvent)
     */
    public void iconUpdated(DesktopIconModelEvent event) {
        iconLabel.setIcon(event.getModel().getIcon());
    }

    /**
     * Implementation of DesktopIconModelListener interface.
     * 
     * @see com.zenlatix.ds.studio.DesktopIconModelListener#textUpdated(com.zenlatix.ds.studio.DesktopIconModelEvent)
     */
    public void textUpdated(DesktopIconModelEvent event) {
        textLabel.setText(event.getModel().getText());
    }

}
