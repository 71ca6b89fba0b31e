package com.zenlatix.ds.gui.comp.textcompaction;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * This class is a handler for an action models, provides user interface showing models.
 * It will be shown as an icon when a text component has a focus, also will provide
 * a popup menu for showing an action models when the icon has been clicked.
 * 
 */
public class TextComponentActionHandler implements Disposable {

    // Visible column count of popup menu
    private static final int COLUMN_SIZE = 2;
    // Maximum height of collapsible panel
    private static final int COLLAPSIBLEPANE_MAXIMUM_HEIGHT = 275;
    // Background color
    private static final Color BACKGROND_COLOR = new Color(255, 255, 230);

    /**
     * The parent component which contains a text component.
     */
    private final JComponent parentComponent;

    /**
     * The text component.
     */
    private final JTextComponent textComponent;

    /**
     * The action model.
     */
    private final TextComponentActionProvider provider;

    /**
     * All components which are contained by an action models.
     */
    private final List actionComponents;

    /**
     * The instance of the icon.
     */
    private JLabel guideLabel;

    /**
     * The instance of the Window that contains a guideLabel.
     */
    private JWindow guideWindow;

    /**
     * Listener for components or window.
     */
    private final FrameAndWindowComponentListener frameAndWindowComponentListener = new FrameAndWindowComponentListener();

    /**
     * Listener for viewport change event.
     */
    private final ChangeListener viewPortChangeListener = new ViewportChangeListener();

    private Timer timer;

    /**
     * Constructor
     * @param textComponent a text component
     * @param parentComponent a parent component, usaully contains the textComponent.
     * @param modelProvider provides an action model
     */
    public TextComponentActionHandler(JTextComponent textComponent, JComponent parentComponent,
            TextComponentActionProvider modelProvider) {
        Assert.notNull(textComponent, "TextComponent");
        Assert.notNull(parentComponent, "ParentComponent");
        Assert.notNull(modelProvider, "Model");
        this.textComponent = textComponent;
        this.textComponent.addFocusListener(new TextComponentFocusListener());
        this.parentComponent = parentComponent;
        this.provider = modelProvider;
        this.actionComponents = new ArrayList();
        // Each handler owns a java.util.Timer whose thread is not a daemon, so dispose() must be
        // called to end that thread. showGuideIcon(true) may replace this instance later.
        this.timer = new Timer("TextComponentActionHandler Timer for " + textComponent.getClass());
    }

    /**
     * Install an action model into popup menu.
     * @param menu a menu
     * @param provider a provider which will provide an action definition.
     */
    public static void installActionsIntoPopupMenu(JPopupMenu menu, TextComponentActionProvider provider) {
        Assert.notNull(menu, "Menu");
        Assert.notNull(provider, "Provider");
        TextComponentActionDefinition actionDefinition = provider.createActionDefinition();
        Iterator itr = actionDefinition.getItemList().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            // If the item is a group, add a child menu containing its actions.
            if (obj instanceof TextComponentActionGroup) {
                TextComponentActionGroup ag = (TextComponentActionGroup)obj;
                JMenu subMenu = new JMenu(ag.getGroupLabel());
                Action[] actions = ag.getActions();
                for (int i = 0; i < actions.length; i++) {
                    subMenu.add(actions[i]);
                }
                // An empty group still appears as a submenu, but disabled, so the user sees it
                // exists without being able to open it.
                if (actions.length == 0) {
                    subMenu.setEnabled(false);
                }
                menu.add(subMenu);
                continue;
            }
            if (obj instanceof TextComponentActionSeparator) {
                JPopupMenu.Separator sep = new JPopupMenu.Separator();
                menu.add(sep);
                continue;
            }
            // Items of other types are ignored.
            if (obj instanceof Action) {
                JMenuItem menuItem = new JMenuItem((Action)obj);
                menu.add(menuItem);
            }
        }
    }

    /**
     * Cancels the timer.
     */
    public void dispose() {
        // Cancelling stops the timer thread and drops any pending bring-to-front task. The timer
        // is never recreated after this, so a later showGuideIcon(true) will replace it again.
        this.timer.cancel();
    }

    /**
     * Clear all listeners which have setup to the parent component.
     */
    private void clearParentComponentListeners() {

        /** 
         * Clear parent pane listener.
         */
        JInternalFrame frame = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class,
                this.textComponent);
        if (frame != null) {
            ComponentListener[] frameAndWindowcomponentListeners;
            // Get the instance of FrameAndWindowComponentListener of JInternalFrame.
            frameAndWindowcomponentListeners = frame.getComponentListeners();
            for (int i = 0; i < frameAndWindowcomponentListeners.length; i++) {
                // Remove if it's an instance of this class.
                if (frameAndWindowcomponentListeners[i] == this.frameAndWindowComponentListener) {
                    // The same object is registered both as a component listener and as an
                    // internal frame listener, so both registrations are removed together.
                    frame.removeComponentListener(frameAndWindowcomponentListeners[i]);
                    // Remove InternalFrame listener.
                    frame.removeInternalFrameListener(this.frameAndWindowComponentListener);
                }
            }
        }

        /** 
         * Clear parent component listener.
         */
        Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, this.textComponent);
        if (window != null) {
            ComponentListener[] componentListeners = window.getComponentListeners();
            for (int i = 0; i < componentListeners.length; i++) {
                // Remove if it's an instance of this class.
                if (componentListeners[i] == this.frameAndWindowComponentListener) {
                    window.removeComponentListener(componentListeners[i]);
                }
            }
        }
    }

    /**
     * Setup listeners to the parent component for updating a location of the icon.
     */
    private void setupParentComponentListener() {

        // Listeners are removed before being added, so repeated focus gains do not stack duplicate
        // registrations of the same listener on the frame or window.
        clearParentComponentListeners();

        /** 
         * Internal frame listeners, if an internal frame exists.
         */
        JInternalFrame frame = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class,
                this.textComponent);
        if (frame != null) {
            // ComponentListener
            frame.addComponentListener(this.frameAndWindowComponentListener);
            // InternalFrame Listener
            frame.addInternalFrameListener(this.frameAndWindowComponentListener);
        }

        /** 
         * Parent Component Listener
         */
        Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, this.textComponent);
        if (window != null) {
            // ComponentListener
            window.addComponentListener(this.frameAndWindowComponentListener);
        }
    }

    /**
     * Create a label of the icon.
     * @return a created icon
     */
    private JLabel createGuideLabel() {
        ImageIcon guideLabelIcon = IconsFactory.getImageIcon(TextComponentActionHandler.class,
                "TextComponentActionArrow.png");
        JLabel guideLabel = new JLabel(guideLabelIcon);
        // Focusable.
        guideLabel.setFocusable(true);
        // The label can take focus. Only the window hosting it is non-focusable.
        return guideLabel;
    }

    private void showGuideIcon() {
        showGuideIcon(false);
    }

    /**
     * Show the icon.
     */
    private void showGuideIcon(boolean executeToFront) {

        // Do nothing if action model is empty.
        TextComponentActionDefinition actionDefinition = this.provider.createActionDefinition();
        // The definition is rebuilt from the provider on each focus gain, so the icon appears only
        // while the provider currently offers at least one item.
        if (actionDefinition.isEmpty()) {
            return;
        }

        // Do nothing if container component is not shown.
        if (!this.parentComponent.isShowing()) {
            return;
        }

        // Any failure while building or placing the window is logged and swallowed, so the focus
        // listener that called this never sees the exception.
        try {
            hideGuideIcon();
            // Set up listener for the parent component for updating the location of the window.
            setupParentComponentListener();

            // Create a window as a base of the icon.
            Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, this.textComponent);
            // With no ancestor window the icon window has no owner. Otherwise it is owned by the
            // text component's window so that it stays with that window.
            if (window == null) {
                this.guideWindow = new JWindow();
            } else {
                this.guideWindow = new JWindow(window);
            }
            this.guideWindow.setName("GuideWindow");
            JViewport viewPort = (JViewport)SwingUtilities
                    .getAncestorOfClass(JViewport.class, this.textComponent);
            if (viewPort != null) {
                viewPort.addChangeListener(this.viewPortChangeListener);
            }

            // Non Focusable Window.
            this.guideWindow.setFocusable(false);
            this.guideWindow.setFocusableWindowState(false);

            // Create an icon.
            this.guideLabel = createGuideLabel();
            this.guideLabel.addMouseListener(new GuideLabelMouseListener());

            // Add the icon to the window.
            this.guideWindow.getContentPane().add(this.guideLabel);

            // Update the location of the window.
            updateGuideIconLocation();

            // Pack and show the window.
            this.guideWindow.pack();
            this.guideWindow.setVisible(true);

            if (executeToFront) {
                // Bring the icon window to front after a short delay.
                this.timer.cancel();
                this.timer = new Timer("TextComponentActionHandler Timer");
                // The task runs on the timer thread, not the event dispatch thread, 500 ms after
                // the window was made visible.
                this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // hideGuideIcon may have nulled the field during the 500 ms delay, so the
                        // window is re-checked before calling toFront.
                        if (TextComponentActionHandler.this.guideWindow != null) {
                            TextComponentActionHandler.this.guideWindow.toFront();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            Res.gui().warn("Failed to show guide icon.", e);
        }
    }

    /**
     * Update the location of the icon.
     */
    private void updateGuideIconLocation() {
        // Do nothing if container component is not shown.
        if (!this.parentComponent.isShowing()) {
            return;
        }
        if (this.guideWindow != null) {
            // Position of the parent component. 
            Point location = this.parentComponent.getLocationOnScreen();
            // The icon sits just past the right edge of the parent, aligned with its top. For
            // example, a parent at screen (100, 50) with width 200 puts the window at (300, 50).
            location.x += this.parentComponent.getWidth();
            this.guideWindow.setLocation(location);
        }
    }

    /**
     * Create a panel containing action components.
     * @return a panel contains action components.
     */
    private JPanel createActionsPanel() {
        // Popup Panel
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
        actionPanel.setBackground(BACKGROND_COLOR);
        actionPanel.setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory
                .createEmptyBorder(2, 2, 2, 2)));

        // Key Binding
        InputMap inputMap = actionPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Up and Down work while one of the buttons
        // inside the panel has focus, not only when the panel itself has it.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Down");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Up");
        actionPanel.getActionMap().put("Down", new ActionsDownKeyListener());
        actionPanel.getActionMap().put("Up", new ActionsUpKeyListener());

        return actionPanel;
    }

    /**
     * Hide the icon.
     */
    private void hideGuideIcon() {
        // Dispose the icon.
        if (this.guideWindow != null) {
            Window window = this.guideWindow;
            // The field is cleared before dispose(). Any listener call that dispose() triggers,
            // such as componentHidden reaching hideGuideIcon again, then finds null and does not
            // dispose twice.
            this.guideWindow = null;
            window.dispose();
        }
        // Clear listeners.
        try {
            Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, this.parentComponent);
            if (window != null) {
                window.removeComponentListener(this.frameAndWindowComponentListener);
            }
            JViewport viewPort = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class,
                    this.textComponent);
            if (viewPort != null) {
                viewPort.removeChangeListener(this.viewPortChangeListener);
            }
        } catch (Exception e) {
            Res.gui().warn("Failed to hide guide icon.", e);
        }
    }

    /**
     * Create a button component from an action.
     * @param action the action of the button.
     * @return the button.
     */
    private JButton createActionLinkButton(Action action) {
        HyperLinkButton button = new HyperLinkButton(action);
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The tooltip repeats the action name, so the full name can still be read if the button
        // text is cut off.
        button.setToolTipText((String)action.getValue(Action.NAME));
        return button;
    }

    /**
     * Show a popup menu of the action models.
     */
    private void showPopupMenu() {
        // Do nothing if container component is not shown.
        if (!this.parentComponent.isShowing()) {
            return;
        }

        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setName("VariablePopupMenu");
        popupMenu.setBorder(BorderFactory.createEmptyBorder());
        PopupMenuListenerImpl popupMenuListener = new PopupMenuListenerImpl();
        popupMenu.addPopupMenuListener(popupMenuListener);

        TextComponentActionDefinition actionDefinition = this.provider.createActionDefinition();
        JLabel titleLable = createLabel();
        JPanel actionsPanel = createActionsPanel();

        // Title Label
        titleLable.setText("<html>" + actionDefinition.getTitleLabel() + "</html>");

        // Action Buttons
        this.actionComponents.clear();
        Iterator itr = actionDefinition.getItemList().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            // If the item is a group, add the group and a group panel containing group contents.
            if (obj instanceof TextComponentActionGroup) {
                TextComponentActionGroup ag = (TextComponentActionGroup)obj;
                // Create a panel for group contents.
                CollapsiblePane collapsiblePanel = new CollapsiblePane(ag.getGroupLabel());
                collapsiblePanel.setName("VariablePopupMenu." + ag.getGroupLabel());

                collapsiblePanel.setStyle(2);
                collapsiblePanel.setShowExpandButton(false);
                Action[] actions = ag.getActions();
                if (actions.length == 0) {
                    // Contents
                    JLabel noItemLabel = new JLabel(Messages
                            .getString("TextComponentActionHandler.NoAvailableItems")); //$NON-NLS-1$
                    noItemLabel.setForeground(Color.GRAY);
                    collapsiblePanel.getContentPane().add(noItemLabel);
                } else {
                    // Contents
                    JPanel contents = new JPanel();
                    contents.setOpaque(true);
                    contents.setBackground(BACKGROND_COLOR);
                    // The row count is the action count divided by the column count, rounded up.
                    // For example, 5 actions in 2 columns need 3 rows.
                    int row = (int)Math.ceil(actions.length / ((double)COLUMN_SIZE));

                    GridBagLayout gridBagLayout = new GridBagLayout();
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.weightx = 1;

                    contents.setLayout(gridBagLayout);

                    // Add action buttons into the group panel.
                    int col = 0;
                    int rw = 0;
                    for (int i = 0; i < actions.length; i++) {
                        // Buttons fill rows left to right and wrap after COLUMN_SIZE. With 5
                        // actions, indexes 0 and 1 go in row 0, 2 and 3 in row 1, and 4 at row 2,
                        // column 0.
                        if (col == COLUMN_SIZE) {
                            col = 0;
                            rw++;
                        }
                        JButton actionButton = createActionLinkButton(actions[i]);
                        actionButton.setAlignmentX(Component.LEFT_ALIGNMENT);

                        gridBagConstraints.gridx = col;
                        gridBagConstraints.gridy = rw;
                        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                        contents.add(actionButton, gridBagConstraints);
                        this.actionComponents.add(actionButton);
                        col++;
                    }

                    // A group taller than 275 pixels is placed in a scroll pane fixed at 275
                    // pixels high, so one large group cannot push the popup off screen.
                    if (contents.getPreferredSize().height <= COLLAPSIBLEPANE_MAXIMUM_HEIGHT) {
                        collapsiblePanel.getContentPane().add(contents);
                    } else {
                        // add vertical scroll if the content is too long.

                        // a container panel
                        JPanel panel = new JPanel();
                        panel.setOpaque(true);
                        panel.setBackground(BACKGROND_COLOR);
                        panel.setLayout(new GridLayout(1, 1));

                        // a scroll panel
                        JScrollPane scrollPanel = new JScrollPane(contents);
                        scrollPanel.setBackground(BACKGROND_COLOR);
                        // Only vertical scrolling is allowed. The extra 10 pixels of width below
                        // keep the content from being clipped horizontally.
                        scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                        panel.add(scrollPanel);

                        panel.setPreferredSize(new Dimension(contents.getPreferredSize().width + 10,
                                COLLAPSIBLEPANE_MAXIMUM_HEIGHT));
                        panel.setMaximumSize(new Dimension(contents.getPreferredSize().width + 10,
                                COLLAPSIBLEPANE_MAXIMUM_HEIGHT));

                        collapsiblePanel.getContentPane().add(panel);
                    }
                }
                Dimension size = collapsiblePanel.getPreferredSize();
                // The pane's preferred width is increased by 20 pixels past its computed size. The
                // height is unchanged.
                collapsiblePanel.setPreferredSize(new Dimension(size.width + 20, size.height));
                actionsPanel.add(collapsiblePanel);
                continue;
            }
            // If the item is an separator, add the separator.
            if (obj instanceof TextComponentActionSeparator) {
                JSeparator separator = new JSeparator();
                actionsPanel.add(separator);
                continue;
            }
            // If the item is an action, add the action button.
            if (obj instanceof Action) {
                Action action = (Action)obj;
                JButton actionButton = createActionLinkButton(action);
                actionsPanel.add(actionButton);
                this.actionComponents.add(actionButton);
            }
        }
        actionsPanel.setSize(actionsPanel.getPreferredSize());
        popupMenu.add(titleLable);
        popupMenu.add(actionsPanel);

        // Show Popup Menu.
        Point location = this.parentComponent.getLocationOnScreen();
        location.x += this.guideWindow.getWidth();
        // The popup opens at the parent's top edge, just right of the icon. Its x offset, relative
        // to the parent, is the parent width plus the icon width.
        popupMenu.show(this.parentComponent, parentComponent.getWidth() + guideLabel.getWidth(), 0);

        // Request Focus.
        popupMenu.requestFocus();
        // Focus goes to the first child so that the arrow keys have a starting point. If that
        // child is a group pane or separator rather than a button, Up and Down do nothing until a
        // button has focus.
        if (actionsPanel.getComponentCount() >= 1) {
            actionsPanel.getComponent(0).requestFocus();
        }
    }

    private JLabel createLabel() {
        JLabel label = new JLabel();
        Color borderColor = UIManager.getColor("textText"); //$NON-NLS-1$
        label.setBorder(new CompoundBorder(BorderFactory.createLineBorder(borderColor), BorderFactory
                .createEmptyBorder(2, 2, 2, 2)));
        label.setOpaque(true);
        Color labelColor = UIManager.getColor("control"); //$NON-NLS-1$
        label.setBackground(labelColor);
        return label;
    }

    /**
     * Focus listener for the text component.
     */
    private class TextComponentFocusListener implements FocusListener {
        /**
         * Called when the text component gets the focus.
         * {@inheritDoc}
         */
        public void focusGained(FocusEvent e) {
            showGuideIcon();
        }

        /**
         * Called when the text component loses the focus.
         * {@inheritDoc}
         */
        public void focusLost(FocusEvent e) {
            hideGuideIcon();
        }
    }

    /**
     * This private class is a listener for both of parent component and a window or a frame
     * which contains the parent component.
     * The listener events are updating a location of the icon and hiding if the container
     * component is hidden.
     */
    private class FrameAndWindowComponentListener extends InternalFrameAdapter implements ComponentListener {

        // ------------------------------------------------------------
        // 	ComponentListener begins
        // ------------------------------------------------------------
        /**
         * If the container component was moved, update the location of the icon.
         * {@inheritDoc}
         */
        public void componentMoved(ComponentEvent e) {
            updateGuideIconLocation();
        }

        /**
         * If the container component was hidden, hide the icon.
         * {@inheritDoc}
         */
        public void componentHidden(ComponentEvent e) {
            hideGuideIcon();
        }

        /**
         * If the container component was resized, update the location of the icon.
         * {@inheritDoc}
         */
        public void componentResized(ComponentEvent e) {
            updateGuideIconLocation();
        }

        /**
         * {@inheritDoc}
         */
        public void componentShown(ComponentEvent e) {
            // When the container is shown again the icon is recreated, and its window is brought
            // to front after a delay so that it is not left behind the reshown window.
            showGuideIcon(true);
        }

        // ------------------------------------------------------------
        // 	ComponentListener ends
        // ------------------------------------------------------------

        // ------------------------------------------------------------
        // 	InternalFrameListener begins
        // ------------------------------------------------------------
        /**
         * When the container Internal Frame was closed, hide the icon.
         * {@inheritDoc}
         */
        public void internalFrameClosed(InternalFrameEvent e) {
            hideGuideIcon();
        }
    }

    /**
     * Listener for a Popup Menu, shows a temporary icon window while the menu is visible.
     */
    private class PopupMenuListenerImpl implements PopupMenuListener {

        private final JWindow tempWindow;

        public PopupMenuListenerImpl() {
            Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, textComponent);
            // This window shows a copy of the icon while the popup is open. The main icon window
            // is hidden when the text component loses focus to the popup.
            tempWindow = new JWindow(window);
            //Create an icon.
            JLabel guideLabel = createGuideLabel();
            tempWindow.getContentPane().add(guideLabel);
        }

        /**
         * Called when the popup menu getting visible, update the location of the temporary window
         * and show it.
         * {@inheritDoc}
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Do nothing if the container component is not shown.
            if (!parentComponent.isShowing()) {
                return;
            }
            // Position of the parent component. 
            Point location = parentComponent.getLocationOnScreen();
            // This uses the same placement as the main icon, just right of the parent's top-right
            // corner, so the copy appears in the same spot.
            location.x += parentComponent.getWidth();
            tempWindow.setLocation(location);
            tempWindow.pack();
            tempWindow.setVisible(true);
        }

        /**
         * Called when the popup menu becoming invisible, hide the temporary window.
         * {@inheritDoc}
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Hide the temporary window.
            tempWindow.setVisible(false);
        }

        /**
         * {@inheritDoc}
         */
        public void popupMenuCanceled(PopupMenuEvent e) {
            // Do Nothing.
        }
    }

    /**
     * The icon will popup the menu when it is clicked.
     */
    private class GuideLabelMouseListener extends MouseAdapter {
        /**
         * Popup the menu.
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent e) {
            showPopupMenu();
        }
    }

    /**
     * KeyListener to move a focus owner to the next component, when Down key was pressed.
     */
    private class ActionsDownKeyListener extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            Component owner = manager.getFocusOwner();
            // index of the focus owner.
            int index = TextComponentActionHandler.this.actionComponents.indexOf(owner);
            // A focus owner outside the button list, such as a group pane, gives -1 and no
            // movement. At the last button the focus stays where it is rather than wrapping.
            if (index == -1) {
                return;
            } else if (index < (TextComponentActionHandler.this.actionComponents.size() - 1)) {
                Component nextComponent = (Component)TextComponentActionHandler.this.actionComponents
                        .get(index + 1);
                nextComponent.requestFocus();
            }
        }
    }

    /**
     * KeyListener to move a focus owner to the previous component, when Up key was pressed.
     */
    private class ActionsUpKeyListener extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            Component owner = manager.getFocusOwner();
            // index of the focus owner.
            int index = TextComponentActionHandler.this.actionComponents.indexOf(owner);
            // Index 0 (the first button) and -1 (a focus owner outside the list) both leave the
            // focus unchanged.
            if (index > 0) {
                Component previousComponent = (Component)TextComponentActionHandler.this.actionComponents
                        .get(index - 1);
                previousComponent.requestFocus();
            }
        }
    }

    /**
     * A listener for the JViewport which contains the text component.
     */
    private class ViewportChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Viewport scrolling after the icon is hidden must not reposition a disposed window.
            if (guideWindow == null)
                return;
            // If the text component is contained by Scroll Pane, update location of the icon(Popup window)
            updateGuideIconLocation();
        }
    }
}
